// Stands in for the Facebook SDK's AppEventsLogger: events go to the log instead of Facebook.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private final String mPackageName;

    private AppEventsLogger(Context context) {
        mPackageName = context.getPackageName();
    }

    public static void activateApp(Application application) {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            newLogger(application).logEvent("app_activated");
        }
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    /**
     * Writes any event name as given, without the SDK's checks on name length and characters.
     */
    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder line = new StringBuilder(mPackageName).append(": ").append(eventName);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }
}
