/*
 * Shows a chat room for the track selected in HorseProvider, or the main chat when none is
 * selected, and lets users post, reply to, copy, vote on and delete messages. onCreate wires the
 * views and the ChatAdapter callbacks. onStart installs a ChatHelper callback and asks ChatHelper
 * about the signed-in Firebase user; the answer switches between the registration bar and the
 * message box and starts a first load. onResume starts a Timer that reloads the chat every five
 * seconds on the UI thread and onPause cancels it, so the two must stay paired, and every
 * ChatHelper call carries selectedTrackId.
 */
package com.norbevik.trackwiz.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Adapters.ChatAdapter;
import com.norbevik.trackwiz.Helpers.ChatHelper;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.Interfaces.ITrackSelected;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.VibrationHelper;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.ChatConversationJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.UserProfileJson;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the navigation listener only to return false for every item.
 */
public class ChatActivity extends TrackWizActivity implements NavigationView.OnNavigationItemSelectedListener {
    private RecyclerView rvChatConversation;
    private EditText editText;
    private FirebaseAuth mAuth;
    private LinearLayout llChatRegistration, llEditMessage, llSubscribe;
    private TextView buttonSubscribe, empty_chat, tvActiveUsers, tool_users_online;
    private ChatAdapter chatAdapter;
    private ProgressBar spinner;
    private boolean subscribed;
    private Timer chatTimer;
    private UserProfileJson mUserProfile = null;
    TrackLookupJson selectedTrack;
    /**
     * Id passed to every ChatHelper call; 0 stands for the main chat when no track is selected.
     */
    int selectedTrackId;

    /**
     * Creates a fresh Timer whose first run comes 5000 ms after the call and then every 5000 ms; a
     * cancelled Timer cannot be rescheduled, so each resume needs a new one.
     */
    private void loadChatTenSec(){

        chatTimer = new Timer();
        chatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread while loadChat is handed views,
                // so the call is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Polling passes false as the fourth argument, unlike the loads started by
                        // the registration callbacks.
                        ChatHelper.loadChat(ChatActivity.this, spinner,editText,false,selectedTrackId);
                        Log.d("Timer","Chat request");
                    }
                });
            }
        },5000,5000);
    }

    /**
     * The null check covers a call before onCreate has found the view; the text is a fixed symbol
     * then the count, so 7 reads as that symbol followed by "7 Online".
     */
    private void setActiveUsersCount(int usersActiveLast5Minutes){
       if (tool_users_online != null)
           tool_users_online.setText("\uD83D\uDFE2 " + usersActiveLast5Minutes + " Online");
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call stays ahead of it.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);
        android.widget.TextView tool_status = (TextView) findViewById(R.id.tool_status);
        ImageView toolbar_image = (ImageView) findViewById(R.id.toolbar_image);
        ImageView action_search = (ImageView) findViewById(R.id.search_button);
        // UserManager fills the toolbar first; the lines after it hide the status text, search
        // button and banner and show the online count on this screen.
        UserManager.updateStatusBar(tool_status,action_search,this,toolbar_image);
        tool_status.setVisibility(View.INVISIBLE);
        tool_users_online = (TextView) findViewById(R.id.tool_users_online);
        tool_users_online.setVisibility(View.VISIBLE);
        action_search.setVisibility(View.GONE);

        ImageView toolbar_banner = (ImageView) findViewById(R.id.toolbar_banner);
        toolbar_banner.setVisibility(View.GONE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        mAuth = FirebaseAuth.getInstance();
        spinner = findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);
        TextView textView = (TextView)findViewById(R.id.tvChatName);

        // No selected track means the main chat with id 0; a track without a name keeps its id but
        // leaves the title as the layout set it.
        selectedTrack = HorseProvider.getSelectedTrack();
        if(selectedTrack != null) {
                selectedTrackId = selectedTrack.Id;
                if(HorseProvider.getSelectedTrack().Name != null){
                    textView.setText(HorseProvider.getSelectedTrack().Name + " Chat");
                }
        } else {
               selectedTrackId = 0;
               textView.setText("TrackWiz Main Chat");
        }

        TextView tvSendMessage = (TextView)findViewById(R.id.tvSendMessage);
        editText = (EditText) findViewById(R.id.etSendText);
        llEditMessage = (LinearLayout) findViewById(R.id.llTextEdit);
        llChatRegistration = (LinearLayout) findViewById(R.id.llRegister);
        llSubscribe = (LinearLayout)findViewById(R.id.llSubscribe);
        buttonSubscribe = (TextView)findViewById(R.id.tvSubPremium);
        empty_chat = (TextView)findViewById(R.id.empty_chat);
        tvActiveUsers = (TextView)findViewById(R.id.tvActiveUsers);

        empty_chat.setVisibility(View.GONE);
        mUserProfile = HorseProvider.getUserProfile();
        // Shows the count ChatHelper already holds until the first conversation update arrives.
        setActiveUsersCount(ChatHelper.getActiveUserCount());

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of Enter or D-pad center sends, so one press isn't sent
                // twice, and returning true consumes the key so no line break reaches the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendCurrentMessage();
                    return true;
                }
                return false;
            }
        });

        tvSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCurrentMessage();
            }
        });

        rvChatConversation = findViewById(R.id.rvChatConversation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvChatConversation.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter();
        chatAdapter.setmContext(this);

        // Adapter rows call back here; votes and deletes go straight to ChatHelper with the
        // message id.
        chatAdapter.setChatCallBack(new ChatAdapter.ChatInterface() {
          @Override
          public void onReply(String userName) {
             // Prefills the box with "@name " and puts the cursor after it, e.g. rider1 gives
             // "@rider1 " with the cursor at position 8.
             editText.setText("@" + userName + " ");
             editText.setSelection(editText.getText().length());
             editText.requestFocus();
             editText.setFocusableInTouchMode(true);
              InputMethodManager imm = (InputMethodManager)getSystemService(
              Context.INPUT_METHOD_SERVICE);
              imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
              chatAdapter.notifyDataSetChanged();
          }

          @Override
          public void onCopy(String message) {
              ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
              // The clip label is empty; only the message text is copied.
              ClipData clip = ClipData.newPlainText("", message);
              clipboard.setPrimaryClip(clip);
              chatAdapter.notifyDataSetChanged();
              Toast.makeText(ChatActivity.this, "Message copied to clipboard.", Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onUpVote(int messageId, int actionId) {
              ChatHelper.PostChatAction(ChatActivity.this, messageId,actionId);
          }

          @Override
          public void onDownVote(int messageId, int actionId) {
              ChatHelper.PostChatAction(ChatActivity.this, messageId,actionId);
          }

          @Override
          public void onDelete(int messageId) {
              // Deleting sends the current track id along with the message id.
              ChatHelper.deleteMessage(selectedTrackId,messageId,ChatActivity.this);
              chatAdapter.notifyDataSetChanged();
          }
      });

        chatAdapter.setOnTrackSelectedCallback(new ITrackSelected() {
            @Override
            public void onRaceTrackSelected(TrackLookupJson trackLookupJson,RaceNavJson raceNavJson) {
                // Only a non-null track is stored as the selection before opening the main
                // activity; a null track does nothing.
                if(trackLookupJson != null){
                    HorseProvider.setSelectedTrack(trackLookupJson, true);
                    NavigationHelper.gotoMainActivity(ChatActivity.this);
                 }
            }

            @Override
            public void sortedTrackList() {

            }

            @Override
            public boolean buttonsShowing() {
                return false;
            }

            @Override
            public void onUpdate() {

            }

            @Override
            public void onExpandList(int listSize) { }


        });

        rvChatConversation.setAdapter(chatAdapter);

        buttonSubscribe.setOnClickListener(        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.gotoSubscription(ChatActivity.this);
                // Closing here keeps the chat off the back stack behind the subscription screen.
                finish();

            }
        });

        // The registration bar is made visible by userIsNotRegistered and registrationFail;
        // tapping it opens the username dialog.
        llChatRegistration.setOnClickListener(        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createUsernameDialog();
            }
        });


    }
    /**
     * Posts the box's text for the current track, clears the box, hides the keyboard and vibrates;
     * any exception goes to UtilityHelper.report instead of reaching the caller.
     */
    private void sendCurrentMessage() {
        try {
            String message = editText.getText().toString();
            // Any non-empty text is accepted, a single character included; only an empty box shows
            // the toast.
            if(message.length() >= 1) {
               ChatHelper.postMessage(message,selectedTrackId,this);
               editText.setText("");

                // Hide the keyboard if a view has focus
                View view = this.getCurrentFocus();
                // getCurrentFocus() is null when no view holds focus, and then there is no window
                // token to hide the keyboard from.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                VibrationHelper.vibratePhone(this);

            } else {
                Toast.makeText(this,"Message is too short.",Toast.LENGTH_SHORT).show();
            }
            } catch (Exception e){
            UtilityHelper.report(e);
       }
    }
      @Override
    public void onStart() {
          super.onStart();
          // The callback is set again on every start so it refers to this activity's views;
          // checkIfChatUserExist comes after it so a callback is in place for whatever ChatHelper
          // reports.
          ChatHelper.setCallback(new ChatHelper.ChatInterface() {
              @Override
              public void onChatConversationUpdate(ChatConversationJson chatConversationJson, boolean forceUdpate) {
                    // A null conversation leaves the list and labels as they are, but forceUdpate
                    // still scrolls.
                    if(chatConversationJson != null){
                        chatAdapter.updateLists(chatConversationJson);
                        if(chatConversationJson.Messages.size() == 0) empty_chat.setVisibility(View.VISIBLE);
                        else empty_chat.setVisibility(View.GONE);
                        setActiveUsersCount(chatConversationJson.UsersActiveLast5Minutes);
                    }
                    // Scrolls to the last item, e.g. 20 items scroll to position 19.
                    if(forceUdpate) rvChatConversation.scrollToPosition(chatAdapter.getItemCount() - 1);
              }

              @Override
              public void userIsNotRegistered() {
                  llChatRegistration.setVisibility(View.VISIBLE);
                  llSubscribe.setVisibility(View.GONE);
                  ChatHelper.loadChat(ChatActivity.this, spinner,editText,true,selectedTrackId);
                  llEditMessage.setVisibility(View.GONE);

              }

              @Override
              public void succesfulRegistration() {
                    llChatRegistration.setVisibility(View.GONE);
                    llSubscribe.setVisibility(View.GONE);
                    llEditMessage.setVisibility(View.VISIBLE);

              }

              @Override
              public void registrationFail() {
                llChatRegistration.setVisibility(View.VISIBLE);
                llSubscribe.setVisibility(View.GONE);
                llEditMessage.setVisibility(View.GONE);
              }

              @Override
              public void userIsRegistered(String userName, int count) {
                  llChatRegistration.setVisibility(View.GONE);
                  llSubscribe.setVisibility(View.GONE);
                  llEditMessage.setVisibility(View.VISIBLE);
                  // Registered users get the message box, then a first load with the fourth
                  // argument true.
                  ChatHelper.loadChat(ChatActivity.this, spinner,editText,true,selectedTrackId);
              }
          });

        // FirebaseAuth returns null here when nobody is signed in; the value is passed on as is.
        ChatHelper.checkIfChatUserExist(mAuth.getCurrentUser(),this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden; chatTimer is set in onResume, which always
        // runs before onPause.
        chatTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadChatTenSec();
    }

    /**
     * Asks for a chat username and hands it to ChatHelper.createChatUser; the dialog closes only
     * when a name is accepted.
     */
    public void createUsernameDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_chatregistration, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle("")
                .create();

        dialog.show();
        // Views are looked up after show(), once the dialog's content is in place; this editText
        // is the dialog's field and shadows the message box field.
        TextView buttonChoose = (TextView)dialog.findViewById(R.id.tvConfirm);
        EditText editText = (EditText)dialog.findViewById(R.id.etUsername);
        buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName = editText.getText().toString();
                // Names need more than three characters: "abc" shows the toast and keeps the
                // dialog open, "abcd" is sent.
                if(userName.length() > 3){
                    ChatHelper.createChatUser(userName,ChatActivity.this);
                    dialog.dismiss();
                } else {
                    Toast.makeText(ChatActivity.this, "Username is too short.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity; super is still called and its result returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Returning false leaves every navigation item unselected.
        return false;
    }
}
