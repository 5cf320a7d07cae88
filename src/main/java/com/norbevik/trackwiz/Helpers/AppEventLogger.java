/*
 * Wraps one static Facebook app-events logger so any screen can record registration, lobby-view
 * and subscription events without holding its own logger. Init must run first, because until it
 * does every log method does nothing: each one checks the shared logger for null.
 */
package com.norbevik.trackwiz.Helpers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

public class AppEventLogger {

    /**
     * Set by Init and null until then; the null checks below rely on this.
     */
    private static AppEventsLogger fLogger;

    public static void logCompletedRegistrationEvent(String method) {
        if (fLogger != null) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
            fLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
        }
    }

    public static void logInLobbyEvent() {
        if (fLogger != null) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "lobby");
            fLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT , params);
        }
    }

    public static void logSubscribeEvent() {
        if (fLogger != null) {
            fLogger.logEvent("event_subscribed");
        }
    }

    public static void logSubscribeInitiatedEvent() {
        if (fLogger != null) {
            fLogger.logEvent("event_sub_checkout_initiated");
        }
    }

    public static void logSubscribeFailedEvent() {
        if (fLogger != null) {
            fLogger.logEvent("event_subscription_failed");
        }
    }


    /**
     * Calling it again replaces the shared logger with a new one for the given context.
     */
    public static void Init(Context context) {
        fLogger = AppEventsLogger.newLogger(context);
    }
}
