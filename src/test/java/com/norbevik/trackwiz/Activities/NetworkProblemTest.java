package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;

/** The backend is down: this class points the app at a port nothing listens on. */
public class NetworkProblemTest extends AppHarness {

    static {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("trackwiz.api.base", "http://127.0.0.1:" + closed.getLocalPort() + "/DesktopModules/HttpControllers/API/");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theLobbyShowsOneProblemDialogThatCannotBeCancelled() {
        signInAsGuest();
        start(LobbyActivity.class);
        Dialog problem = problem(null);
        assertFalse(shadowOf(problem).isCancelable());
        advance(10000);
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing += dialog.isShowing() ? 1 : 0;
        }
        assertEquals(1, showing);
    }

    @Test
    public void onAnotherScreenEitherButtonClosesTheDialogAndTheNextFailureShowsItAgain() {
        signInAsGuest();
        ActivityController<TopJockeyActivity> controller = Robolectric.buildActivity(TopJockeyActivity.class).setup();
        TopJockeyActivity screen = controller.get();
        Dialog problem = problem(null);
        problem.findViewById(R.id.tvRetry).performClick();
        assertFalse(problem.isShowing());
        // The user leaves and comes back; the screen asks for its list again, which fails too.
        controller.pause().resume();
        Dialog again = problem(problem);
        again.findViewById(R.id.tvClose).performClick();
        assertFalse(again.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /** Waits, letting the app's clock run for its retries, for a network dialog other than the given one. */
    private static Dialog problem(Dialog other) {
        assertTrue(waitFor(() -> {
            advance(500);
            return dialogWith(R.id.tvRetry) != null && dialogWith(R.id.tvRetry) != other;
        }, 30000));
        return dialogWith(R.id.tvRetry);
    }
}
