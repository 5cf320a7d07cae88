// Stands in for Firebase Authentication's FirebaseAuthException: the base of the sign-in failures.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
