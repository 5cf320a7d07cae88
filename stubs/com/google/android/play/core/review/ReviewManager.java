// Stands in for Play In-App Review's ReviewManager. There is no Play Store to show the review card:
// a request always gives a ReviewInfo, and launching with an unused one logs the prompt and
// finishes the flow; like the real flow, the caller learns nothing about what the user did.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private static final String TAG = "ReviewManager";
    private final Context mContext;

    ReviewManager(Context context) {
        mContext = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            return new Task<>(null, new IllegalArgumentException("A review flow needs the ReviewInfo of a request."));
        }
        // A ReviewInfo serves one flow; a reused one finishes without a prompt.
        if (!reviewInfo.mUsed) {
            reviewInfo.mUsed = true;
            Log.i(TAG, "Review prompt shown for " + mContext.getPackageName() + " over " + activity.getClass().getSimpleName());
        }
        return new Task<>(null, null);
    }
}
