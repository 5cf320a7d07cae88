// Stands in for the Facebook SDK's FacebookSdk: only the switch for automatically logged app events,
// which AppEventsLogger.activateApp reads.
package com.facebook;

public final class FacebookSdk {
    private static boolean sAutoLogAppEventsEnabled = true;

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        sAutoLogAppEventsEnabled = enabled;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return sAutoLogAppEventsEnabled;
    }
}
