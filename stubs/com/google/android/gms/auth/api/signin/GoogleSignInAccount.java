// Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt here): the one local
// account that GoogleSignIn holds once "signed in". Not the real library.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
