// Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt here): the type that
// GoogleAccountCredential catches. Not the real library; nothing here throws it.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {

    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
