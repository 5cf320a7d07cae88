/*
 * Checks that a signed-in guest can open the About page from the navigation drawer, and that the
 * page shows its title, white body text and an image list with three entries.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.R;

import org.junit.Test;

public class AboutActivityTest extends AppHarness {

    @Test
    public void theDrawerOpensTheAboutPage() {
        signInAsGuest();
        Activity about = openFromDrawer(R.id.llAbout);
        assertTrue(about instanceof AboutActivity);
        assertTrue(shows(about.findViewById(android.R.id.content), "About TrackWiz"));
        // The resolved colour resource is compared with the text's current colour, so changing the
        // style or the colour of tvAbout makes this assertion fail.
        assertEquals(about.getResources().getColor(R.color.trackWiz_white), ((TextView) about.findViewById(R.id.tvAbout)).getCurrentTextColor());
        RecyclerView images = about.findViewById(R.id.rvImages);
        assertEquals(3, images.getAdapter().getItemCount());
    }
}
