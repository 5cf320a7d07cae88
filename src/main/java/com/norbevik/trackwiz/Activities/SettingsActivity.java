/*
 * Runs the settings screen for the signed-in user: it shows account and subscription details and
 * handles log out, password reset, the favorite-horse alert switch and the social and support
 * links. onCreate binds every view field, sets the notification checkbox from HorseProvider and
 * only then wires the listeners, because the listeners read those fields. onStart fills the
 * account section from the FirebaseAuth user and the profile cached in HorseProvider. onStart also
 * builds the GoogleApiClient, but only for a non-anonymous user who has a profile; log out later
 * uses that client to end the Google session. Log out clears the Firebase, Facebook and Google
 * sessions and the cached profile before returning to the registration options screen.
 */
package com.norbevik.trackwiz.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.facebook.login.LoginManager;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionType;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.UserProfileJson;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Settings screen: shows the account and subscription details and handles
 * log out, password reset, notification preferences and the social/support links.
 */
public class SettingsActivity extends TrackWizActivity {

    private FirebaseAuth mAuth;
    /**
     * Tag for Log calls; the password reset callback uses it.
     */
    private String TAG = "SettingsActivity -";
    /**
     * Filled from the Firebase user's email in onStart. It stays empty for anonymous users.
     */
    private String emailString = "";
    /**
     * Stays null until onStart builds it for a non-anonymous user with a cached profile. Log out
     * checks for null before signing out of Google.
     */
    private GoogleApiClient mGoogleApiClient;
    private ProgressBar spinner;
    private LinearLayout llNameInfo;
    private TextView tvName;
    private ImageView ivCheckMark;
    private ImageView ivCheckBox;
    private FrameLayout flNotifications;
    private TextView tvNotifications;
    private TextView userNameIndicator;
    private TextView buttonPassword;
    private TextView buttonSub;
    private TextView buttonLogOut;
    private TextView tvSubStatus;
    private TextView tvSubTitle;
    private TextView tvSubExpr;
    private TextView tvTopChatName;
    private TextView tvEmailIndicator;
    private SwitchCompat favoriteHorseSwitch;
    private SwitchCompat favoriteTrackSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar my_toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(my_toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView statusBarText = (TextView)findViewById(R.id.tool_status);
        ImageView toolbarImage = (ImageView) findViewById(R.id.toolbar_image);
        UserManager.updateStatusBar(statusBarText,
                (ImageView) findViewById(R.id.search_button),
                this, toolbarImage);

        mAuth = FirebaseAuth.getInstance();

        buttonPassword = findViewById(R.id.buttonPassword);
        buttonSub =  findViewById(R.id.buttonSub);
        buttonLogOut = findViewById(R.id.buttonLogOut);
        spinner = findViewById(R.id.spinner);
        // The spinner stays visible until onStart finds a signed-in user. If there is no current
        // user it is never hidden.
        spinner.setVisibility(View.VISIBLE);

        ivCheckBox = findViewById(R.id.ivCheckBox);
        ivCheckMark = findViewById(R.id.ivCheckMark);
        flNotifications = findViewById(R.id.flNotifications);
        tvNotifications = findViewById(R.id.tvNotifications);
        llNameInfo = findViewById(R.id.llNameInfo);
        tvSubStatus = findViewById(R.id.tvSubStatus);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        tvSubExpr = findViewById(R.id.tvSubExpr);
        tvTopChatName = findViewById(R.id.tvTopChatName);
        userNameIndicator = findViewById(R.id.userNameIndicator);
        tvName = findViewById(R.id.tvName);
        tvEmailIndicator = findViewById(R.id.tvEmailIndicator);
        favoriteHorseSwitch = findViewById(R.id.switchAlertFavHorse);

        // Sets the initial checkbox state from the stored favorite-notification preference.
        // onStart may later override it depending on account type.
        if(HorseProvider.favoriteNotificationsEnabled()) {
            ivCheckBox.setImageResource(R.drawable.checkbox_checked);
            ivCheckMark.setVisibility(View.VISIBLE);
        } else {
            ivCheckBox.setImageResource(R.drawable.checkbox_unchecked);
            ivCheckMark.setVisibility(View.GONE);
        }

        // Must run after every findViewById above, because the listeners and the switch setup
        // dereference these fields.
        setClickListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The result is discarded, so this call has no effect on the screen.
        getResources();

        // With no signed-in user nothing below runs. The views keep their layout defaults and the
        // spinner keeps spinning.
        if(mAuth.getCurrentUser()== null)
        {
            return;
        }
        // Starts from guest defaults, which the branches below overwrite for registered users.
        tvSubTitle.setText("Guest");
        tvSubExpr.setText("");
        spinner.setVisibility(View.GONE);
        tvSubStatus.setText("");

        // Anonymous users have no email or chat name, so the name block and password reset are
        // hidden. The checkbox is shown checked without its check mark.
        if (mAuth.getCurrentUser().isAnonymous()) {
            llNameInfo.setVisibility(View.GONE);
            buttonPassword.setVisibility(View.GONE);
            tvTopChatName.setText("");
            ivCheckMark.setVisibility(View.GONE);
            ivCheckBox.setImageResource(R.drawable.checkbox_checked);

        } else {
            tvSubTitle.setText("Not Subscribed");
            llNameInfo.setVisibility(View.GONE);
            emailString = mAuth.getCurrentUser().getEmail();

            // The cached profile decides how much can be shown. When it is null only the
            // email-less defaults remain, and no Google client is built, so log out skips the
            // Google sign-out.
            final UserProfileJson userProfile = HorseProvider.getUserProfile();
            if (userProfile == null) {
                buttonPassword.setVisibility(View.GONE);
                tvTopChatName.setText("");
                ivCheckMark.setVisibility(View.GONE);
                ivCheckBox.setImageResource(R.drawable.checkbox_checked);

            } else {
                llNameInfo.setVisibility(View.VISIBLE);

                // A missing type counts the same as SubscriptionType.None. Any other type shows
                // the "Active" / "Subscription" labels.
                if (userProfile.getSubType() == null || userProfile.getSubType() == SubscriptionType.None) {
                    ivCheckMark.setVisibility(View.GONE);
                    ivCheckBox.setImageResource(R.drawable.checkbox_checked);
                } else {
                    tvSubStatus.setText("Active");
                    tvSubTitle.setText("Subscription");
                }

                // The email row is shown only when Firebase returned a non-empty address.
                if (emailString == null || emailString.length() == 0) {
                    tvTopChatName.setText("");
                    tvEmailIndicator.setVisibility(View.GONE);
                    tvName.setVisibility(View.GONE);
                } else {
                    tvName.setVisibility(View.VISIBLE);
                    tvEmailIndicator.setVisibility(View.VISIBLE);
                    if (emailString == null)
                        emailString = "";
                    tvName.setText(emailString);
                }

                // The chat name row is visible only for a non-empty name. Otherwise the name view
                // is GONE, so the "<Not set>" text written further down stays hidden.
                if (userProfile.ChatName != null && userProfile.ChatName.length() != 0) {
                    tvTopChatName.setVisibility(View.VISIBLE);
                    userNameIndicator.setVisibility(View.VISIBLE);
                    tvTopChatName.setText(userProfile.ChatName);
                } else {
                    tvTopChatName.setText("");
                    userNameIndicator.setVisibility(View.INVISIBLE);
                    tvTopChatName.setVisibility(View.GONE);
                    userNameIndicator.setVisibility(View.GONE);

                }

                // Builds a sign-in client that requests the email scope. The log-out handler needs
                // it connected to call GoogleSignInApi.signOut.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail().build();
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
                mGoogleApiClient.connect();

                // The profile is read from HorseProvider a second time. A null result here shows
                // "<Error Loading>" in the expiration field.
                final UserProfileJson thisUser = HorseProvider.getUserProfile();

                if (thisUser == null) {
                    tvSubExpr.setText("<Error Loading>");
                } else {
                    if (thisUser.ChatName != null && thisUser.ChatName.length() != 0) {
                        tvTopChatName.setText(thisUser.ChatName);
                    } else {
                        tvTopChatName.setText("<Not set>");
                    }

                    // no subscription type means there is no expiration to show
                    if (thisUser.getSubType() == null) {
                        return;
                    }

                    // Only the Premium and PremiumPlus types show an expiration. Every other type
                    // leaves the field empty.
                    switch (thisUser.getSubType()) {
                        case Premium:
                        case PremiumPlus: {
                            // The pre-formatted date is shown first, so it stays on screen if
                            // parsing SubExpirationUtc below throws.
                            tvSubExpr.setText(thisUser.getExpirationDate());
                            // Parses SubExpirationUtc as a UTC timestamp. For example,
                            // "2030-01-15T18:30:00" parses to 15 Jan 2030 18:30 UTC.
                            SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss");
                            iso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            try {
                                Date dt = iso8601DateFormat.parse(thisUser.SubExpirationUtc);
                                Calendar cal = Calendar.getInstance();
                                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                                // Compares epoch milliseconds, so the calendar's time zone does
                                // not change the result. A past expiration shows "Not Available"
                                // instead of a date.
                                if (dt.getTime() < cal.getTime().getTime()) {
                                    tvSubExpr.setText("Not Available");
                                } else {
                                    // Formats the expiration in UTC. The example above becomes
                                    // "Expires 01-15-30, 06:30 PM".
                                    SimpleDateFormat outputFMT = new SimpleDateFormat("MM-dd-yy, hh:mm a");
                                    outputFMT.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    String stats = outputFMT.format(dt);
                                    tvSubExpr.setText("Expires " + stats);
                                }
                            } catch (Exception theException) {

                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends this activity so it is removed from the back stack.
        finish();
    }

    /**
     * Wires every button on the screen. The log-out and password buttons each build a fresh
     * confirmation dialog from the shared dialog_confirmation layout on every click.
     */
    public void setClickListeners() {
        buttonLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(SettingsActivity.this);
                dialog.setContentView(R.layout.dialog_confirmation);
                TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                TextView tvCancel = dialog.findViewById(R.id.tvCancel);
                TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
                tvTitle.setText("Log Out?");
                tvConfirm.setText("Yes");
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Signs out of Firebase and Facebook unconditionally. Google sign-out
                        // happens only when onStart built a client.
                        mAuth.signOut();
                        LoginManager.getInstance().logOut();

                        if(mGoogleApiClient != null) {
                            // The Google sign-out completes asynchronously. The toast uses the
                            // application context because by then this activity may already be
                            // finished.
                            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                                    new ResultCallback<Status>() {
                                        @Override
                                        public void onResult(Status status) {
                                            Toast.makeText(getApplicationContext(), "Logged Out", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                        // Drops the cached profile so the next screen and later settings visits do
                        // not show the previous account.
                        HorseProvider.clearUserProfile();
                        dialog.dismiss();
                        // Navigates to registration options and finishes. Navigation happens
                        // immediately, without waiting for the Google sign-out callback.
                        NavigationHelper.gotoRegOptionsActivity(SettingsActivity.this);
                        finish();
                    }
                });
                dialog.show();
            }
        });

        buttonSub.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NavigationHelper.gotoSubscription(SettingsActivity.this);
            }
        });

        buttonPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(SettingsActivity.this);
                dialog.setContentView(R.layout.dialog_confirmation);
                TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                TextView tvCancel = dialog.findViewById(R.id.tvCancel);
                TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
                tvTitle.setText("A reset link will be sent to your email.");
                tvConfirm.setText("Ok");
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Sends the reset email to the current user's address. This button is
                        // hidden in onStart for anonymous users and for users without a profile.
                        FirebaseAuth.getInstance().sendPasswordResetEmail(mAuth.getCurrentUser().getEmail()).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // The dialog is dismissed only on success. On failure it stays
                                // open so the user can retry or cancel.
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "Email sent.");
                                    Toast.makeText(SettingsActivity.this, "Email Sent", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(SettingsActivity.this, "Email not recognized. ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        });

        flNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        LinearLayout twitter = (LinearLayout)findViewById(R.id.llTwitter);
        LinearLayout facebook= (LinearLayout)findViewById(R.id.llFacebook);
        LinearLayout rateApp= (LinearLayout)findViewById(R.id.llRateApp);
        LinearLayout support = (LinearLayout)findViewById(R.id.llSupport);
        LinearLayout faq = (LinearLayout)findViewById(R.id.llFAQ);

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openFacebookPage(SettingsActivity.this, "com.norbevik.trackwiz");
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openGooglePlayStore(SettingsActivity.this, "com.norbevik.trackwiz");
            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // First tries the Twitter app's URI scheme. If no app handles it,
                    // startActivity throws and the catch opens the web profile instead.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=trackwizapp"));
                    startActivity(i);
                } catch (Exception e) {
                    // no Twitter app, revert to browser
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/trackwizapp"));
                    startActivity(i);
                }
            }
        });

        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Support and FAQ both open the same form activity.
                NavigationHelper.gotoJotFormActivity(SettingsActivity.this);
            }
        });

        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.gotoJotFormActivity(SettingsActivity.this);
            }
        });

        setNotificationsSwitchesListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow (enabled in onCreate) closes the screen like back. The event is
            // still passed to the superclass afterwards.
            case android.R.id.home: {
                finish();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the favorite-horse switch and its gate. Users who are unsubscribed, or who have no
     * profile or no type, see the switch off. Subscribers see their stored preference.
     */
    private void setNotificationsSwitchesListeners() {

        final UserProfileJson profile = HorseProvider.getUserProfile();
        if (profile == null || profile.getSubType() == null || !profile.isSubscribed()) {
            // The initial state is set before the listener is attached, so this setChecked does
            // not send or clear the favorite token.
            favoriteHorseSwitch.setChecked(false);
        } else {
            favoriteHorseSwitch.setChecked(HorseProvider.favoriteNotificationsEnabled());
        }

        favoriteHorseSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        final UserProfileJson userProfile = HorseProvider.getUserProfile();
                        // The subscription is re-checked at toggle time because the profile may
                        // have changed since setup.
                        if (userProfile == null || userProfile.getSubType() == null || !userProfile.isSubscribed()) {

                            if(isChecked) {
                                Toast.makeText(getApplicationContext(), "Premium Required", Toast.LENGTH_SHORT).show();
                                // Reverting to false fires this listener again with isChecked
                                // false. For a non-subscriber that pass does nothing, so no loop
                                // or token call occurs.
                                favoriteHorseSwitch.setChecked(false);
                            }
                        } else {
                            // For subscribers the preference is stored first, then the favorite
                            // token is registered when the switch is turned on and cleared when it
                            // is turned off.
                            HorseProvider.setFavoriteNotifications(isChecked);

                            if (!isChecked) {
                                HorseProvider.clearFavoriteToken(SettingsActivity.this);
                            } else {
                                HorseProvider.sendFavoriteToken(SettingsActivity.this);
                            }
                        }
                    }
                }
        );
    }
}
