package com.norbevik.trackwiz.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norbevik.trackwiz.Activities.AboutActivity;
import com.norbevik.trackwiz.Activities.ChatActivity;
import com.norbevik.trackwiz.Activities.HorseViewActivity;
import com.norbevik.trackwiz.Activities.HowItWorksActivity;
import com.norbevik.trackwiz.Activities.LobbyActivity;
import com.norbevik.trackwiz.Activities.MainActivity;
import com.norbevik.trackwiz.Activities.RegistrationActivity;
import com.norbevik.trackwiz.Activities.SettingsActivity;
import com.norbevik.trackwiz.Activities.SubscriptionActivity;
import com.norbevik.trackwiz.Activities.TipSheetActivity;
import com.norbevik.trackwiz.Activities.TipSheetTrackActivity;
import com.norbevik.trackwiz.Activities.TopHorseActivity;
import com.norbevik.trackwiz.Activities.TopJockeyActivity;
import com.norbevik.trackwiz.Activities.TopLongshotActivity;
import com.norbevik.trackwiz.Activities.UnsubscribeActivity;
import com.norbevik.trackwiz.Activities.UnsubscribeConfirmationActivity;
import com.norbevik.trackwiz.Models.UnsubscribeSurvey;
import com.norbevik.trackwiz.R;

/**
 * Starts every screen and outside app the others leave for. The screens read what they show from
 * HorseProvider, so only the unsubscribe confirmation carries an extra.
 */
public class NavigationHelper {

    /**
     * Going back to the lobby closes the screens above it, and an open lobby is reused rather
     * than started a second time.
     */
    public static void gotoLobby(Activity activity)
    {
        Intent intent = new Intent(activity, LobbyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * The registration screen also relaunches itself to run its sign-in check again, so an open
     * one is closed and created anew (clear-top without single-top).
     */
    public static void gotoRegOptionsActivity(Activity activity)
    {
        Intent intent = new Intent(activity, RegistrationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void gotoMainActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public static void gotoSubscription(Activity activity)
    {
        activity.startActivity(new Intent(activity, SubscriptionActivity.class));
    }

    public static void gotoTipSheetActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity, TipSheetActivity.class));
    }

    public static void gotoTipSheetTrackActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity, TipSheetTrackActivity.class));
    }

    public static void gotoHorseDetailsActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity, HorseViewActivity.class));
    }

    public static void gotoChatActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity, ChatActivity.class));
    }

    public static void gotoSettings(Activity activity)
    {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public static void gotoHowItWorks(Activity activity)
    {
        activity.startActivity(new Intent(activity, HowItWorksActivity.class));
    }

    public static void gotoAboutActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    public static void gotoTopJockeys(Activity activity)
    {
        activity.startActivity(new Intent(activity, TopJockeyActivity.class));
    }

    public static void gotoTopHorses(Activity activity)
    {
        activity.startActivity(new Intent(activity, TopHorseActivity.class));
    }

    public static void gotoTopLongshots(Activity activity)
    {
        activity.startActivity(new Intent(activity, TopLongshotActivity.class));
    }

    public static void goToUnsubscribe(Activity activity)
    {
        activity.startActivity(new Intent(activity, UnsubscribeActivity.class));
    }

    /**
     * The confirmation screen reads the survey back with getSerializableExtra("UnsubscribeSurvey").
     */
    public static void goToUnsubscribingConfirmation(Activity activity, UnsubscribeSurvey survey)
    {
        Intent intent = new Intent(activity, UnsubscribeConfirmationActivity.class);
        intent.putExtra("UnsubscribeSurvey", survey);
        activity.startActivity(intent);
    }

    /**
     * The support and FAQ form is a web form, opened in the browser.
     */
    public static void gotoJotFormActivity(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.jotform_url))));
    }

    /**
     * The page address is a string resource; the package id the callers pass is not part of it.
     */
    public static void openFacebookPage(Activity activity, String packageName)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.facebook_page_url))));
    }

    /**
     * Tries the Play Store app first and falls back to the store's web page, e.g. for
     * "com.norbevik.trackwiz" market://details?id=com.norbevik.trackwiz.
     */
    public static void openGooglePlayStore(Context context, String packageName)
    {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shares the app as an invitation: ReferralHelper makes the user's referral dynamic link
     * (it names the package itself) and mails it.
     */
    public static void openShareOptions(Activity activity, String packageName)
    {
        ReferralHelper.setContext(activity);
        ReferralHelper.createLink();
    }
}
