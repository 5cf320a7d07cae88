/*
 * Sets up the navigation drawer that the app's screens share. initializeDrawer ties the drawer
 * toggle to the toolbar, attaches a click handler to each menu row, highlights the row for the
 * calling activity and shows the app version. Rows that open in-app screens compare the caller's
 * exact class with the target, so choosing the screen already shown just closes the drawer. The
 * win/place/show and upcoming lines for top horses, top jockeys and longshots come from
 * HorseProvider's lobby menu stats, both at setup and whenever updateStats is called. The alert
 * switch follows the subscription state of the user profile from HorseProvider.
 */
package com.norbevik.trackwiz.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norbevik.trackwiz.Activities.AboutActivity;
import com.norbevik.trackwiz.Activities.HowItWorksActivity;
import com.norbevik.trackwiz.Activities.LobbyActivity;
import com.norbevik.trackwiz.Activities.SettingsActivity;
import com.norbevik.trackwiz.Activities.SubscriptionActivity;
import com.norbevik.trackwiz.Activities.TopHorseActivity;
import com.norbevik.trackwiz.Activities.TopJockeyActivity;
import com.norbevik.trackwiz.Activities.TopLongshotActivity;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.LobbyMenuStatusJson;
import com.norbevik.trackwiz.WebApi.UserProfileJson;

/**
 * Has no fields and only static methods. All the state it touches lives in the views found inside
 * the DrawerLayout passed in, so every call needs a drawer whose layout contains the view ids it
 * looks up.
 */
public class DrawerHelper {

    /**
     * Runs four steps in order: the toggle, the row handlers, the current-row highlight, then the
     * version label. Any exception inside the try, such as a null view from a missing id, is sent
     * to UtilityHelper.report. It also skips every step after the one that failed, so an error in
     * manageDrawerActions leaves the highlight and version unset.
     */
    public static void initializeDrawer(final Activity activity, Toolbar toolbar, final DrawerLayout drawerLayout)
    {

        try {
            ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            // Registering the toggle as the drawer listener lets it animate the toolbar's
            // navigation icon as the drawer opens and closes.
            drawerLayout.setDrawerListener(mDrawerToggle);
            // Brings the toggle's indicator into line with the drawer's current open or closed
            // state. Without it the icon can show the wrong state until the drawer first moves.
            mDrawerToggle.syncState();

            manageDrawerActions(activity, drawerLayout);
            manageDrawerSelectedItem(activity, drawerLayout);

            setVersionNumber(activity, drawerLayout);
        }
        catch (Exception e)
        {
            UtilityHelper.report(e);
        }


    }

    /**
     * Looks up the same nine stat views that manageDrawerActions fills at setup and writes them
     * again. A screen can refresh the numbers after new stats arrive without rebuilding the click
     * handlers.
     */
    public static void updateStats(DrawerLayout drawer)
    {
        TextView tvTopHorsesWps = drawer.findViewById(R.id.topHorsesPlace);
        TextView tvTopHorsesStarts =  drawer.findViewById(R.id.topHorseStarts);
        TextView tvTopHorsesUpcoming =  drawer.findViewById(R.id.topHorsesRemaining);

        TextView tvTopJockeysWps =  drawer.findViewById(R.id.topJockeysPlace);
        TextView tvTopJockeysStarts = drawer.findViewById(R.id.topJockeystopJockeysStarts);
        TextView tvTopJockeysUpcoming =  drawer.findViewById(R.id.topJockeysRemaining);

        TextView tvLongshotStarts = drawer.findViewById(R.id.longshotStarts);
        TextView tvLongshotWps =  drawer.findViewById(R.id.longshotPlace);
        TextView tvLongshotUpcoming = drawer.findViewById(R.id.longshotRemaining);



        // The longshot arguments go Starts then WPS, which is the reverse of the horse and jockey
        // groups. This matches setStats's parameter order, so keep the two in step.
        setStats(tvTopHorsesWps, tvTopHorsesStarts, tvTopHorsesUpcoming,
                tvTopJockeysWps, tvTopJockeysStarts, tvTopJockeysUpcoming,
                tvLongshotStarts, tvLongshotWps, tvLongshotUpcoming);
    }


    /**
     * Finds every menu row and attaches its click handler, fills the stat lines once, and binds
     * the alert switch to the user's subscription state. Each findViewById result is used without
     * a null check, so every id must exist in the drawer layout.
     */
    private static void manageDrawerActions(final Activity activity, final DrawerLayout drawer)
    {

        LinearLayout llLobby = drawer.findViewById(R.id.llLobby);
        LinearLayout llSettings = drawer.findViewById(R.id.llSettings);

        LinearLayout llPremium = drawer.findViewById(R.id.llPremium);

        LinearLayout llTopJockeys = drawer.findViewById(R.id.llTopJockeys);

        LinearLayout llTopHorses = drawer.findViewById(R.id.llTopHorses);

        LinearLayout llTopLongshots = drawer.findViewById(R.id.llTopLongshots);
        LinearLayout llAbout = drawer.findViewById(R.id.llAbout);
        LinearLayout llHowItWorks = drawer.findViewById(R.id.llHowItWorks);

        LinearLayout llTwitter = drawer.findViewById(R.id.llTwitter);
        LinearLayout llMVP = drawer.findViewById(R.id.llMVP);
        LinearLayout llShare = drawer.findViewById(R.id.llShare);

        LinearLayout llProfile = drawer.findViewById(R.id.llProfile);

        LinearLayout llBestBet = drawer.findViewById(R.id.llBestBet);
        LinearLayout llFacebook = drawer.findViewById(R.id.llFacebook);
        LinearLayout llRateApp = drawer.findViewById(R.id.llRateApp);

        LinearLayout llTicket = drawer.findViewById(R.id.llTicket);





        TextView tvTopHorsesWps = drawer.findViewById(R.id.topHorsesPlace);
        TextView tvTopHorsesStarts =  drawer.findViewById(R.id.topHorseStarts);
        TextView tvTopHorsesUpcoming =  drawer.findViewById(R.id.topHorsesRemaining);

        TextView tvTopJockeysWps =  drawer.findViewById(R.id.topJockeysPlace);
        TextView tvTopJockeysStarts = drawer.findViewById(R.id.topJockeystopJockeysStarts);
        TextView tvTopJockeysUpcoming =  drawer.findViewById(R.id.topJockeysRemaining);

        TextView tvLongshotStarts = drawer.findViewById(R.id.longshotStarts);
        TextView tvLongshotWps =  drawer.findViewById(R.id.longshotPlace);
        TextView tvLongshotUpcoming = drawer.findViewById(R.id.longshotRemaining);


        // Declared final so the switch listener below can refer to it.
        final SwitchCompat switchCompat = drawer.findViewById(R.id.switchAlertDrawer);


        setStats(tvTopHorsesWps, tvTopHorsesStarts, tvTopHorsesUpcoming,
                tvTopJockeysWps, tvTopJockeysStarts, tvTopJockeysUpcoming,
                tvLongshotStarts, tvLongshotWps, tvLongshotUpcoming);

        // The Facebook and rate-app rows pass a fixed package string. The share row further down
        // passes activity.getPackageName() instead.
        llFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationHelper.openFacebookPage(activity, "com.norbevik.trackwiz");

                drawer.closeDrawers();
            }
        });

        llRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationHelper.openGooglePlayStore(activity, "com.norbevik.trackwiz");

                drawer.closeDrawers();
            }
        });

        llTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticket row leads to the same HowItWorks screen as the how-it-works row, but
                // only on API level 26 or later. Older devices get an info dialog instead, and the
                // drawer stays open behind it.
                if(Build.VERSION.SDK_INT>=26) {
                    if (activity.getClass() != HowItWorksActivity.class) {

                        NavigationHelper.gotoHowItWorks(activity);

                        drawer.closeDrawers();
                    } else {
                        drawer.closeDrawers();
                    }
                }else {
                    ViewHelper.displayInfoDialog(activity,"Unavailable","Device Not Supported");
                }

            }
        });

        LinearLayout llFaq = drawer.findViewById(R.id.llFAQ);
        // Unlike the other in-app rows, the FAQ row has no current-screen check and does not close
        // the drawer before opening its activity.
        llFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.gotoJotFormActivity(activity);
            }
        });

        // swallows clicks so they don't pass through the empty area of the drawer
        LinearLayout llBlankspace = drawer.findViewById(R.id.blankspace);
        llBlankspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Same pattern as the rows below: getClass() is compared with one exact class, so a
        // subclass of LobbyActivity would not count as the current screen and would navigate
        // anyway. Both branches close the drawer, so a tap on the current screen's row only
        // dismisses it.
        llLobby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getClass() != LobbyActivity.class) {

                    NavigationHelper.gotoLobby(activity);

                    drawer.closeDrawers();
                } else {
                    drawer.closeDrawers();
                }

            }
        });

        llSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getClass() != SettingsActivity.class) {

                    NavigationHelper.gotoSettings(activity);

                    drawer.closeDrawers();
                } else {
                    drawer.closeDrawers();
                }

            }
        });

        // The profile row goes to the same SettingsActivity as the settings row, with the same
        // check against the current screen.
        llProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getClass() != SettingsActivity.class) {

                    NavigationHelper.gotoSettings(activity);

                    drawer.closeDrawers();
                } else {
                    drawer.closeDrawers();
                }

            }
        });

        llPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getClass() != SubscriptionActivity.class) {

                    NavigationHelper.gotoSubscription(activity);

                    drawer.closeDrawers();
                } else {
                    drawer.closeDrawers();
                }
            }
        });


        llTopJockeys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getClass() != TopJockeyActivity.class) {

                    NavigationHelper.gotoTopJockeys(activity);

                    drawer.closeDrawers();
                } else {
                    drawer.closeDrawers();
                }

            }
        });

        llTopHorses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getClass() != TopHorseActivity.class) {

                    NavigationHelper.gotoTopHorses(activity);

                    drawer.closeDrawers();
                } else {
                    drawer.closeDrawers();
                }
            }
        });

        llTopLongshots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getClass() != TopLongshotActivity.class) {

                    NavigationHelper.gotoTopLongshots(activity);

                    drawer.closeDrawers();
                } else {
                    drawer.closeDrawers();
                }

            }
        });

        llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity.getClass() != AboutActivity.class) {

                    NavigationHelper.gotoAboutActivity(activity);

                    drawer.closeDrawers();
                } else {
                    drawer.closeDrawers();
                }
            }
        });

        llHowItWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity.getClass() != HowItWorksActivity.class) {

                    NavigationHelper.gotoHowItWorks(activity);

                    drawer.closeDrawers();
                } else {
                    drawer.closeDrawers();
                }
            }
        });

        llTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // try the Twitter app first, fall back to the browser
                try {

                    // startActivity throws when no installed app handles the twitter scheme. That
                    // sends control to the catch, which opens the web profile with a normal view
                    // intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name=exampleapp"));
                    activity.startActivity(intent);
                } catch (Exception e) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/exampleapp")));
                }

            }
        });


        llMVP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a plain view intent for the page, so whatever app handles web links opens
                // it. The drawer is not closed.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/mvp/")));
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the running app's own package name to the share options.
                NavigationHelper.openShareOptions(activity, activity.getPackageName());
            }
        });



        // The premium row is shown by default and hidden only when the profile is non-null, has a
        // non-null subscription type and reports isSubscribed.
        UserProfileJson profileJson = HorseProvider.getUserProfile();

        llPremium.setVisibility(View.VISIBLE);

        if(profileJson != null && profileJson.getSubType() != null && profileJson.isSubscribed()) {

            // Subscribers see their stored favorite-notification preference. Everyone else sees
            // the switch off.
            boolean favoriteNotifications = HorseProvider.favoriteNotificationsEnabled();

            switchCompat.setChecked(favoriteNotifications);
            llPremium.setVisibility(View.GONE);
        }else {
            switchCompat.setChecked(false);
        }

        // This is the same object as switchCompat. The listener uses it to flip the switch back.
        // When it does, the listener runs again with isChecked false, which matches neither branch
        // for a non-subscriber, so the reset does not loop.
        final SwitchCompat finalSwitchCompat = switchCompat;
        // The listener is attached after the initial setChecked calls above, so those calls do not
        // trigger it or send tokens.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // The profile is read again on every toggle, so a subscription that starts or ends
                // after the drawer was built is taken into account.
                UserProfileJson profileJson = HorseProvider.getUserProfile();
                if(profileJson != null && profileJson.getSubType() != null && profileJson.isSubscribed()) {

                    // The preference is saved first. Then the favorite token is cleared when the
                    // switch turns off or sent when it turns on, so the stored flag and the token
                    // action always match the switch.
                    HorseProvider.setFavoriteNotifications(isChecked);

                    if(!isChecked){

                        HorseProvider.clearFavoriteToken(activity);

                    }else {

                        HorseProvider.sendFavoriteToken(activity);
                    }

                }else if(isChecked){

                    Toast.makeText(activity, "Premium Required", Toast.LENGTH_SHORT).show();

                    finalSwitchCompat.setChecked(false);
                }
            }
        });
    }


    /**
     * Fills the version label from the installed package's info, for example a versionName of 1.2
     * and a versionCode of 15 give "Version v1.2 b15".
     */
    private static void setVersionNumber(final Activity activity, final DrawerLayout drawer){
        String version;

        TextView tvVersion = drawer.findViewById(R.id.tvVersion);
        // This placeholder stays on screen if the package lookup below throws.
        tvVersion.setText("Version -");

        try
        {

            Context context = activity.getApplicationContext();


            // A flags value of 0 asks for the basic PackageInfo only. versionName and versionCode
            // come from that.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

            version = ("v" + pInfo.versionName + " b" + pInfo.versionCode);

            tvVersion.setText("Version " + version );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

    }

    /**
     * At most one branch runs, chosen by the caller's exact class. Screens not listed, such as
     * SettingsActivity, leave every row in its default look.
     */
    private static void manageDrawerSelectedItem(Activity activity, DrawerLayout drawer)
    {
        // highlights the drawer entry of the current screen

        if(activity.getClass() == LobbyActivity.class)
        {

            LinearLayout llLobby = drawer.findViewById(R.id.llLobby);
            ImageView ivLobby = drawer.findViewById(R.id.ivLobby);
            TextView tvLobby = drawer.findViewById(R.id.tvLobby);

            // The lobby row alone uses the trackWiz_blue2 background. The other highlighted rows
            // use trackWiz_dark1, and every branch sets the text to trackWiz_white.
            llLobby.setBackgroundColor(activity.getResources().getColor(R.color.trackWiz_blue2));
            ivLobby.setImageResource(R.drawable.menu_redhorse);
            tvLobby.setTextColor(activity.getResources().getColor(R.color.trackWiz_white));

        }
        else if(activity.getClass() == SubscriptionActivity.class)
        {

            LinearLayout llSubscription = drawer.findViewById(R.id.llPremium);
            ImageView ivSubscription = drawer.findViewById(R.id.ivPremium);
            TextView tvSubcription = drawer.findViewById(R.id.tvPremium);

            llSubscription.setBackgroundColor(activity.getResources().getColor(R.color.trackWiz_dark1));
            ivSubscription.setImageResource(R.drawable.menu_redhorse);
            tvSubcription.setTextColor(activity.getResources().getColor(R.color.trackWiz_white));

        }
        else if(activity.getClass() == TopJockeyActivity.class)
        {

            LinearLayout llTopJockeys = drawer.findViewById(R.id.llTopJockeys);
            ImageView ivTopJockeys = drawer.findViewById(R.id.ivTopJockeys);
            TextView tvTopJockeys = drawer.findViewById(R.id.tvTopJockeys);

            llTopJockeys.setBackgroundColor(activity.getResources().getColor(R.color.trackWiz_dark1));
            ivTopJockeys.setImageResource(R.drawable.menu_redhorse);
            tvTopJockeys.setTextColor(activity.getResources().getColor(R.color.trackWiz_white));

        }
        else if(activity.getClass() == TopHorseActivity.class)
        {

            // The top-horses branch changes only the background and text color. It does not swap
            // the row's icon the way the other branches do.
            LinearLayout llTopHorse = drawer.findViewById(R.id.llTopHorses);
            TextView tvTopHorse = drawer.findViewById(R.id.tvTopHorses);

            llTopHorse.setBackgroundColor(activity.getResources().getColor(R.color.trackWiz_dark1));
            tvTopHorse.setTextColor(activity.getResources().getColor(R.color.trackWiz_white));

        }
        else if(activity.getClass() == TopLongshotActivity.class)
        {

            LinearLayout llTopLongshots = drawer.findViewById(R.id.llTopLongshots);
            ImageView ivTopLongshots = drawer.findViewById(R.id.ivTopLongshots);
            TextView tvTopLongshots = drawer.findViewById(R.id.tvTopLongshots);

            llTopLongshots.setBackgroundColor(activity.getResources().getColor(R.color.trackWiz_dark1));
            ivTopLongshots.setImageResource(R.drawable.menu_redhorse);
            tvTopLongshots.setTextColor(activity.getResources().getColor(R.color.trackWiz_white));

        }
        else if(activity.getClass() == AboutActivity.class)
        {

            LinearLayout llAbout = drawer.findViewById(R.id.llAbout);
            ImageView ivAbout = drawer.findViewById(R.id.ivAbout);
            TextView tvAbout = drawer.findViewById(R.id.tvAbout);

            llAbout.setBackgroundColor(activity.getResources().getColor(R.color.trackWiz_dark1));
            ivAbout.setImageResource(R.drawable.menu_redhorse);
            tvAbout.setTextColor(activity.getResources().getColor(R.color.trackWiz_white));

        }

        else if(activity.getClass() == HowItWorksActivity.class)
        {

            // These locals reuse the About names but point at the how-it-works row, icon and
            // label.
            LinearLayout llAbout = drawer.findViewById(R.id.llHowItWorks);
            ImageView ivAbout = drawer.findViewById(R.id.ivHowItWorks);
            TextView tvAbout = drawer.findViewById(R.id.tvHowItWorks);

            llAbout.setBackgroundColor(activity.getResources().getColor(R.color.trackWiz_dark1));
            ivAbout.setImageResource(R.drawable.menu_redhorse);
            tvAbout.setTextColor(activity.getResources().getColor(R.color.trackWiz_white));

        }
    }


    /**
     * Writes three lines per group. WPS is win plus place plus show, and Starts adds the no-place
     * count on top. For example, 3 wins, 2 places, 1 show and 4 no-places give "WPS 6" and "Starts
     * 10". Upcoming is the remaining count shown as it is.
     */
    private static void setStats(TextView tvTopHorsesWps, TextView tvTopHorsesStarts, TextView tvTopHorsesUpcoming,
                                TextView tvTopJockeysWps, TextView tvTopJockeysStarts, TextView tvTopJockeysUpcoming,
                                TextView tvLongshotStarts, TextView tvLongshotWps, TextView tvLongshotUpcoming)
    {
        LobbyMenuStatusJson statsJson = HorseProvider.getLobbyMenuStats();

        // When no stats are available, nothing is written and every view keeps whatever text it
        // had before.
        if(statsJson != null) {

            // The jockeys Starts label has two spaces after the word, unlike the other Starts
            // labels.
            tvTopJockeysStarts.setText("Starts  " + (statsJson.TopJockeysWin + statsJson.TopJockeysPlace + statsJson.TopJockeysShow + statsJson.TopJockeysNoPlace));
            tvTopHorsesWps.setText("WPS " + (statsJson.TopHorsesWin + statsJson.TopHorsesPlace + statsJson.TopHorsesShow));
            tvTopHorsesStarts.setText("Starts " + (statsJson.TopHorsesWin + statsJson.TopHorsesPlace + statsJson.TopHorsesShow + statsJson.TopHorsesNoPlace));
            tvTopJockeysWps.setText("WPS " + (statsJson.TopJockeysWin + statsJson.TopJockeysPlace + statsJson.TopJockeysShow));
            tvLongshotStarts.setText("Starts " + (statsJson.LongshotsWin + statsJson.LongshotsPlace + statsJson.LongshotsShow + statsJson.LongshotsNoPlace));
            tvLongshotWps.setText("WPS " + (statsJson.LongshotsWin + statsJson.LongshotsPlace + statsJson.LongshotsShow));

            tvLongshotUpcoming.setText("Upcoming " + statsJson.LongshotsRemaining);
            tvTopHorsesUpcoming.setText("Upcoming " + statsJson.TopHorsesRemaining);
            tvTopJockeysUpcoming.setText("Upcoming " + statsJson.TopJockeysRemaining);
        }


    }


}
