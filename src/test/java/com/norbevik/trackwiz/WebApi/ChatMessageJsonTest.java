/*
 * Checks that a ChatMessageJson read by Gson gives decoded text from getText and maps its numeric
 * ChatMessageStatus to the enum.
 */
package com.norbevik.trackwiz.WebApi;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.norbevik.trackwiz.Helpers.Enums.ChatMessageStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageJsonTest {

    @Test
    public void serverMessageDecodesItsTextAndStatus() {
        ChatMessageJson message = new Gson().fromJson(
                "{\"Id\":7,\"ChatMessageStatus\":5,\"Text\":\"R28gZm9yIHRoZSA1IGluIHJhY2UgMyDwn5CO\"}",
                ChatMessageJson.class);

        // The decoded text must keep a character outside the Basic Multilingual Plane, written
        // here as a surrogate pair.
        assertEquals("Go for the 5 in race 3 \uD83D\uDC0E", message.getText());
        // Status 5 maps to Pinned.
        assertEquals(ChatMessageStatus.Pinned, message.getChatMessageStatus());
    }

    @Test
    public void missingOrBrokenTextReadsAsEmpty() {
        ChatMessageJson message = new Gson().fromJson("{\"ChatMessageStatus\":3}", ChatMessageJson.class);
        assertEquals("", message.getText());
        // A missing Text gives "" and status 3 maps to Unknown.
        assertEquals(ChatMessageStatus.Unknown, message.getChatMessageStatus());

        // Text that cannot be decoded also gives "" instead of an exception.
        message.Text = "%%%";
        assertEquals("", message.getText());
    }
}
