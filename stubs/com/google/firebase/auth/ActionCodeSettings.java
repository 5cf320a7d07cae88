// Stands in for Firebase Authentication's ActionCodeSettings: the continue URL of a verification
// mail, kept with the mail's record.
package com.google.firebase.auth;

public class ActionCodeSettings {
    final String mUrl;
    final boolean mHandleCodeInApp;

    private ActionCodeSettings(Builder builder) {
        mUrl = builder.mUrl;
        mHandleCodeInApp = builder.mHandleCodeInApp;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String mUrl;
        private boolean mHandleCodeInApp;

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setHandleCodeInApp(boolean handleCodeInApp) {
            mHandleCodeInApp = handleCodeInApp;
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings(this);
        }
    }
}
