package com.norbevik.trackwiz.Activities;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norbevik.trackwiz.Helpers.HorseProvider;

/**
 * Receives the pushes that arrive while the app runs and hands them to HorseProvider on the main
 * thread, with the screen the user is on.
 */
public class TrackWizMessagingService extends FirebaseMessagingService {

    private static final String TAG = "TrackWizMessaging";

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived: " + remoteMessage.getData());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HorseProvider.handleNotificationSelected(remoteMessage.getData(), TrackWizActivity.mResumedActivity);
            }
        });
    }
}
