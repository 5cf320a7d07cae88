package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.R.id;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The top horses, jockeys and longshots, opened from the lobby's drawer. */
@Config(qualifiers = "w411dp-h1200dp")
public class TopListsTest extends AppHarness {

    @Test
    public void topHorsesShowTodayAndYesterdayAndOpenARaceCard() {
        signInAsGuest();
        Activity top = openFromDrawer(R.id.llTopHorses);
        assertEquals("Today's Top Horses", text(top, R.id.tvBigTitle));
        assertEquals("3 Active Tracks \u2022 0 Finished Tracks", text(top, R.id.tvActiveFinishedTracks));
        assertEquals("[Royal Voyage, Restless River, Bold Thunder]", texts(top, R.id.tvHorseName).toString());
        assertEquals("[Rank 1, Rank 2, Rank 3]", texts(top, R.id.tvRank).toString());
        // Bold Thunder has run and won; the other two are still to run.
        assertEquals("1 2 0 1 1 0", counts(top));

        top.findViewById(R.id.tvDate).performClick();
        advance(100);
        RecyclerView dates = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerDates);
        dates.getChildAt(0).performClick();
        assertTrue(waitFor(() -> texts(top, R.id.tvHorseName).contains("Misty Rocket"), 10000));
        assertEquals("Yesterday's Top Horses", text(top, R.id.tvBigTitle));
        assertEquals("Scratched", texts(top, R.id.thResult).get(0));
        assertEquals("2 0 1 0 0 2", counts(top));

        rowOf(top.findViewById(R.id.tvHorseName)).performClick();
        assertTrue(follow(top) instanceof MainActivity);
        assertEquals("Cedar Ridge Park", HorseProvider.getSelectedTrack().Name);
    }

    @Test
    public void topJockeysOpenARaceCard() {
        signInAsGuest();
        Activity top = openFromDrawer(R.id.llTopJockeys);
        assertEquals("Today's Top Jockeys", text(top, R.id.tvBigTitle));
        assertEquals("[Silver Summit, Crimson Harvest, Crimson Ranger]", texts(top, R.id.tjHorseName).toString());
        assertEquals("M. Delacroix", texts(top, R.id.tvJockeyName).get(0));
        rowOf(top.findViewById(R.id.tvJockeyName)).performClick();
        assertTrue(follow(top) instanceof MainActivity);
        assertEquals("Cedar Ridge Park", HorseProvider.getSelectedTrack().Name);
    }

    @Test
    public void topLongshotsOpenARaceCard() {
        signInAsGuest();
        Activity top = openFromDrawer(R.id.llTopLongshots);
        assertEquals("Today's Longshots", text(top, R.id.tvBigTitle));
        assertEquals("[Rapid Arrow, Rusty Cadence, Blue Comet]", texts(top, R.id.tvHorseName).toString());
        rowOf(top.findViewById(R.id.tvHorseName)).performClick();
        assertTrue(follow(top) instanceof MainActivity);
        assertEquals("Cedar Ridge Park", HorseProvider.getSelectedTrack().Name);
    }

    @Test
    public void aBannerTellsOfRecentExoticWins() {
        signInAsGuest();
        Activity top = openFromDrawer(R.id.llTopLongshots);
        advance(10000);
        assertTrue(waitFor(() -> top.findViewById(id.snackbar_text) != null, 10000));
        String banner = ((TextView) top.findViewById(id.snackbar_text)).getText().toString();
        assertTrue(banner, banner.matches("Recent win: (Cedar Ridge Park|Bayshore Downs|Pine Hollow Raceway) R\\d: "
                + "\\$\\d+\\.\\d\\d (Exacta|Trifecta|Superfecta|Daily Double|Pick \\d) paid \\$\\d+\\.\\d\\d"));
    }

    @Test
    public void aGuestWhoWantsToBuyIsAskedToRegister() {
        signInAsGuest();
        Activity top = openFromDrawer(R.id.llTopHorses);
        for (int button : new int[]{R.id.PremiumPlusView, R.id.DayPassView}) {
            top.findViewById(button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(dialog.findViewById(R.id.tvRegister).isShown());
            dialog.findViewById(R.id.tvLater).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aSignedInBuyerLeftUnpaidByTheStoreKeepsTheUnpaidList() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<?> signUp = auth.createUserWithEmailAndPassword("top.buyer@example.com", "secret12");
        waitFor(signUp::isComplete, 5000);
        Task<GetTokenResult> token = auth.getCurrentUser().getIdToken(true);
        waitFor(token::isComplete, 5000);
        FireBaseUserManager.setIdToken(token.getResult().getToken());

        Activity top = openFromDrawer(R.id.llTopHorses);
        assertTrue(waitFor(() -> text(top, R.id.tvPremiumPlusPrice).startsWith("Monthly $"), 10000));
        top.findViewById(R.id.PremiumPlusView).performClick();
        assertTrue(waitFor(() -> (top.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0, 10000));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("No Subscription", text(top, R.id.tool_status));
        assertTrue(top.findViewById(R.id.llPurchaseButtons).isShown());
        assertEquals(3, texts(top, R.id.tvHorseName).size());
    }

    /** The lobby's drawer item, once the lobby has today's tracks. */
    private static Activity openFromDrawer(int item) {
        Activity lobby = start(LobbyActivity.class);
        assertTrue(waitFor(() -> HorseProvider.getActiveTrackCount() > 0, 15000));
        lobby.findViewById(item).performClick();
        Activity top = follow(lobby);
        assertTrue(waitFor(() -> top.findViewById(R.id.spinner).getVisibility() == View.GONE, 15000));
        advance(100);
        return top;
    }

    /** Started, pending, scratched, in the money, 1st and out of the money. */
    private static String counts(Activity top) {
        return text(top, R.id.thStarted) + " " + text(top, R.id.thPending) + " " + text(top, R.id.thScratchedCount)
                + " " + text(top, R.id.thPlace) + " " + text(top, R.id.thFirst) + " " + text(top, R.id.thNoplace);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown views with the id, in layout order. */
    private static List<String> texts(Activity activity, int id) {
        advance(100);
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
