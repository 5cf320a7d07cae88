package com.norbevik.trackwiz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.norbevik.trackwiz.Activities.LobbyActivity;
import com.norbevik.trackwiz.Activities.MainActivity;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;

import com.norbevik.trackwiz.Activities.SearchProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import trackwizserver.TrackWizServer;

/**
 * Runs the app under Robolectric against the backend stand-in. Surefire gives every test class a
 * JVM of its own, so the app's static state and the server's days start fresh for each class.
 * Below: the steps a user takes that several test classes share, and ways to read the screen.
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
            idle();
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        return handOnToken(auth);
    }

    /**
     * Registers a new email account as a user who logged out does, the last user's profile dropped,
     * and hands its token to the app; returns the token.
     */
    protected static String signUp(String email) {
        HorseProvider.clearUserProfile();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
        Task<?> signUp = auth.createUserWithEmailAndPassword(email, "secret1");
        waitFor(signUp::isComplete, 5000);
        return handOnToken(auth);
    }

    private static String handOnToken(FirebaseAuth auth) {
        Task<GetTokenResult> token = auth.getCurrentUser().getIdToken(true);
        waitFor(token::isComplete, 5000);
        FireBaseUserManager.setIdToken(token.getResult().getToken());
        return token.getResult().getToken();
    }

    /** Buys the monthly plan in the store while a screen that sells it is open, and waits for the app to have the receipt taken. */
    protected static void subscribe() {
        BillingClient.recordTestPurchase("premium_sub_new", BillingClient.ProductType.SUBS);
        assertTrue(waitFor(() -> "Purchase has completed successfully!".equals(ShadowToast.getTextOfLatestToast()), 15000));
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

    /** Opens the lobby, waits for today's tracks, taps the drawer entry and goes on to the screen it opens. */
    protected static Activity openFromDrawer(int entry) {
        ActivityController<LobbyActivity> lobby = Robolectric.buildActivity(LobbyActivity.class).setup();
        assertTrue(waitFor(() -> HorseProvider.getActiveTrackCount() > 0, 20000));
        lobby.get().findViewById(entry).performClick();
        return leave(lobby);
    }

    /** Taps the track in the lobby and waits for its race card. */
    protected static MainActivity openRaceCard(String track) {
        ActivityController<LobbyActivity> lobby = Robolectric.buildActivity(LobbyActivity.class).setup();
        View root = lobby.get().findViewById(android.R.id.content);
        assertTrue(waitFor(() -> find(root, track) != null, 20000));
        row(find(root, track)).performClick();
        MainActivity main = (MainActivity) leave(lobby);
        assertTrue(waitFor(() -> loaded(main), 20000));
        return main;
    }

    /** Pauses the lobby, starts the screen it asked for and stops the lobby, as the system does. */
    private static Activity leave(ActivityController<LobbyActivity> lobby) {
        lobby.pause();
        Activity next = follow(lobby.get());
        lobby.stop();
        return next;
    }

    /** Whether the race card has done loading. */
    protected static boolean loaded(Activity main) {
        return main.findViewById(R.id.spinner).getVisibility() != View.VISIBLE;
    }

    /** Whether the screen takes touches again, as after a store sheet or a wait closes. */
    protected static boolean touchable(Activity screen) {
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    protected static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String textOf(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first shown text view whose text starts with the given text. */
    protected static TextView find(View view, String start) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(start)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown text view under the view has exactly the text. */
    protected static boolean shows(View view, String text) {
        for (View shown : views(view, View.NO_ID)) {
            if (shown instanceof TextView && shown.isShown() && text.equals(((TextView) shown).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The list row holding the view. */
    protected static View row(View view) {
        assertNotNull(view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Every shown text under the view, in order, each followed by "|". */
    protected static String text(View view) {
        StringBuilder out = new StringBuilder();
        for (View shown : views(view, View.NO_ID)) {
            if (shown instanceof TextView && ((TextView) shown).getText().length() > 0) {
                out.append(((TextView) shown).getText()).append('|');
            }
        }
        return out.toString();
    }

    /** The texts of the shown views with the id under the view, in layout order. */
    protected static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        for (View shown : views(view, id)) {
            texts.add(((TextView) shown).getText().toString());
        }
        return texts;
    }

    /** The view and those under it with the id (any id for NO_ID) that are visible down from it, in layout order. */
    protected static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (id == View.NO_ID || view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The newest dialog, once it shows the text. */
    protected static View dialog(String shows) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(waitFor(() -> find(dialog, shows) != null, 2000));
        return dialog;
    }

    /** The newest shown dialog that has a view with the id, or null. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }
}
