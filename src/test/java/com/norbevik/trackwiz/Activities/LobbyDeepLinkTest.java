/*
 * Drives a cold start from a push through splash, registration and lobby, then sends a second push
 * while the lobby is up. The push extras go to the splash, the lobby is built from the intent that
 * registration starts, and the screen the lobby then starts shows whether the link was followed.
 * HorseProvider's selected race shows that the raceId extra was applied as well as the link.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A notification's data reaches the app as the launch intent's extras; the lobby follows its link.
 */
public class LobbyDeepLinkTest extends AppHarness {

    @Test
    public void pushedLinksOpenTheirRaceAndScreenOnceTheLobbyIsUp() {
        // The 5000 ms advance comes before follow, so the splash has started its next screen by
        // the time it is read.
        Activity splash = start(SplashActivity.class, push("3", "12", "1224"));
        advance(5000);
        Activity registration = follow(splash);
        assertTrue(registration instanceof RegistrationActivity);
        assertTrue(waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null, 20000));
        // The lobby is built from the intent registration started, so whatever registration put in
        // it reaches the lobby; setup runs it up to resumed.
        ActivityController<LobbyActivity> lobby = Robolectric.buildActivity(LobbyActivity.class,
                shadowOf(registration).getNextStartedActivity()).setup();

        // The lobby acts on the link without any click, so the test only polls until it has
        // started a screen, for at most 20000 ms.
        assertTrue(waitFor(() -> shadowOf(lobby.get()).peekNextStartedActivity() != null, 20000));
        assertTrue(follow(lobby.get()) instanceof MainActivity);
        assertEquals(1224, HorseProvider.getSelectedRaceNav().RaceId);

        // A push opened while the lobby is up is followed when the user is back in it, and once.
        start(SplashActivity.class, push("9", null, null));
        // The pause and resume stand for the user coming back to the lobby, which is when the
        // second link is expected to be followed.
        lobby.pause().resume();
        assertTrue(follow(lobby.get()) instanceof AboutActivity);
        lobby.pause().resume();
        // A further resume must start nothing, so a followed link is not followed twice.
        assertNull(shadowOf(lobby.get()).getNextStartedActivity());
    }

    private static Intent push(String deepLink, String trackId, String raceId) {
        // trackId and raceId may be null, as for link 9, which opens a screen and not a race.
        return new Intent().putExtra("deeplink", deepLink).putExtra("trackId", trackId).putExtra("raceId", raceId);
    }
}
