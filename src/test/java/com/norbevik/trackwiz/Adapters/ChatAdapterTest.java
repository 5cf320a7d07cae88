package com.norbevik.trackwiz.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.norbevik.trackwiz.Activities.ChatActivity;
import com.norbevik.trackwiz.Activities.LobbyActivity;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.ChatConversationJson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapterTest extends AppHarness {

    @Test
    public void likeStatesAndMentionsFollowTheConversation() {
        signUp("counter@example.com");

        // The lobby loads the tracks; with none of them chosen, the chat is the main chat.
        start(LobbyActivity.class);
        assertTrue(waitFor(() -> HorseProvider.getTrack(11) != null, 10000));
        Activity chat = start(ChatActivity.class);
        assertEquals("TrackWiz Main Chat", textOf(chat, R.id.tvChatName));
        chat.findViewById(R.id.llRegister).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUsername)).setText("Counter");
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertTrue(waitFor(() -> "Welcome Counter!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        int me = HorseProvider.getUserProfile().ChatUserId;

        ChatConversationJson conversation = new Gson().fromJson("{\"Users\":[{\"Id\":" + me + ",\"Name\":\"Counter\"},{\"Id\":7,\"Name\":\"Other\"}],"
                + "\"Messages\":[" + message(1, 7, "@Counter nice pick") + "," + message(2, 7, "@Nobody hello") + "," + message(3, me, "thanks") + "],"
                + "\"Actions\":[" + action(1, me, 1) + "," + action(1, me, 2) + "," + action(1, me, 1) + "," + action(1, 7, 1) + ","
                + action(2, me, 1) + "," + action(2, me, 2) + "," + action(2, 7, 1) + "]}", ChatConversationJson.class);
        ChatAdapter adapter = new ChatAdapter();
        adapter.setmContext(chat);
        adapter.updateLists(conversation);
        List<ChatAdapter.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ChatAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(chat), 0);
            adapter.onBindViewHolder(row, i);
            rows.add(row);
        }

        // Liked, unliked and liked again by me, and liked by another: counted 3 and shown liked.
        assertEquals("+3", rows.get(0).tvLikesCount.getText().toString());
        assertTrue(rows.get(0).upFlag);
        assertEquals(View.VISIBLE, rows.get(0).llReply.getVisibility());
        // Liked and unliked by me, liked by another: counted 2 and not shown liked.
        assertEquals("+2", rows.get(1).tvLikesCount.getText().toString());
        assertFalse(rows.get(1).upFlag);
        // My own message: no likes counter and no reply button.
        assertEquals(View.INVISIBLE, rows.get(2).tvLikesCount.getVisibility());
        assertEquals(View.GONE, rows.get(2).llReply.getVisibility());

        // A mention of a chat user is coloured; one of an unknown name stays plain text.
        CharSequence mention = rows.get(0).tvMessage.getText();
        assertEquals("@Counter nice pick", mention.toString());
        assertEquals(2, ((Spanned) mention).getSpans(0, mention.length(), ForegroundColorSpan.class).length);
        assertFalse(rows.get(1).tvMessage.getText() instanceof Spanned);
        assertEquals("Other", rows.get(1).tvUserName.getText().toString());

        // Once the conversation holds no likes, the row that showed a liked message is not shown
        // liked; a message at a track that the lookups don't know shows no track name.
        adapter.updateLists(new Gson().fromJson("{\"Users\":[{\"Id\":7,\"Name\":\"Other\"}],\"Messages\":["
                + message(4, 7, "at the track").replace("{", "{\"TrackTarget\":9999,") + "],\"Actions\":[]}", ChatConversationJson.class));
        adapter.onBindViewHolder(rows.get(0), 0);
        assertFalse(rows.get(0).upFlag);
        assertEquals(View.GONE, rows.get(0).trackName.getVisibility());
    }

    private static String message(int id, int user, String text) {
        return "{\"Id\":" + id + ",\"ChatUserId\":" + user + ",\"ChatMessageStatus\":1,\"CreatedUtc\":\"2020-01-01T12:00:00\",\"Text\":\""
                + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
    }

    private static String action(int message, int user, int action) {
        return "{\"ChatMessageId\":" + message + ",\"ChatUserId\":" + user + ",\"Action\":" + action + "}";
    }
}
