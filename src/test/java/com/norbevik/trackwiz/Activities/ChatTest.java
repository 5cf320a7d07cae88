/*
 * Drives the race-day chat screen through AppHarness. Each test signs a user up, opens a track's
 * race card from the lobby and follows its chat button. The private helpers lay the message list
 * out at a fixed 1080 by 20000 pixels so that its rows exist as children, then read the
 * ChatAdapter view holders to check names, text, likes and menus. Some steps call EquiStarWebApi
 * with another account's token and restore the reader's token before waiting for the screen's own
 * refresh to show the change.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.norbevik.trackwiz.Adapters.ChatAdapter;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.ChatHelper;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.ChatJson;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The race day chat of a track, reached from its race card; the screen is tall enough for the lobby's tracks. */
@Config(qualifiers = "h1400dp")
public class ChatTest extends AppHarness {

    @Test
    public void readsTheTrackChatAndRefreshesEveryFiveSeconds() {
        // The string that signUp returns is later passed to setIdToken, so it serves as the first
        // account's id token while the second account stays signed in.
        String neighbour = signUp("neighbour@example.com");
        signUp("reader@example.com");
        Activity chat = openChat("Cedar Ridge Park", false);
        assertEquals("Cedar Ridge Park Chat", textOf(chat, R.id.tvChatName));
        List<ChatAdapter.ViewHolder> shown = rows(chat);
        assertEquals("DerbyDan", shown.get(0).tvUserName.getText().toString());
        assertEquals("Morning all. Track rated fast at Cedar Ridge.", shown.get(0).tvMessage.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.empty_chat).getVisibility());
        // The count is read from ChatHelper rather than fixed, so the toolbar is only tied to that
        // value here and to one more than it later on.
        int online = ChatHelper.getActiveUserCount();
        assertEquals("\uD83D\uDFE2 " + online + " Online", textOf(chat, R.id.tool_users_online));

        // Another player joins and posts; the screen picks it up on its own.
        String mine = FireBaseUserManager.getFirebaseIdToken();
        // A one-slot array lets the lambda callbacks store their result, because a lambda may only
        // capture effectively final locals.
        ChatJson[] answer = new ChatJson[1];
        FireBaseUserManager.setIdToken(neighbour);
        EquiStarWebApi.createChatUser(chat, "PaddockPal", (e, result) -> answer[0] = result);
        FireBaseUserManager.setIdToken(mine);
        assertTrue(waitFor(() -> answer[0] != null, 5000));
        // Cleared so that the next wait only passes once the post's own callback has run.
        answer[0] = null;
        FireBaseUserManager.setIdToken(neighbour);
        EquiStarWebApi.postChatMessage(chat, new Date(), "Gate 4 looks sharp", 11, (e, result) -> answer[0] = result);
        FireBaseUserManager.setIdToken(mine);
        assertTrue(waitFor(() -> answer[0] != null, 5000));
        // No tap is made here. The new message must show up by itself within 8000 ms as the row
        // after the ones first shown, and the online count must rise by one for the new chat user.
        assertTrue(waitFor(() -> rows(chat).size() == shown.size() + 1, 8000));
        assertEquals("Gate 4 looks sharp", rows(chat).get(shown.size()).tvMessage.getText().toString());
        assertEquals("PaddockPal", rows(chat).get(shown.size()).tvUserName.getText().toString());
        assertEquals("\uD83D\uDFE2 " + (online + 1) + " Online", textOf(chat, R.id.tool_users_online));
    }

    @Test
    public void aDayWithoutMessagesShowsTheEmptyChat() {
        signUp("early@example.com");
        Activity main = openRaceCard("Cedar Ridge Park");
        main.findViewById(R.id.llDateSelect).performClick();
        RecyclerView dates = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerDates);
        // layOut forces the dialog's date list to lay out so that its rows exist, and the last row
        // is tapped to pick a day whose first race is still ahead.
        List<View> days = layOut(dates);
        days.get(days.size() - 1).performClick();
        assertTrue(HorseProvider.getSelectedDateNav().getFirstRaceDate().after(new Date()));
        main.findViewById(R.id.llChat).performClick();
        Activity chat = follow(main);
        // On that day the chat has no rows, so the test waits for the empty view rather than for
        // any message.
        assertTrue(waitFor(() -> chat.findViewById(R.id.empty_chat).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, rows(chat).size());
    }

    @Test
    public void picksAChatUsername() {
        signUp("newcomer@example.com");
        Activity main = openRaceCard("Cedar Ridge Park");
        main.findViewById(R.id.llChat).performClick();
        Activity chat = follow(main);
        // With no chat name, the registration row is shown and the input row is hidden;
        // registering swaps the two.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.llRegister).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.llTextEdit).getVisibility());

        register(chat, "Newcomer");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.llTextEdit).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.llRegister).getVisibility());

        // The name stays: the next visit goes straight to the input row, and Settings shows it.
        main.findViewById(R.id.llChat).performClick();
        Activity again = follow(main);
        assertEquals(View.VISIBLE, again.findViewById(R.id.llTextEdit).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.llRegister).getVisibility());
        // The profile is reloaded so that Settings reads the name registered above.
        HorseProvider.reloadUserProfile();
        assertEquals("Newcomer", textOf(start(SettingsActivity.class), R.id.tvTopChatName));
    }

    @Test
    public void postsAMessageAndRepliesToOne() {
        signUp("poster@example.com");
        Activity chat = openChat("Cedar Ridge Park", true);
        int before = rows(chat).size();
        EditText message = chat.findViewById(R.id.etSendText);
        message.setText("Hello all");
        chat.findViewById(R.id.tvSendMessage).performClick();
        // The input is emptied at once on send, before the server answers.
        assertEquals("", message.getText().toString());
        assertTrue(waitFor(() -> rows(chat).size() == before + 1, 8000));
        ChatAdapter.ViewHolder posted = rows(chat).get(before);
        assertEquals("Hello all", posted.tvMessage.getText().toString());
        // The user's own row shows the track with a leading space and an @ sign, and it has no
        // reply control.
        assertEquals(" @Cedar Ridge Park", posted.trackName.getText().toString());
        assertEquals(View.GONE, posted.llReply.getVisibility());

        // Reply on the first message fills the input with its author's handle and a trailing
        // space; append keeps that prefix, so the sent text is the handle plus "agreed".
        rows(chat).get(0).llReply.performClick();
        assertEquals("@DerbyDan ", message.getText().toString());
        message.append("agreed");
        chat.findViewById(R.id.tvSendMessage).performClick();
        assertTrue(waitFor(() -> rows(chat).size() == before + 2, 8000));
        assertEquals("@DerbyDan agreed", rows(chat).get(before + 1).tvMessage.getText().toString());
    }

    @Test
    public void reactsToMessages() {
        signUp("reactor@example.com");
        Activity chat = openChat("Cedar Ridge Park", true);
        ChatAdapter.ViewHolder first = rows(chat).get(0);
        // A like changes the count at once, from +2 to +3. settles then waits until a refresh
        // binds the server's copy with the same like state and count.
        assertEquals("+2", first.tvLikesCount.getText().toString());

        first.llLike.performClick();
        assertEquals("+3", first.tvLikesCount.getText().toString());
        settles(chat, true, "+3");

        // The rows are read again after each settle, because the refresh binds new message objects
        // to them.
        rows(chat).get(0).llLike.performClick();
        assertEquals("+2", rows(chat).get(0).tvLikesCount.getText().toString());
        settles(chat, false, "+2");

        // A like followed by a dislike brings the count back to +2 with the like flag cleared.
        rows(chat).get(0).llLike.performClick();
        settles(chat, true, "+3");
        rows(chat).get(0).ivDislike.performClick();
        settles(chat, false, "+2");

        // group_item3 copies the message: a toast confirms it and the clipboard holds the first
        // message's text.
        choose(rows(chat).get(0), R.id.group_item3);
        assertEquals("Message copied to clipboard.", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Morning all. Track rated fast at Cedar Ridge.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((EditText) chat.findViewById(R.id.etSendText)).setText("Scratch that");
        chat.findViewById(R.id.tvSendMessage).performClick();
        int before = rows(chat).size();
        assertTrue(waitFor(() -> rows(chat).size() == before + 1, 8000));
        ChatAdapter.ViewHolder own = rows(chat).get(before);
        // Passing 0 only opens the menu so its entries can be checked. On the user's own message
        // two entries are hidden, and group_item2 offers the message's track.
        PopupMenu menu = choose(own, 0);
        assertFalse(menu.getMenu().findItem(R.id.group_item1).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.group_item5).isVisible());
        assertEquals("Go to Cedar Ridge Park", menu.getMenu().findItem(R.id.group_item2).getTitle().toString());
        // group_item4 deletes the user's own message, so the list shrinks back to before.
        choose(own, R.id.group_item4);
        assertTrue(waitFor(() -> rows(chat).size() == before, 8000));

        // A row tagged with another track is found and its tag tapped, which must open
        // MainActivity with that track selected.
        for (ChatAdapter.ViewHolder row : rows(chat)) {
            if (row.trackName.getVisibility() == View.VISIBLE && row.trackName.getText().toString().equals(" @Bayshore Downs")) {
                row.trackName.performClick();
                break;
            }
        }
        assertTrue(follow(chat) instanceof MainActivity);
        assertEquals("Bayshore Downs", HorseProvider.getSelectedTrack().Name);
    }

    @Test
    public void chatErrorsAreShown() {
        signUp("clumsy@example.com");
        // false leaves the user without a chat name, so the registration row is driven by hand
        // here.
        Activity chat = openChat("Cedar Ridge Park", false);
        chat.findViewById(R.id.llRegister).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUsername)).setText("Bob");
        dialog.findViewById(R.id.tvConfirm).performClick();
        // The three-letter name is refused on the device: a toast appears at once and the dialog
        // stays open. A taken name is refused only after the server answers, so that toast is
        // waited for.
        assertEquals("Username is too short.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etUsername)).setText("DerbyDan");
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertTrue(waitFor(() -> "That username is already taken.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.llRegister).getVisibility());

        register(chat, "Clumsy");
        chat.findViewById(R.id.tvSendMessage).performClick();
        // An empty message is refused at once. Three spaces are sent, and the test waits for the
        // send-error toast instead.
        assertEquals("Message is too short.", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.etSendText)).setText("   ");
        chat.findViewById(R.id.tvSendMessage).performClick();
        assertTrue(waitFor(() -> "Error Sending Mesasge.\nPlease try again.".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Only your own messages can be deleted.
        ChatHelper.deleteMessage(11, rows(chat).get(0).chatMessage.Id, chat);
        assertTrue(waitFor(() -> "Error Deleting Message.\nPlease try again.".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** Waits for the five-second refresh to show the first message with the server's like state. */
    private static void settles(Activity chat, boolean liked, String count) {
        // The currently bound message is kept, so the wait passes only once a refresh binds a new
        // object that has the expected like flag and count, within 12000 ms.
        Object last = rows(chat).get(0).chatMessage;
        assertTrue(waitFor(() -> rows(chat).get(0).chatMessage != last && rows(chat).get(0).upFlag == liked
                && count.equals(rows(chat).get(0).tvLikesCount.getText().toString()), 12000));
    }

    /** Long-presses a message and picks an entry of its menu (0 picks none). */
    private static PopupMenu choose(ChatAdapter.ViewHolder row, int item) {
        row.llMessage.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        if (item != 0) {
            // The shadow returns the latest PopupMenu, and its click listener is called directly
            // with the chosen item, as a tap on that entry would do.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        }
        return menu;
    }

    private static void register(Activity chat, String name) {
        chat.findViewById(R.id.llRegister).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUsername)).setText(name);
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertTrue(waitFor(() -> ("Welcome " + name + "!").equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(dialog.isShowing());
    }

    /** The message rows, all laid out. */
    private static List<ChatAdapter.ViewHolder> rows(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.rvChatConversation);
        List<ChatAdapter.ViewHolder> rows = new ArrayList<>();
        for (View row : layOut(list)) {
            // The cast assumes that every child of the chat list is a ChatAdapter row.
            rows.add((ChatAdapter.ViewHolder) list.getChildViewHolder(row));
        }
        return rows;
    }

    private static List<View> layOut(RecyclerView list) {
        // An exact 1080 by 20000 measure and layout gives the list room to create a child for each
        // item that fits in that height without any scrolling; the children come back in on-screen
        // order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** From the lobby, opens the track's race card and its chat; a chat name is picked when asked. */
    private static Activity openChat(String trackName, boolean withName) {
        Activity main = openRaceCard(trackName);
        main.findViewById(R.id.llChat).performClick();
        Activity chat = follow(main);
        // Waits up to 10000 ms for at least one message, so rows are present before any
        // registration.
        assertTrue(waitFor(() -> rows(chat).size() > 0, 10000));
        if (withName) {
            // The name is the track's first three letters plus the first six characters of the
            // Firebase uid, for example "Ced" followed by six uid characters, so each signed-up
            // user registers a different name.
            register(chat, trackName.substring(0, 3) + FirebaseAuth.getInstance().getCurrentUser().getUid().substring(0, 6));
        }
        return chat;
    }
}
