// Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt here): the type that
// GoogleAccountCredential catches. Not the real library; nothing here throws it.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
