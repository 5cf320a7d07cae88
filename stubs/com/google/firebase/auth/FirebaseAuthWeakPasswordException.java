// Stands in for Firebase Authentication's FirebaseAuthWeakPasswordException: a password too short
// for a new account.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
