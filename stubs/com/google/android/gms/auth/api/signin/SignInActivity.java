// Stand-in for Google Play services' sign-in screen (a sign-in service, not rebuilt here): it
// signs the one local account in at once and returns RESULT_OK. Not the real library.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignIn.store(this, GoogleSignIn.LOCAL_ACCOUNT);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
