// Stands in for Google Play services' GoogleSignInClient (play-services-auth): its sign-in intent
// opens the stand-in GoogleSignInActivity, which answers with the fixed test account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity mActivity;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        mActivity = activity;
        mOptions = options;
    }

    public Intent getSignInIntent() {
        return new Intent(mActivity, GoogleSignInActivity.class)
                .putExtra(GoogleSignInActivity.EXTRA_SERVER_CLIENT_ID, mOptions.mServerClientId)
                .putExtra(GoogleSignInActivity.EXTRA_REQUEST_EMAIL, mOptions.mRequestEmail);
    }
}
