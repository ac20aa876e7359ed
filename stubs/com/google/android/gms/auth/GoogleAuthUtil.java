// Stand-in for Google Play services' GoogleAuthUtil (a sign-in service, not rebuilt here): the
// token call that GoogleAccountCredential makes. It hands out a token only for the one local
// account that the sign-in stand-in holds. Not the real library.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("Not signed in: " + accountName);
        }
        return "local-" + Integer.toHexString((accountName + " " + scope).hashCode());
    }

    public static void clearToken(Context context, String token) {
    }
}
