package com.norbevik.trackwiz.WebApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.Enums.UserPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class EquiStarWebApiTest extends AppHarness {

    private static List<TrackNavJson> trackNavs(Context context) {
        AtomicReference<List<TrackNavJson>> result = new AtomicReference<>();
        EquiStarWebApi.getTrackNavsEnabledForMainApp(context, 0, (e, navs) -> result.set(navs));
        assertTrue(waitFor(() -> result.get() != null, 10000));
        return result.get();
    }

    @Test
    public void todaysTracksComeBackAndKeepAPostedPreference() {
        Context context = RuntimeEnvironment.getApplication();
        signInAsGuest();

        List<TrackNavJson> navs = trackNavs(context);
        assertFalse(navs.isEmpty());
        TrackNavJson track = navs.get(0);
        assertNotNull(track.getToday());
        assertFalse(track.getToday().Races.isEmpty());

        AtomicReference<MobileAppResponseJson> posted = new AtomicReference<>();
        EquiStarWebApi.SetUserPreference(context, track.TrackId, UserPreference.Favorite.getIntValue(), (e, r) -> posted.set(r));
        assertTrue(waitFor(() -> posted.get() != null, 10000));

        for (TrackNavJson nav : trackNavs(context)) {
            if (nav.TrackId == track.TrackId) {
                assertEquals(UserPreference.Favorite.getIntValue(), nav.UserPreference);
            }
        }
    }
}
