// Stands in for Google Play services' GoogleSignIn (play-services-auth): makes the client and reads
// the account out of the sign-in activity's result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * A result without an account (the user backed out) fails with ApiException.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String id = data == null ? null : data.getStringExtra(GoogleSignInActivity.EXTRA_ACCOUNT_ID);
        if (id == null) {
            source.setException(new ApiException(Status.RESULT_CANCELED));
        } else {
            source.setResult(new GoogleSignInAccount(id, data.getStringExtra(GoogleSignInActivity.EXTRA_ID_TOKEN)));
        }
        return source.getTask();
    }
}
