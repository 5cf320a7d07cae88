// Stands in for Firebase Authentication's GoogleAuthProvider: wraps a Google Sign-In ID token.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
