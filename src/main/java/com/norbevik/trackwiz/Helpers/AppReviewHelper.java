/*
 * Decides whether to show the Play in-app review prompt at a given point in the app. If so, it
 * runs the prompt in two asynchronous steps: first requesting review info, then launching the flow
 * on the activity. requestManager stores the manager and ReviewInfo in static fields, and
 * launchReviewFlow reads those fields, so a launch must follow a successful request. The shared
 * reviewPrompted flag keeps the win and favored-horse locations from prompting again once a flow
 * has finished in this process.
 */
package com.norbevik.trackwiz.Helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.koushikdutta.async.future.FutureCallback;

public class AppReviewHelper {

    private final static String TAG = "AppReviewHelper";
    static ReviewManager manager;
    static ReviewInfo reviewInfo;
    /**
     * Set only when a launched flow completes; it is a plain static field, so it starts false
     * again in a new process.
     */
    static boolean reviewPrompted;

    public enum ReviewLocation
    {
        Unspecified,
        Lobby,
        FavoriteHorseWin,
        OnHorseFavored
    }

    private static void requestManager(Context context, FutureCallback<ReviewManager> callback) {

        try
        {
            manager = ReviewManagerFactory.create(context);

            Task<ReviewInfo> request = manager.requestReviewFlow();
            // Runs later, on completion. The callback gets the manager only on success, so a null
            // manager tells the caller not to launch.
            request.addOnCompleteListener(task -> {
                Exception error = task.getException();
                if (error != null) {
                    Log.e(TAG, "ERROR: RequestReview Failed!");
                }
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    reviewInfo = task.getResult();
                    callback.onCompleted(error, manager);
                } else {
                    callback.onCompleted(error, null);
                }
            });
        }
        catch (Exception e)
        {
            UtilityHelper.report(e);
            // If creating the manager or the request throws, the callback still fires with both
            // values null, so the caller is notified and treats it as a failure.
            callback.onCompleted(null, null);
        }
    }

    private static void launchReviewFlow(Activity activity) {
        try
        {
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(task -> {
                // The flow has finished. The API does not indicate whether the user
                // reviewed or not, or even whether the review dialog was shown. Thus, no
                // matter the result, we continue our app flow.
                reviewPrompted = true;
            });
        }
        catch (Exception e)
        {
            UtilityHelper.report(e);
        }
    }

    private static boolean determineWhetherToReview(ReviewLocation location)
    {
        boolean review;
        switch (location)
        {
            case Lobby:
                review = HorseProvider.promptUserReviewOnVisit();
                break;
            case FavoriteHorseWin:
                review = !reviewPrompted;
                break;
            case OnHorseFavored:
                // Gives about a one-in-five chance per call: a roll of 0.13 passes, 0.57 does not.
                boolean randomizeAlgorithm = Math.random() < 0.2;
                review = !reviewPrompted && randomizeAlgorithm;
                break;
            default:
                review = false;
                break;
        }
        return review;
    }

    public static void determineWhetherToReview(ReviewLocation location, Context context)
    {
        boolean review = determineWhetherToReview(location);
        if (review)
        {
            try
            {
                requestManager(context, new FutureCallback<ReviewManager>() {
                    @Override
                    public void onCompleted(Exception error, ReviewManager manager) {
                        if(manager != null) {
                            // The context is cast to Activity because launching the flow needs
                            // one, so callers must pass an Activity.
                            launchReviewFlow((Activity)context);
                        }
                    }
                });
            }
            catch (Exception e)
            {
                UtilityHelper.report(e);
            }
        }
    }
}
