// Stands in for Firebase Authentication's GetTokenResult: holds a freshly issued ID token.
package com.google.firebase.auth;

public class GetTokenResult {
    private final String mToken;

    GetTokenResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
