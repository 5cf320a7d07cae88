package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.R;

import org.junit.Test;

public class AboutActivityTest extends AppHarness {

    @Test
    public void theDrawerOpensTheAboutPage() {
        signInAsGuest();
        Activity lobby = start(LobbyActivity.class);
        lobby.findViewById(R.id.llAbout).performClick();
        Activity about = follow(lobby);
        assertTrue(about instanceof AboutActivity);
        assertTrue(shows(about.findViewById(android.R.id.content), "About TrackWiz"));
        assertEquals(about.getResources().getColor(R.color.trackWiz_white), ((TextView) about.findViewById(R.id.tvAbout)).getCurrentTextColor());
        RecyclerView images = about.findViewById(R.id.rvImages);
        assertEquals(3, images.getAdapter().getItemCount());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
