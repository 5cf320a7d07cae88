// Stands in for Firebase Authentication's FirebaseAuthInvalidCredentialsException: a malformed email,
// a wrong email/password pair or an unusable provider credential.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
