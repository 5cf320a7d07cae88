/*
 * Connects the chat screen to the chat web API. It checks whether the cached user profile has a
 * chat identity, registers a chat name, loads a day's conversation for a track, posts and deletes
 * messages, and sends chat actions. Results reach the screen through one static ChatInterface
 * listener, so setCallback must be called before these methods report back. A successful post or
 * delete calls loadChat again with forced scrolling, so the screen refreshes from the server
 * rather than editing its list locally. The date sent is the selected date's first race date, or
 * today's UTC date if none is selected.
 */
package com.norbevik.trackwiz.Helpers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norbevik.trackwiz.Helpers.Enums.MobileAppResponseResult;
import com.norbevik.trackwiz.WebApi.ChatConversationJson;
import com.norbevik.trackwiz.WebApi.ChatJson;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.UserProfileJson;
import com.google.firebase.auth.FirebaseUser;
import com.koushikdutta.async.future.FutureCallback;

import java.util.Date;

public class ChatHelper {

    private final static String TAG = "MyFirebaseIIDService";

    /**
     * Listener the screen implements; only one is kept at a time, and a later setCallback replaces
     * it.
     */
    public interface ChatInterface {
        void userIsNotRegistered();
        void userIsRegistered(String username, int id);
        void succesfulRegistration();
        void registrationFail();
        void onChatConversationUpdate(ChatConversationJson item, boolean forceScroll);
    }

    private static ChatInterface callback;

    /**
     * Reports registration state synchronously from the cached profile. A ChatUserId of zero or
     * less counts as not registered, and a null profile reports nothing.
     */
    public static void checkIfChatUserExist(FirebaseUser firebaseUser, Context context) {
        UserProfileJson user = HorseProvider.getUserProfile();

        if (user != null) {
            if (user.ChatUserId <= 0) {
                callback.userIsNotRegistered();
            } else {
                callback.userIsRegistered(user.ChatName, user.ChatUserId);
            }
        }

        boolean isAnonymous = true;
        if (firebaseUser != null) {
            isAnonymous = firebaseUser.isAnonymous();
        }
    }

    public static void createChatUser(String name, Context context) {

        final String username = name;

        EquiStarWebApi.createChatUser(context, name, new FutureCallback<ChatJson>() {
            @Override
            public void onCompleted(Exception e, ChatJson chatJson) {
                if (e == null && chatJson != null) {
                    // A Status of 100 is treated as success, and Data carries the new chat user
                    // id.
                    if (chatJson.Status == 100) {
                        UserProfileJson user = HorseProvider.getUserProfile();
                        if (user != null)
                        {
                            // Updates the cached profile in place, so later checks see the user as
                            // registered without reloading it.
                            user.ChatUserId = chatJson.Data;
                            user.ChatName = username;
                        }
                        Toast.makeText(context, "Welcome " + username + "!", Toast.LENGTH_SHORT).show();
                        callback.succesfulRegistration();
                        Log.e(TAG, "Success creating a chat user!!");
                    } else {
                        // Shows the server's error text when it is non-empty, otherwise a generic
                        // retry message.
                        String toastText = chatJson.Error != null && chatJson.Error.length() > 0 ? chatJson.Error : "There was an error \n Please try again.";
                        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                        callback.registrationFail();
                        Log.e(TAG, "ERROR: CreateChatUser Failed!");
                    }
                }
                else {
                    // On a network error or an empty reply this only logs, and the listener is
                    // told neither success nor failure.
                    Log.e(TAG, "ERROR: CreateChatUser Failed!");
                }
            }
        });
    }

    public static void setCallback(ChatInterface callback) {
        ChatHelper.callback = callback;
    }

    /**
     * The progress bar and message box may both be null, as in the refresh calls after a post or
     * delete; the UI is touched only when both are given.
     */
    public static void loadChat(Context context, final ProgressBar mProgressBar, final EditText etMessageBody, final boolean forcescroll, final int trackId) {

        DateNavJson selectedDate = HorseProvider.getSelectedDateNav();
        Date todaysDate = HorseProvider.getTodaysDateUtc();

        EquiStarWebApi.getChatConversation(context, (selectedDate != null ? selectedDate.getFirstRaceDate() : todaysDate), trackId, new FutureCallback<ChatConversationJson>() {
            @Override
            public void onCompleted(Exception error, ChatConversationJson chatConversationJson) {
                if (error != null) {
                    Log.e(TAG, "ERROR: GetChatConversation Failed! " + error.getMessage());
                    return;
                }
                if (chatConversationJson != null) {

                    // Stores the active-user count for getActiveUserCount before the listener is
                    // told about the new conversation.
                    ChatHelper.updateActiveUserCount(chatConversationJson.UsersActiveLast5Minutes);

                    Log.i(TAG, "GetChatConversation Success!");

                    if (mProgressBar != null && etMessageBody != null) {
                        mProgressBar.setVisibility(View.GONE);

                        etMessageBody.setEnabled(true);
                    }

                    if (callback == null)
                    {
                        Log.e(TAG, "Callback is null!");
                    }

                    callback.onChatConversationUpdate(chatConversationJson, forcescroll);

                } else {
                    Log.e(TAG, "GetChatConversation Result is Null");
                }
            }
        });
    }

    /**
     * Holds the last active-user count from a loaded conversation; it is zero until one loads.
     */
    private static int ActiveUserCount = 0;

    public static void updateActiveUserCount(int count)
    {
        ActiveUserCount = count;
    }
    public static int getActiveUserCount() { return ActiveUserCount; }

    public static void deleteMessage(final int track, final int messageId, final Context context) {
        EquiStarWebApi.deleteChatMessage(context, messageId, new FutureCallback<MobileAppResponseJson>() {
            @Override
            public void onCompleted(Exception e, MobileAppResponseJson result) {
                if (e == null && result != null) {
                    // On success, the chat for the same track is reloaded with forced scroll. A
                    // network error or a null result shows nothing to the user.
                    if (result.getStatus() == MobileAppResponseResult.Success) {
                        Log.e(TAG, "Success Delete Message messageId:" + messageId);
                        loadChat(context, null, null, true, track);
                    } else {
                        Toast.makeText(context, "Error Deleting Message.\nPlease try again.", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Error deleting message!" + result.getError());
                    }
                }
            }
        });
    }

    public static void postMessage(final String message, final int trackId, final Context context) {

        DateNavJson selectedDate = HorseProvider.getSelectedDateNav();
        Date todaysDate = HorseProvider.getTodaysDateUtc();

        EquiStarWebApi.postChatMessage(context, (selectedDate != null ? selectedDate.getFirstRaceDate() : todaysDate), message, trackId, new FutureCallback<ChatJson>() {
            @Override
            public void onCompleted(Exception e, ChatJson result) {
                // A network error or a null result shows the same retry toast as a status other
                // than 100.
                if (e == null && result != null) {
                    if (result != null) {
                        final int status = result.Status;
                        if (status == 100) {
                            Log.e(TAG, "Success Post trackId:" + trackId + " message:" + message);
                            loadChat(context, null, null, true, trackId);
                        } else {
                            Toast.makeText(context, "Error Sending Mesasge.\nPlease try again.", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "Error sending message!" + result.Error);
                        }
                    }

                } else {
                    Toast.makeText(context, "Error Sending Mesasge.\nPlease try again.", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "ERROR: PostChatMessage Failed!");
                }
            }
        });
    }

    /**
     * Sends an action code for the track; the reply is not used.
     */
    public static void PostChatAction(Context context, int track, int action) {

        EquiStarWebApi.PostChatAction(context, track, action, new FutureCallback<MobileAppResponseJson>() {
            @Override
            public void onCompleted(Exception e, MobileAppResponseJson mobileAppResponseJson) {

            }
        });
    }

}
