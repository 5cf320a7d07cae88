/*
 * Checks that a push delivered while the app runs makes the guest's lobby show the register
 * dialog. The test finds the service that the manifest declares for the messaging action, then
 * creates and starts it the way the device would.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class TrackWizMessagingServiceTest extends AppHarness {

    @Test
    public void aPushWhileTheAppRunsShowsTheRegisterDialogOnTheScreen() throws Exception {
        signInAsGuest();
        Activity lobby = start(LobbyActivity.class);

        // The device hands the push to the service the manifest declares for it.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(lobby.getPackageName());
        // Resolving through the package manager tests the manifest entry itself, not a hard-coded
        // service class.
        List<ResolveInfo> services = lobby.getPackageManager().queryIntentServices(push, 0);
        assertEquals(1, services.size());
        Class<? extends Service> type = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        // The push carries no message extras; starting the service is enough to raise the dialog.
        Robolectric.buildService(type, push).create().startCommand(0, 1);

        // The dialog appears asynchronously, so the test polls for the newest shown dialog that
        // holds the description view.
        assertTrue(waitFor(() -> dialogWith(R.id.register_description2) != null, 5000));
        Dialog dialog = dialogWith(R.id.register_description2);
        assertTrue(dialog.isShowing());
        assertEquals("As an added bonus, you'll get the first 2 races free every day!", textOf(dialog, R.id.register_description2));
    }
}
