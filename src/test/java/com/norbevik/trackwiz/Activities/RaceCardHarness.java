package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.UserRaceJson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Steps of the race card tests: reaching the card from the lobby, waiting for its loads, and
 * finding, reading and dragging what it shows. The screen is tall so that every row is laid out.
 */
@Config(qualifiers = "w411dp-h9000dp")
public abstract class RaceCardHarness extends AppHarness {

    /** Taps the track in the lobby, as a user who has signed in would, and waits for its race card. */
    protected static MainActivity openRaceCard(String trackName) {
        ActivityController<LobbyActivity> lobby = Robolectric.buildActivity(LobbyActivity.class).setup();
        View root = lobby.get().findViewById(android.R.id.content);
        assertTrue(waitFor(() -> find(root, trackName) != null, 20000));
        row(find(root, trackName)).performClick();
        lobby.pause();
        MainActivity main = (MainActivity) follow(lobby.get());
        lobby.stop();
        assertTrue(waitFor(() -> loaded(main), 20000));
        return main;
    }

    /** Waits for the selected race's details, then lets the five-second poll run so the card finishes loading. */
    protected static void settle(Activity main) {
        assertTrue(waitFor(() -> HorseProvider.getSelectedRaceDetails() != null
                && HorseProvider.getSelectedRaceDetails().RaceId == HorseProvider.getSelectedRaceNav().RaceId, 20000));
        advance(5000);
        assertTrue(waitFor(() -> loaded(main), 20000));
    }

    protected static boolean loaded(Activity main) {
        return main.findViewById(R.id.spinner).getVisibility() != View.VISIBLE;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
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

    /** The tile of the race strip whose big text is the given one. */
    protected static View tile(Activity main, String number) {
        RecyclerView strip = main.findViewById(R.id.rvRaces);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView big = strip.getChildAt(i).findViewById(R.id.tvRaceNumber);
            if (big != null && big.getText().toString().equals(number)) {
                return strip.getChildAt(i);
            }
        }
        throw new AssertionError("No tile " + number + ": " + text(strip));
    }

    /** The newest dialog once it shows the text. */
    protected static View dialog(String shows) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(waitFor(() -> find(dialog, shows) != null, 2000));
        return dialog;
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
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(text(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
