// Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt here). It holds one
// local account in the app's preferences once SignInActivity has "signed in", and forgets it on
// sign-out. Not the real library.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {

    static final String LOCAL_ACCOUNT = "local.user@localhost";
    private static final String PREFS = "signin_stand_in";
    private static final String KEY = "account";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(KEY, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    static void store(Context context, String email) {
        prefs(context).edit().putString(KEY, email).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
