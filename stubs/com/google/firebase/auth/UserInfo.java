// Stands in for Firebase Authentication's UserInfo: one entry of a user's provider data.
package com.google.firebase.auth;

public class UserInfo {
    private final String mProviderId;

    UserInfo(String providerId) {
        mProviderId = providerId;
    }

    public String getProviderId() {
        return mProviderId;
    }
}
