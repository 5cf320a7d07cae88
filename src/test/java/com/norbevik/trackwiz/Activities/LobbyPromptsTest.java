/*
 * Checks the two prompts of the first lobby, an update offer and a location request, and what each
 * one leads to. The test sets a version property and plants a last known GPS fix before it signs
 * in and starts the lobby, so that both dialogs show. It then clicks each one, checks the store
 * link and the permission request, and grants the permission. Finally it reads the nearest track
 * from HorseProvider and the first of today's tracks from the server.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The prompts of the first lobby of a run: an update the server announces, and the location that
 * lets the app tell the server the nearest track.
 */
public class LobbyPromptsTest extends AppHarness {

    @Test
    public void updatePromptAndNearestTrackOnceLocationIsGranted() {
        // Set first, because the lobby starts its requests as soon as it starts.
        System.setProperty("trackwiz.server.androidAppVersion", "5");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.0);
        here.setLongitude(-118.2);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Planted as the last known fix, so a position can be read as soon as permission is
        // granted; the test expects track 13 to be nearest to it.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        signInAsGuest();
        LobbyActivity lobby = start(LobbyActivity.class);
        // Exactly two dialogs must be up at once. dialogWithYes finds each one by its button
        // label, so the order in which they appear does not matter.
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().size() == 2, 20000));

        dialogWithYes("Update").findViewById(R.id.tvYes).performClick();
        assertEquals("market://details?id=com.norbevik.trackwiz", shadowOf(lobby).getNextStartedActivity().getDataString());

        dialogWithYes("Yes").findViewById(R.id.tvYes).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(lobby).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Robolectric does not answer a permission request on its own. The test therefore grants
        // the permission on the application and delivers the result by hand, with the request's
        // own code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lobby.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(13, HorseProvider.getNearestTrack().Id);

        // The server now lists Pine Hollow Raceway first among today's tracks.
        assertTrue(waitFor(() -> firstTrackToday(lobby) == 13, 10000));
    }

    /**
     * Asks the server directly for today's tracks and returns the first id. The callback adds to a
     * list so that the lambda can hand the result out, and waitFor polls that list. If the wait
     * runs out, answer.get(0) throws IndexOutOfBoundsException and the caller fails.
     */
    private static int firstTrackToday(Context context) {
        List<List<TrackLookupJson>> answer = new ArrayList<>();
        EquiStarWebApi.GetTracksForDate(context, new Date(), (e, result) -> answer.add(result));
        waitFor(() -> !answer.isEmpty(), 10000);
        return answer.get(0).get(0).Id;
    }

    private static Dialog dialogWithYes(String label) {
        // Searches every dialog shown so far, including ones already dismissed. contentEquals
        // compares against the CharSequence from getText without converting it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView yes = dialog.findViewById(R.id.tvYes);
            if (yes != null && label.contentEquals(yes.getText())) {
                return dialog;
            }
        }
        // Reached only when no dialog has a tvYes with that exact label.
        throw new AssertionError("no dialog offers " + label);
    }
}
