package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.UserRaceJson;

import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Steps of the race card tests: waiting for its loads, and finding, reading and dragging what it
 * shows. The screen is tall so that every row is laid out.
 */
@Config(qualifiers = "w411dp-h9000dp")
public abstract class RaceCardHarness extends AppHarness {

    /** Waits for the selected race's details, then lets the five-second poll run so the card finishes loading. */
    protected static void settle(Activity main) {
        assertTrue(waitFor(() -> HorseProvider.getSelectedRaceDetails() != null
                && HorseProvider.getSelectedRaceDetails().RaceId == HorseProvider.getSelectedRaceNav().RaceId, 20000));
        advance(5000);
        assertTrue(waitFor(() -> loaded(main), 20000));
    }

    /** The selected race as the backend now has it for this user. */
    protected static UserRaceJson serverRace(Activity main) {
        return serverRace(main, HorseProvider.getSelectedRaceNav());
    }

    protected static UserRaceJson serverRace(Activity main, RaceNavJson nav) {
        AtomicReference<UserRaceJson> race = new AtomicReference<>();
        EquiStarWebApi.GetRaceDetails(main, nav, (e, result) -> race.set(result));
        assertTrue(waitFor(() -> race.get() != null, 10000));
        return race.get();
    }

    /** Drags the handle, as a finger would, by the given numbers of its row's widths and heights. */
    protected static void drag(RecyclerView list, View handle, float across, float down) {
        int[] listAt = new int[2];
        int[] handleAt = new int[2];
        list.getLocationOnScreen(listAt);
        handle.getLocationOnScreen(handleAt);
        View row = row(handle);
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x += across * row.getWidth() / 10f;
            y += down * row.getHeight() / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
            advance(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, y, 0));
        advance(1000);
    }

    /** The row of the card's horse list that shows the horse. */
    protected static View horse(Activity main, String name) {
        RecyclerView list = main.findViewById(R.id.recylcerHorses);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.cardView) != null && name.equals(textOf(row, R.id.tvHorseName))) {
                return row;
            }
        }
        throw new AssertionError("No horse " + name + ": " + text(list));
    }

    /** The race's tile on the race strip: its number over "RACE". */
    protected static View tile(Activity main, String number) {
        return tile(main, number, true);
    }

    /** A review day's tile (its day of the month) or the picks' tile on the race strip, by its big text. */
    protected static View review(Activity main, String big) {
        return tile(main, big, false);
    }

    /** Review days come first on the strip, and a day of the month may be a race's number too. */
    private static View tile(Activity main, String big, boolean race) {
        RecyclerView strip = main.findViewById(R.id.rvRaces);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tile = strip.getChildAt(i);
            if (tile.findViewById(R.id.tvRaceNumber) != null && big.equals(textOf(tile, R.id.tvRaceNumber))
                    && race == "RACE".equals(textOf(tile, R.id.tvRaceTitle))) {
                return tile;
            }
        }
        throw new AssertionError("No tile " + big + ": " + text(strip));
    }

    /** The row of the list that shows the text. */
    protected static View child(View list, String start) {
        RecyclerView rows = (RecyclerView) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), start) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("No row shows " + start + ": " + text(list));
    }
}
