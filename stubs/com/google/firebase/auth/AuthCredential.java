// Stands in for Firebase Authentication's AuthCredential: a provider's token handed to
// FirebaseAuth.signInWithCredential, which reads the account out of it.
package com.google.firebase.auth;

public class AuthCredential {
    final String mProvider;
    final String mToken;

    AuthCredential(String provider, String token) {
        mProvider = provider;
        mToken = token;
    }
}
