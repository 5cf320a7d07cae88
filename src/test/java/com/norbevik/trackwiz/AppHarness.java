package com.norbevik.trackwiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;

import com.norbevik.trackwiz.Activities.SearchProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import trackwizserver.TrackWizServer;

/**
 * Runs the app under Robolectric against the backend stand-in. Surefire gives every test class a
 * JVM of its own, so the app's static state and the server's days start fresh for each class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    static {
        if (System.getProperty("trackwiz.api.base") == null) {
            try {
                System.setProperty("trackwiz.api.base", TrackWizServer.start(0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates the content providers of the manifest, which Robolectric leaves to the test. */
    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norbevik.trackwiz.com.squareup.picasso");
        Robolectric.setupContentProvider(SearchProvider.class, "com.norbevik.trackwiz.SearchProvider");
    }

    /** Runs the main looper while real time passes for the network, until the condition holds. */
    protected static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets the app's clock run on, firing its delayed and periodic tasks. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Signs in as a guest and hands the token to the app, as the registration screen does. */
    protected static String signInAsGuest() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<?> signIn = auth.signInAnonymously();
        waitFor(signIn::isComplete, 5000);
        Task<GetTokenResult> token = auth.getCurrentUser().getIdToken(true);
        waitFor(token::isComplete, 5000);
        FireBaseUserManager.setIdToken(token.getResult().getToken());
        return token.getResult().getToken();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
