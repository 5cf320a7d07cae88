/*
 * Application class that keeps a static reference to itself and, on creation, starts Facebook app
 * event logging and initializes the app's event logger, preferences and HorseProvider with the
 * application context. MultiDex is installed when the base context is attached, before onCreate.
 */
package com.norbevik.trackwiz;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.norbevik.trackwiz.Helpers.AppEventLogger;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.PrefSingleton;

public class SharedApp extends MultiDexApplication {
    private static SharedApp fInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static SharedApp getInstance(){
        return fInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FSC", "SharedApp.onCreate");
        // The instance is stored before the helpers are initialized, so getInstance already works
        // while they run.
        fInstance = this;
        AppEventsLogger.activateApp(this);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        AppEventLogger.Init(this);
        PrefSingleton.Init(this);
        HorseProvider.setAppContext(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i("FAN", "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the trim level; nothing is released here.
        Log.i("FAN", String.format("onTrimMemory: %d", level));
    }


}
