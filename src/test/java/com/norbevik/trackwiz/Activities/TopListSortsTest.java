package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.Enums.FilterEnum;
import com.norbevik.trackwiz.Helpers.SortHelper;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The sort and filter rules of the top lists, on the top horses. The sort and the filters are
 * kept app-wide, so this class has one method of its own JVM.
 */
@Config(qualifiers = "w411dp-h1200dp")
public class TopListSortsTest extends AppHarness {

    @Test
    public void sortsReorderAndFiltersThinTheTopHorses() {
        signInAsGuest();
        Activity top = openFromDrawer(R.id.llTopHorses);
        assertTrue(waitFor(() -> texts(top, R.id.tvHorseName).size() == 3, 15000));
        assertEquals("[Royal Voyage, Restless River, Bold Thunder]", texts(top, R.id.tvHorseName).toString());

        // 18, 20 and 15 starts; each horse keeps the rank of the server's order.
        sortBy(top, "Most Starts");
        assertEquals("[Restless River, Royal Voyage, Bold Thunder]", texts(top, R.id.tvHorseName).toString());
        assertEquals("[Rank 2, Rank 1, Rank 3]", texts(top, R.id.tvRank).toString());
        assertEquals("Most Starts", textOf(top, R.id.tvNearestTrack));
        // Morning lines 8-5, 2-1 and 9-5: the best odds are the shortest.
        sortBy(top, "Odds (Best)");
        assertEquals("[Royal Voyage, Bold Thunder, Restless River]", texts(top, R.id.tvHorseName).toString());

        // Bold Thunder runs in a field of 5, the others in fields of 6 and 7.
        Dialog dialog = openSortDialog(top);
        flip(dialog, "Show Only Fields of 6 or More");
        assertEquals("[Royal Voyage, Restless River]", texts(top, R.id.tvHorseName).toString());
        assertEquals(" \u2022 Show only fields of 6 or more", textOf(top, R.id.tvFilterList));
        flip(dialog, "Show Only Fields of 12 or More");
        assertEquals(0, texts(top, R.id.tvHorseName).size());
        assertEquals(" \u2022 Show only fields of 12 or more", textOf(top, R.id.tvFilterList));
        flip(dialog, "Show Only Fields of 12 or More");
        flip(dialog, "Show Only Fields of 6 or More");
        assertEquals(View.GONE, top.findViewById(R.id.llAppliedFilters).getVisibility());

        // Yesterday's best-rated horse was scratched after the list was drawn.
        flip(dialog, "Hide Scratched Horses");
        assertEquals(" \u2022 Hiding scratched horses", textOf(top, R.id.tvFilterList));
        // The list reuses that row for its header, as on scrolling: the filter stays on.
        RecyclerView rows = dialog.findViewById(R.id.recyclerSort);
        rows.getAdapter().onBindViewHolder(rows.getChildViewHolder(row(find(rows, "Hide Scratched Horses"))), 0);
        assertTrue(SortHelper.getFilterPref(FilterEnum.Scratched));
        dialog.dismiss();
        top.findViewById(R.id.tvDate).performClick();
        advance(100);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerDates)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> texts(top, R.id.tvHorseName).contains("Rusty Ember"), 10000));
        // Still by the best odds: 9-5 before 5-2.
        assertEquals("[Dusty Horizon, Rusty Ember]", texts(top, R.id.tvHorseName).toString());
        assertEquals("1", textOf(top, R.id.thScratchedCount));
    }

    private static Dialog openSortDialog(Activity top) {
        top.findViewById(R.id.llBarRight).performClick();
        advance(100);
        return ShadowDialog.getLatestDialog();
    }

    private static void sortBy(Activity top, String sort) {
        Dialog dialog = openSortDialog(top);
        row(find(dialog.findViewById(R.id.recyclerSort), sort)).performClick();
        advance(100);
    }

    /** Taps the filter row with the description, which flips its switch. */
    private static void flip(Dialog dialog, String filter) {
        View row = find(dialog.findViewById(R.id.recyclerSort), filter);
        ((View) row.getParent()).findViewById(R.id.llFilterScratched).performClick();
        advance(100);
    }

    /** The texts of the shown views with the id, in layout order, once the screen has had 100 ms. */
    private static List<String> texts(Activity top, int id) {
        advance(100);
        return texts(top.findViewById(android.R.id.content), id);
    }
}
