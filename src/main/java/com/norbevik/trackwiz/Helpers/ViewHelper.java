/*
 * Builds and shows the app's modal dialogs, styled text pieces and a few device helpers (screen
 * size, permission checks, screenshots, feedback email) as static methods that take the calling
 * Activity or Context. The ticket flow is the most involved part. displayTicketProblemDialog lets
 * the user confirm or edit a scanned ticket's date, track, race, bet type and horse, and writes
 * each choice into TicketParseHelper's shared found values. Dismissing it after a confirmed
 * correction sends those values to CheckForWinner, whose answer opens displayTicketResultDialog.
 * That result dialog can reopen the correction dialog, so the two alternate until the user leaves
 * without correcting, and then the saved values are reset. Dialog sizes are fractions of the pixel
 * screen size returned by getScreenWidth and getScreenHeight.
 */
package com.norbevik.trackwiz.Helpers;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norbevik.trackwiz.Adapters.SearchCursorAdapter;
import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.Models.TicketScanResult;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.google.firebase.auth.FirebaseUser;
import com.koushikdutta.async.future.FutureCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Helper methods for view related interactions
 */

public class ViewHelper {

    /**
     *
     * @param r - resources used to resolve the color
     * @param ssBuilder - original string will be appended to the end of the string builder
     * @param message - text to append
     * @param valPropSize - relative text size
     * @param colorId - color resource of the text
     */
    public static void appendSpannable(
            Resources r
            , SpannableStringBuilder ssBuilder
            , String message
            , float valPropSize
            , @ColorRes int colorId
    ) {

        // A null message is treated as empty, so the spans below cover zero characters instead of
        // failing on message.length().
        if(message == null){
            message = "";
        }

        //append message with size and color
        SpannableString spanString = new SpannableString(message);
        // Both spans run from 0 to the message length with SPAN_EXCLUSIVE_EXCLUSIVE, so text
        // appended to the builder after this piece does not take on its size or color. A
        // valPropSize of 1.5 draws the piece at 150% of the surrounding text size.
        spanString.setSpan(new RelativeSizeSpan(valPropSize), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getColor turns the color resource id into its actual color value, so colorId must be a
        // resource id, not a raw color; an unknown id makes the lookup throw.
        spanString.setSpan(new ForegroundColorSpan(r.getColor(colorId)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssBuilder.append(spanString);

    }

    /**
     * Works like the overload above but adds only the color span, so the appended piece keeps the
     * size of the text around it.
     */
    public static void appendSpannable(
            Resources r
            , SpannableStringBuilder ssBuilder
            , String message
            , @ColorRes int colorId
    ) {

        // Null becomes empty for the same reason as in the other overload.
        if(message == null){
            message = "";
        }

        //append message with color
        SpannableString spanString = new SpannableString(message);
        spanString.setSpan(new ForegroundColorSpan(r.getColor(colorId)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssBuilder.append(spanString);

    }

    /**
     * Shows the progress bar and sets FLAG_NOT_TOUCHABLE on the activity's window, so the window
     * ignores every touch until enableUserInteraction clears the flag. Each call must be paired
     * with an enable call, or the screen stays unresponsive.
     */
    public static void disableUserInteraction(
            ProgressBar progress,
            Activity activity)
    {
        progress.setVisibility(View.VISIBLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Reverses disableUserInteraction. GONE hides the bar and also frees its layout space, and
     * clearing the flag lets touches through again.
     */
    public static void enableUserInteraction(
            ProgressBar progress,
            Activity activity)
    {
        progress.setVisibility(View.GONE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Clears only the window flag, to pair with the one-argument disableUserInteraction when no
     * progress bar is in use.
     */
    public static void enableUserInteraction(Activity activity)
    {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Blocks touches on the whole window without showing any progress indicator.
     */
    public static void disableUserInteraction(Activity activity)
    {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Prompt for users who have not registered, sized to 80% of screen width and 75% of screen
     * height in pixels; a 1080 by 1920 screen gives 864 by 1440.
     */
    public static void displayNonRegisteredDialog(final Activity activity)
    {
        View promptView = View.inflate(activity, R.layout.dialog_registration, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();

        Window window = dialog.getWindow();
        window.setLayout((int)(getScreenWidth(activity) * .8), (int)(getScreenHeight(activity) * .75));

        TextView btnRegister = (TextView)promptView.findViewById(R.id.tvRegister);
        TextView btnLater = (TextView)promptView.findViewById(R.id.tvLater);

        btnLater.setVisibility(View.VISIBLE);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register first logs the user out through HorseProvider, then opens the
                // registration options screen and closes the prompt.
                HorseProvider.userLoggedOut();
                NavigationHelper.gotoRegOptionsActivity(activity);
                dialog.dismiss();
            }
        });


        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView regDescription = (TextView)promptView.findViewById(R.id.register_description2);

        SpannableString ss2 = new SpannableString("free every day!");
        ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, ss2.length(), 0);
        // The plain prefix is set first and the bold span string is appended after it, so only the
        // trailing phrase is bold; append keeps the span because it adds to the existing text.
        regDescription.setText("As an added bonus, you'll get the first 2 races ");
        regDescription.append(ss2);

        dialog.setTitle("");
        dialog.show();
    }

    public static void displayLocationDialog(Context mContext){
        // The Context is cast to Activity, so callers must pass an Activity; any other Context
        // throws ClassCastException. The dialog takes 90% of the width and 80% of the height.
        Activity activity = (Activity)mContext;
        View promptView = View.inflate(activity, R.layout.dialog_location, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();

        Window window = dialog.getWindow();
        window.setLayout((int)(getScreenWidth(activity) * .9), (int)(getScreenHeight(activity) * .8));

        TextView btnYes = (TextView)promptView.findViewById(R.id.tvYes);
        TextView btnNo = (TextView)promptView.findViewById(R.id.tvNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer to this fine location request arrives in the activity's
                // onRequestPermissionsResult with request code 99, which that callback has to
                // check for.
                ActivityCompat.requestPermissions((Activity)mContext,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setTitle("");
        dialog.show();
    }

    /**
     * Review prompt. The cancel settings below keep it open until yes or no is pressed, and the
     * same Context-to-Activity cast rule applies.
     */
    public static void displayReviewDialog(final Context mContext){
        Activity activity = (Activity)mContext;
        View promptView = View.inflate(activity, R.layout.dialog_review_app, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();
        TextView btnYes = (TextView)promptView.findViewById(R.id.tvYes);
        TextView btnNo = (TextView)promptView.findViewById(R.id.tvNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes hands the decision to AppReviewHelper with the FavoriteHorseWin location,
                // which decides whether a review is actually requested.
                AppReviewHelper.determineWhetherToReview(AppReviewHelper.ReviewLocation.FavoriteHorseWin, mContext);
                dialog.dismiss();
            }
        });


        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Together these stop the back key and taps outside the window from closing the dialog, so
        // only its buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setTitle("");
        dialog.show();
    }

    /**
     * Update prompt with the same not-cancelable setup; the Context must be an Activity.
     */
    public static void displayUpdateDialog(final Context mContext){
        Activity activity = (Activity)mContext;
        View promptView = View.inflate(activity, R.layout.dialog_update_app, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();

        TextView btnYes = (TextView)promptView.findViewById(R.id.tvYes);
        TextView btnNo = (TextView)promptView.findViewById(R.id.tvNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes opens the store page for this app's own package name and resets the prompt
                // state in HorseProvider before closing.
                NavigationHelper.openGooglePlayStore(mContext, mContext.getPackageName());
                HorseProvider.resetPrompt();
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        dialog.setTitle("");
        dialog.show();
        // The width of 90% of the screen is applied after show(), and WRAP_CONTENT lets the height
        // follow the inflated layout.
        Window window = dialog.getWindow();
        window.setLayout((int)(getScreenWidth(activity) * .9), ViewGroup.LayoutParams.WRAP_CONTENT);



    }

    /**
     * Shows the ticket correction dialog and returns it. problemFlags is read by index as 0 date,
     * 1 race, 2 track, 3 bet type, 4 horse, and true shows that reason. hasScanProblem picks the
     * first panel, which lists the reasons and has a button that switches to the second panel.
     * When it is false, the second panel with the editable spinners opens directly. Every spinner
     * writes its choice straight into TicketParseHelper, so the dismiss listener sees the edited
     * values.
     */
    public static AlertDialog displayTicketProblemDialog(final Activity activity, boolean[] problemFlags, boolean hasScanProblem )
    {
        // Clears a corrected flag left over from an earlier dialog. Without this, dismissing this
        // dialog without pressing confirm could still start a winner check.
        TicketParseHelper.setUserCorrected(false);

        View promptView = View.inflate(activity, R.layout.dialog_problem_ticket, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();

        Window window = dialog.getWindow();
        window.setLayout((int)(getScreenWidth(activity) * .8), (int)(getScreenHeight(activity) * .75));

        TextView btnTryAgain = (TextView)promptView.findViewById(R.id.tvTryAgain);
        TextView btnLater = (TextView)promptView.findViewById(R.id.tvLater);

        TextView btnTryAgain2 = (TextView)promptView.findViewById(R.id.tvTryAgain2);
        TextView btnLater2 = (TextView)promptView.findViewById(R.id.tvLater2);


        final LinearLayout llTicketProblems = (LinearLayout)promptView.findViewById(R.id.llTicketProblems);
        final LinearLayout llTicketProblems2 = (LinearLayout)promptView.findViewById(R.id.llTicketProblems2);

        // Only one of the two panels is visible at a time; the later button on the first panel
        // swaps them.
        if(hasScanProblem){
            llTicketProblems.setVisibility(View.VISIBLE);
            llTicketProblems2.setVisibility(View.GONE);
        }
        else{
            llTicketProblems.setVisibility(View.GONE);
            llTicketProblems2.setVisibility(View.VISIBLE);
        }

        TextView tvTicketReasonBet = (TextView)promptView.findViewById(R.id.tvTicketReasonBet);
        TextView tvTicketReasonHorse = (TextView)promptView.findViewById(R.id.tvTicketReasonHorse);

        TextView tvTicketReasonDate = (TextView)promptView.findViewById(R.id.tvTicketReasonDate);
        TextView tvTicketReasonRace = (TextView)promptView.findViewById(R.id.tvTicketReasonRace);
        TextView tvTicketReasonTrack = (TextView)promptView.findViewById(R.id.tvTicketReasonTrack);

        TextView tvTicketReasonBet2 = (TextView)promptView.findViewById(R.id.tvTicketReasonBet2);
        TextView tvTicketReasonHorse2 = (TextView)promptView.findViewById(R.id.tvTicketReasonHorse2);

        TextView tvTicketReasonDate2 = (TextView)promptView.findViewById(R.id.tvTicketReasonDate2);
        TextView tvTicketReasonRace2 = (TextView)promptView.findViewById(R.id.tvTicketReasonRace2);
        TextView tvTicketReasonTrack2 = (TextView)promptView.findViewById(R.id.tvTicketReasonTrack2);

        // The reason views are toggled only when at least five flags are given. With a null or
        // shorter array they keep the visibility set in the layout.
        if(problemFlags != null && problemFlags.length >= 5) {
            tvTicketReasonDate.setVisibility(problemFlags[0] ? View.VISIBLE : View.GONE);
            tvTicketReasonRace.setVisibility(problemFlags[1] ? View.VISIBLE : View.GONE);
            tvTicketReasonTrack.setVisibility(problemFlags[2] ? View.VISIBLE : View.GONE);

            tvTicketReasonBet.setVisibility(problemFlags[3] ? View.VISIBLE : View.GONE);
            tvTicketReasonHorse.setVisibility(problemFlags[4] ? View.VISIBLE : View.GONE);

        }


        // Each label in the edit panel is black when TicketParseHelper already holds that value
        // and red when it is missing. A value counts as missing when the date or program number is
        // null, or when the race, track or bet value is zero or less.
        tvTicketReasonDate2.setTextColor(TicketParseHelper.getFoundDate() != null ? activity.getResources().getColor(R.color.trackWiz_black) : activity.getResources().getColor(R.color.trackWiz_red1));

        tvTicketReasonRace2.setTextColor(TicketParseHelper.getFoundRaceNumber() > 0 ? activity.getResources().getColor(R.color.trackWiz_black) : activity.getResources().getColor(R.color.trackWiz_red1));
        tvTicketReasonTrack2.setTextColor(TicketParseHelper.getFoundTrackId() > 0 ? activity.getResources().getColor(R.color.trackWiz_black) : activity.getResources().getColor(R.color.trackWiz_red1));

        tvTicketReasonBet2.setTextColor(TicketParseHelper.getFoundBetType() > 0 ? activity.getResources().getColor(R.color.trackWiz_black) : activity.getResources().getColor(R.color.trackWiz_red1));
        tvTicketReasonHorse2.setTextColor(TicketParseHelper.getFoundProgramNumber() != null ? activity.getResources().getColor(R.color.trackWiz_black) : activity.getResources().getColor(R.color.trackWiz_red1));

        Spinner spinner = (Spinner)promptView.findViewById(R.id.spinnerRace1);
        Spinner spinner2 = (Spinner)promptView.findViewById(R.id.spinnerRace2);
        Spinner spinner3 = (Spinner)promptView.findViewById(R.id.spinnerRace3);


        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = {"Jan","Feb","Mar","Apr","May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        // Day labels run from "1" to "31" for every month; index i stands for day i + 1.
        String[] days = new String[31];
        for(int i = 0; i < days.length; i++)
        {
            days[i] = i+1+"";
        }

        // Years run newest first as two-digit labels, from this year back nine years: index 0 is
        // this year. The listener maps index i back to year lastYear - i.
        final int lastYear = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = new String[10];
        for(int i = 0; i < years.length; i++)
        {
            years[i] = (lastYear - i) - 2000 + "";
        }


        Date dateToUse = TicketParseHelper.getFoundDate();

        // The found date, or now when none was found, is loaded into a UTC calendar that all three
        // date listeners share. Each listener changes one field and writes the whole date back, so
        // month, day and year picks add up to one date.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime((dateToUse == null ? new Date() : dateToUse));

        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, which matches the index into months, where 0 is "Jan".
        int month = cal.get(Calendar.MONTH);
        // A found year before the list's last entry is replaced by this year, the first entry.
        int year = cal.get(Calendar.YEAR) >= lastYear - 9 ? cal.get(Calendar.YEAR) : lastYear;

        ArrayAdapter monthAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, months);
        ArrayAdapter dayAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, days);
        ArrayAdapter yearAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, years);

        spinner.setAdapter(monthAdapter);
        spinner.setSelection(month);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                cal.set(Calendar.MONTH, i);
                TicketParseHelper.setFoundDate(cal.getTime());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner2.setAdapter(dayAdapter);
        // Day d is selected at index d - 1, so day 15 selects index 14; the listener adds the 1
        // back.
        spinner2.setSelection(day - 1);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                cal.set(Calendar.DAY_OF_MONTH, i + 1);
                TicketParseHelper.setFoundDate(cal.getTime());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner3.setAdapter(yearAdapter);
        // The index is the number of years back from this year, so a found year two years ago
        // selects index 2.
        spinner3.setSelection((lastYear - year));
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                cal.set(Calendar.YEAR, lastYear - i);
                TicketParseHelper.setFoundDate(cal.getTime());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Race choices are 1 to 20; index i means race i + 1.
        String[] raceNums = new String[20];
        for(int i = 0; i < raceNums.length; i++)
        {
            raceNums[i] = (i + 1) + "";
        }

        Spinner spinner4 = (Spinner)promptView.findViewById(R.id.spinnerRaceNum);
        ArrayAdapter raceNumAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, raceNums);
        spinner4.setAdapter(raceNumAdapter);
        int raceNumFound = TicketParseHelper.getFoundRaceNumber();
        // A found race outside 1 to 20, including the 0 used when none was found, falls back to
        // index 0 (race 1). Race 7 selects index 6.
        spinner4.setSelection(raceNumFound <= 0 || raceNumFound > 20 ? 0 : raceNumFound - 1);
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TicketParseHelper.setFoundRaceNum(i + 1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // betTypes and betTypeInts are parallel. The label at index i comes from betTypes[i] and
        // the stored code from betTypeInts[i], so both arrays must keep the same order and length.
        // Choosing index 3 stores 35.
        WagerTypeEnum[] betTypes = new WagerTypeEnum[]{
                WagerTypeEnum.Win,
                WagerTypeEnum.Place,
                WagerTypeEnum.Show,
                WagerTypeEnum.WinPlaceShow,
                WagerTypeEnum.WinPlace,
                WagerTypeEnum.PlaceShow
        };

        final int[] betTypeInts = new int[] {
                1,
                2,
                3,
                35,
                36,
                37
        };

        String[] betTypeNames = new String[betTypes.length];
        for(int i = 0; i < betTypeNames.length; i++)
        {
            // Each label is the Name from the enum's description.
            betTypeNames[i] = betTypes[i].getDesc().Name + "";
        }

        Spinner spinner5 = (Spinner)promptView.findViewById(R.id.spinnerBet);
        ArrayAdapter betTypeAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, betTypeNames);
        spinner5.setAdapter(betTypeAdapter);
        int betTypeFound = TicketParseHelper.getFoundBetType();
        int betPos = 0;
        // The preselected position is the entry equal to WagerTypeEnum.fromInt of the found code.
        // When the code maps to no enum value, or to one outside this list, position 0 stays
        // selected.
        for(int i =0; i < betTypes.length; i++)
        {
            if(WagerTypeEnum.fromInt(betTypeFound) != null && betTypes[i] == WagerTypeEnum.fromInt(betTypeFound))
            {
                betPos = i;
                break;
            }
        }
        spinner5.setSelection(betPos);
        spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the numeric code, not the enum, because the other TicketParseHelper bet
                // checks compare ints.
                TicketParseHelper.setFoundBet(betTypeInts[i]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner spinner7 = (Spinner)promptView.findViewById(R.id.spinnerHorse);
        // Horse choices are the program numbers "1" to "20". The listener stores the label text
        // itself, so index 4 stores "5".
        final String[] arrayOfHorse = new String[20];
        for(int i = 0; i < arrayOfHorse.length; i++)
        {
            arrayOfHorse[i] = (i+1) + "";
        }
        ArrayAdapter horseNumAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, arrayOfHorse);
        spinner7.setAdapter(horseNumAdapter);
        String prog = TicketParseHelper.getFoundProgramNumber();
        int fixedProgNum = 0;
        // Integer.parseInt throws NumberFormatException for null as well as for text such as "1A".
        // A missing or non-numeric program number therefore selects the first horse, while "7"
        // selects index 6.
        try{
            fixedProgNum = Integer.parseInt(prog);
        }
        catch (NumberFormatException ex){
            fixedProgNum = 0;
        }
        spinner7.setSelection(fixedProgNum <= 0 || fixedProgNum > 20 ? 0 : fixedProgNum - 1);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TicketParseHelper.setFoundHorseNum(arrayOfHorse[i]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        final List<TrackLookupJson> trackLookupJsons = HorseProvider.getAllTracks();
        // Sorting a copy leaves HorseProvider's list in its own order. Null entries sort first,
        // then entries with a null Name, then the names in String.compareTo order, which is
        // case-sensitive, so uppercase initials come before lowercase ones.
        List<TrackLookupJson> trackLookupJsonsClone = new ArrayList<>(trackLookupJsons);
        Collections.sort(trackLookupJsonsClone, new Comparator<TrackLookupJson>() {
            @Override
            public int compare(TrackLookupJson trackLookupJson, TrackLookupJson t1) {

                if(trackLookupJson == null && t1 == null){
                    return 0;
                }
                else if(trackLookupJson == null){
                    return -1;
                }
                else if(t1 == null){
                    return 1;
                }

                if(trackLookupJson.Name == null && t1.Name == null){
                    return 0;
                }
                else if(trackLookupJson.Name == null) {
                    return -1;
                }
                else if(t1.Name == null ){
                    return 1;
                }

                return trackLookupJson.Name.compareTo(t1.Name);
            }
        });


        String[] trackNames = new String[trackLookupJsonsClone.size()];
        for(int i = 0; i < trackLookupJsonsClone.size(); i++)
        {
            // A null track is labeled with its index so the adapter gets no null entries. A track
            // whose Name is null shows "null" through the string concatenation.
            if(trackLookupJsonsClone.get(i) != null){
                trackNames[i] = trackLookupJsonsClone.get(i).Name + "";
            }
            else{
                trackNames[i] = i + "";
            }
        }

        Spinner spinner6 = (Spinner)promptView.findViewById(R.id.spinnerTrack);
        ArrayAdapter trackAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, trackNames);
        spinner6.setAdapter(trackAdapter);
        int trackId = TicketParseHelper.getFoundTrackId();
        int foundTrackPos = 0;
        // Preselects the track whose Id equals the found id. With no match, including a found id
        // of 0, the first sorted entry stays selected.
        for(int i = 0; i < trackLookupJsonsClone.size(); i++)
        {
            if(trackLookupJsonsClone.get(i) != null && trackLookupJsonsClone.get(i).Id == trackId)
            {
                foundTrackPos = i;
                break;
            }
        }
        spinner6.setSelection(foundTrackPos);
        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener rebuilds and re-sorts a copy of the same source list with the same
                // comparator, so index i maps to the same track the adapter showed at i.
                // Collections.sort is stable, so equal names keep the same relative order both
                // times. The two comparators must stay identical, and the source list unchanged
                // while the dialog is open, or the stored Id belongs to a different track.
                List<TrackLookupJson> trackLookupJsonsClone = new ArrayList<>(trackLookupJsons);
                Collections.sort(trackLookupJsonsClone, new Comparator<TrackLookupJson>() {
                    @Override
                    public int compare(TrackLookupJson t, TrackLookupJson t1) {

                        if(t == null && t1 == null){
                            return 0;
                        }
                        else if(t == null){
                            return -1;
                        }
                        else if(t1 == null){
                            return 1;
                        }

                        if(t.Name == null && t1.Name == null){
                            return 0;
                        }
                        else if(t.Name == null) {
                            return -1;
                        }
                        else if(t1.Name == null ){
                            return 1;
                        }

                        return t.Name.compareTo(t1.Name);
                    }
                });
                TicketParseHelper.setFoundTrackId(trackLookupJsonsClone.get(i).Id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnLater.setVisibility(View.VISIBLE);

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Try again returns to the camera view and closes the dialog. The corrected flag
                // is still false here, so the dismiss listener resets the saved values.
                TicketParseHelper.toggleCameraImage(false);
                dialog.dismiss();

            }
        });


        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the edit panel without closing the dialog.
                llTicketProblems.setVisibility(View.GONE);
                llTicketProblems2.setVisibility(View.VISIBLE);
            }
        });

        btnTryAgain2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm marks the values as user corrected; the dismiss listener requires this
                // flag before it checks the ticket.
                TicketParseHelper.setUserCorrected(true);
                dialog.dismiss();

            }
        });


        btnLater2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as try again on the first panel: camera view, then a reset through the
                // dismiss listener.
                TicketParseHelper.toggleCameraImage(false);
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The listener runs on every dismissal, but a winner check starts only when the
                // user confirmed and every value is present: a non-null date and program number,
                // and a track, race and bet above zero. Any other dismissal, including a confirm
                // with a value still missing, clears the saved values.
                if(TicketParseHelper.isUserCorrected() && TicketParseHelper.getFoundDate() != null
                        && TicketParseHelper.getFoundTrackId() > 0 &&  TicketParseHelper.getFoundRaceNumber() > 0
                        && TicketParseHelper.getFoundProgramNumber() != null && TicketParseHelper.getFoundBetType() > 0){

                    // CheckForWinner reports back through a FutureCallback. The values are read
                    // again from TicketParseHelper inside the callback to build the result.
                    EquiStarWebApi.CheckForWinner(activity,
                            TicketParseHelper.getFoundDate(),
                            TicketParseHelper.getFoundTrackId(),
                            TicketParseHelper.getFoundRaceNumber(),
                            TicketParseHelper.getFoundProgramNumber(),
                            TicketParseHelper.getFoundBetType(),
                            new FutureCallback<MobileAppResponseJson>() {
                                @Override
                                public void onCompleted(Exception e, MobileAppResponseJson result) {

                                    // A null result still opens the result dialog, with data 0 and
                                    // the error flag set, so the user sees the values that were
                                    // read under an error heading.
                                    if(result != null){
                                        TicketScanResult ticketScanResult = new TicketScanResult(result.getData(), TicketParseHelper.getFoundDate(), TicketParseHelper.getFoundTrackId(), TicketParseHelper.getFoundRaceNumber(), TicketParseHelper.getFoundProgramNumber(), TicketParseHelper.getFoundBetType());
                                        ViewHelper.displayTicketResultDialog(activity, ticketScanResult, false);
                                    }
                                    else{
                                        TicketScanResult ticketScanResult = new TicketScanResult(0, TicketParseHelper.getFoundDate(), TicketParseHelper.getFoundTrackId(), TicketParseHelper.getFoundRaceNumber(), TicketParseHelper.getFoundProgramNumber(), TicketParseHelper.getFoundBetType());
                                        ViewHelper.displayTicketResultDialog(activity, ticketScanResult, true);
                                    }

                                }
                            });
                }
                else{

                    TicketParseHelper.ResetSavedValues();

                }

            }
        });

        dialog.setTitle("");
        dialog.show();

        return dialog;
    }

    /**
     * Shows the outcome of a ticket check and returns the dialog. error replaces the result text
     * with an error heading, and the track name is looked up from the result's track id. A found
     * bet code outside the supported list replaces all three lines with a not-supported message.
     * Pressing incorrect reopens the correction dialog from the dismiss listener.
     */
    public static AlertDialog displayTicketResultDialog(final Activity activity, TicketScanResult ticketScanResult, boolean error)
    {
        // Clears any earlier corrected flag so that only a press of incorrect in this dialog
        // reopens the correction dialog.
        TicketParseHelper.setUserCorrected(false);

        View promptView = View.inflate(activity, R.layout.activity_ticket_scan_completed, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();

        Window window = dialog.getWindow();
        window.setLayout((int)(getScreenWidth(activity) * .8), (int)(getScreenHeight(activity) * .75));

        TextView tvHorseResult = (TextView)promptView.findViewById(R.id.horseResult);
        TextView tvTicketRead = (TextView)promptView.findViewById(R.id.ticketReadResult);
        TextView tvReadHorse = (TextView)promptView.findViewById(R.id.readHorseResult);

        TextView tvContinue = (TextView)promptView.findViewById(R.id.checkAnotherTicketButton);
        TextView tvClose = (TextView)promptView.findViewById(R.id.closeWindow);

        TextView tvIncorrect = (TextView)promptView.findViewById(R.id.tvIncorrect);

        // These are the same six codes the correction dialog offers. A found code of 36 counts as
        // supported; a code of 4 does not.
        int[] betTypes = new int[] {
                1,
                2,
                3,
                35,
                36,
                37
        };

        boolean isSupportedBetType = false;
        for(int i = 0; i < betTypes.length; i++)
        {
            if(TicketParseHelper.getFoundBetType() == betTypes[i])
            {
                isSupportedBetType = true;
            }
        }

        if(error){
            tvHorseResult.setText("Error While Reading Ticket");
        }
        else{
            tvHorseResult.setText(ticketScanResult.getResult());
        }
        tvTicketRead.setText(ticketScanResult.getDateAsString() + " - " + HorseProvider.getTrack(ticketScanResult.getTrackId()).Name + " - Race " + ticketScanResult.getRaceNumber());
        tvReadHorse.setText(ticketScanResult.getBetType() + " - Horse " + ticketScanResult.getProgramNumber());

        // The override applies only when a bet code was actually found. A code of 0 or less keeps
        // the normal result text.
        if(!isSupportedBetType && TicketParseHelper.getFoundBetType() > 0)
        {
            tvHorseResult.setText("Bet Not Supported");
            tvTicketRead.setText("Currently supports Win, Place, Show bets.");
            tvReadHorse.setText("");
        }


        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check another ticket closes this dialog and returns to the camera view. With the
                // corrected flag false, the dismiss listener resets the saved values.
                dialog.dismiss();
                TicketParseHelper.toggleCameraImage(false);


            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close also resets the saved values through the dismiss listener, and then goes
                // to the lobby.
                dialog.dismiss();
                NavigationHelper.gotoLobby(activity);
            }
        });

        tvIncorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag so the dismiss listener reopens the correction dialog instead of
                // resetting.
                TicketParseHelper.setUserCorrected(true);
                dialog.dismiss();
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {


                if(TicketParseHelper.isUserCorrected()){
                    // Each flag is true when its value is missing, in the index order the
                    // correction dialog reads. Passing false for hasScanProblem opens that dialog
                    // directly on the edit panel.
                    boolean[] foundVals = new boolean[]{
                            TicketParseHelper.getFoundDate() == null,
                            TicketParseHelper.getFoundRaceNumber() <= 0,
                            TicketParseHelper.getFoundTrackId() <= 0,
                            TicketParseHelper.getFoundBetType() <= 0,
                            TicketParseHelper.getFoundProgramNumber() == null
                    };
                    displayTicketProblemDialog(activity, foundVals, false);

                }
                else{
                    TicketParseHelper.ResetSavedValues();
                }
            }
        });



        dialog.setTitle("");
        dialog.show();

        return  dialog;
    }

    /**
     * Feedback form that cannot be cancelled; the Context must be an Activity. Yes composes a mail
     * with the typed text, and both buttons close the dialog.
     */
    public static void displayFeedbackDialog(final Context mContext){

        Activity activity = (Activity)mContext;
        View promptView = View.inflate(activity, R.layout.dialog_review_feedback, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();

        TextView btnYes = (TextView)promptView.findViewById(R.id.tvYes);
        TextView btnNo = (TextView)promptView.findViewById(R.id.tvNo);
        EditText etFeedback = (EditText)promptView.findViewById(R.id.edtInput);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageInfo pInfo = null;
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

                String subject = "";
                try {
                    pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                    // The subject is "v" + versionName + " b" + versionCode + "Feedback";
                    // versionName 2.1 with code 40 gives "v2.1 b40Feedback". If the package lookup
                    // fails, the subject stays empty.
                    subject = "v" + pInfo.versionName + " b" + pInfo.versionCode + "Feedback";
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Uri.encode percent-encodes the subject and body so that spaces, ampersands or
                // question marks in them do not split the mailto query.
                String emailto = "mailto: " + "feedback@app.example?cc=&subject=" + Uri.encode(subject);

                emailIntent.setData(Uri.parse(emailto + "&" + "body=" + Uri.encode(etFeedback.getText().toString())));

                // resolveActivity returns null when no installed app handles the intent; skipping
                // startActivity then avoids an ActivityNotFoundException, and the dialog still
                // closes.
                if (emailIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(emailIntent);
                }

                dialog.dismiss();
            }
        });


        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
        Window window = dialog.getWindow();
        // Applied after show(): the full screen width and 90% of the height.
        window.setLayout(1 * (int)(getScreenWidth(activity)), ( (int)(getScreenHeight(activity) * .9)));
    }

    /**
     * Generic message dialog. The title and text go into the two text views of the info layout,
     * and the dialog keeps the default size and can be cancelled.
     */
    public static void displayInfoDialog(final Activity activity, String title, String dialogText){
        View promptView = View.inflate(activity, R.layout.dialog_info, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        TextView btnTitle = (TextView)promptView.findViewById(R.id.tvBetType);
        TextView btnDesc = (TextView)promptView.findViewById(R.id.tvBetDesc);
        btnTitle.setText(title);
        btnDesc.setText(dialogText);

        dialog.show();
    }



    /**
     * Subscribe prompt at 90% by 80% of the screen. The button opens the registration options
     * screen without dismissing the dialog itself.
     */
    public static void displaySubscribeDialog(final Activity activity)
    {
        View promptView = View.inflate(activity, R.layout.dialog_subscribe_v2, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();

        Window window = dialog.getWindow();
        window.setLayout((int)(getScreenWidth(activity) * .9), (int)(getScreenHeight(activity) * .8));

        TextView btnSubscribe = (TextView)promptView.findViewById(R.id.tvSubscribe);

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.gotoRegOptionsActivity(activity);
            }
        });


        dialog.setTitle("");
        dialog.show();
    }


    public static void displayUnsubscribeConfirmationPopUp(final Activity activity)
    {

    }

    /**
     * Unsubscribe notice at 80% by 70% of the screen. It has no button listeners, so it closes
     * through the default cancel behavior.
     */
    public static void displayUnsubscribePopUp(final Activity activity)
    {
        View promptView = View.inflate(activity, R.layout.popup_unsubscribing, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();

        Window window = dialog.getWindow();
        window.setLayout((int)(getScreenWidth(activity) * .8), (int)(getScreenHeight(activity) * .7));

        dialog.setTitle("");
        dialog.show();
    }

    /**
     * Display.getSize gives, in pixels, the area available to the app, which can leave out system
     * decorations; getScreenHeight reads the y of the same measurement.
     */
    public static int getScreenWidth(Activity activity){
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    public static int getScreenHeight(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * Converts the pixel width to dp by dividing by density; 1080 px at density 2.625 gives about
     * 411.4 dp.
     */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float dpWidth  = displayMetrics.widthPixels / displayMetrics.density;
        return dpWidth;
    }

    /**
     * Returns true only when fine location has been granted. Unlike the other helpers here, it is
     * called on an instance rather than statically.
     */
    public boolean checkLocationPermission(Activity activity){
        //check if permissions are enabled
        if(ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Search dialog pinned to the top of the screen, with results that update as the user types.
     */
    public static void displaySearchDialog(final Activity activity){
        View promptView = View.inflate(activity, R.layout.dialog_search, null);

        final AlertDialog mSearchDialog = new AlertDialog.Builder(activity)
                .setView(promptView)
                .setTitle("")
                .create();


        // ADJUST_RESIZE shrinks the dialog window when the soft keyboard opens so the result list
        // stays above it, and TOP gravity keeps the dialog at the top.
        mSearchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSearchDialog.getWindow().setGravity(Gravity.TOP);

        ImageView ivClose = (ImageView)promptView.findViewById(R.id.ivClose);

        final ListView mLVCountries = (ListView)promptView.findViewById(R.id.lv_countries);
        // The adapter starts without a cursor; each text change supplies a new one.
        final SearchCursorAdapter mSearchCursorAdapter = new SearchCursorAdapter(activity, null);
        mLVCountries.setAdapter(mSearchCursorAdapter);
        mLVCountries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Cursor cursor = mSearchCursorAdapter.getCursor(position);

                int trackId, horseId, raceId;
                trackId = horseId = raceId = 0;

                // If TRACKID or RACEID is missing, getColumnIndexOrThrow throws
                // IllegalArgumentException, and the selection is still handled with the values
                // read so far. A row with TRACKID but no RACEID gives that track with race 0 and
                // horse 0.
                try
                {
                    trackId = cursor.getInt(cursor.getColumnIndexOrThrow("TRACKID"));
                    raceId = cursor.getInt(cursor.getColumnIndexOrThrow("RACEID"));

                }catch (IllegalArgumentException IAex)
                {
                    HorseProvider.handleSearchSelected(trackId, raceId, horseId, activity);
                    mSearchDialog.dismiss();
                    return;
                }

                // the horse column is optional in search results
                try
                {
                    horseId = cursor.getInt(cursor.getColumnIndexOrThrow("HORSEID"));
                }catch (IllegalArgumentException IAex)
                {

                }

                // Ids left at 0 stand for columns that were not in the row.
                HorseProvider.handleSearchSelected(trackId, raceId, horseId, activity);
                mSearchDialog.dismiss();

            }
        });

        final EditText etSearch = (EditText)promptView.findViewById(R.id.searchBox);
        // Focus comes first so that showSoftInput has a target; SHOW_IMPLICIT asks for the
        // keyboard on the search box.
        etSearch.requestFocus();
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change re-runs the word-match query with the full current text, not just
                // the change, then hands the new cursor to the adapter and moves the list back to
                // its first row.
                Cursor cursor = HorseProvider.searchDatabase.getWordMatches(new String[]{s.toString()});
                mSearchCursorAdapter.changeCursor(cursor);
                mSearchCursorAdapter.cursorUpdated();
                mSearchCursorAdapter.notifyDataSetChanged();
                mLVCountries.setSelectionAfterHeaderView();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The close icon is optional in the layout, so its listener is attached only when the view
        // exists.
        if(ivClose != null){
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchDialog.dismiss();
                }
            });
        }

        mSearchDialog.setTitle("");
        mSearchDialog.show();

    }

    /**
     * Saves a JPEG of the activity window to a folder in external storage, named by the current
     * time, and opens it in a viewer. Without storage permission it either asks again or explains
     * how to grant it.
     */
    public static void takeScreenshot(Activity activity) {

        if(checkStoragePermission(activity)){

            Date now = new Date();
            CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

            try {

                String saveImagePath = Environment.getExternalStorageDirectory().toString() + "/TrackWizPicks/" + stamp + ".jpg";
                String savePath = Environment.getExternalStorageDirectory().toString() + "/TrackWizPicks";

                File dir = new File(savePath);
                // mkdirs also creates missing parent folders. Its result is not checked, so a
                // failure shows up as an exception when the file is opened for writing, which the
                // catch below logs.
                if(!dir.exists()) {
                    dir.mkdirs();
                }

                // create bitmap screen capture

                Bitmap bitmap;
                // The decor view's root covers the whole window, so the capture includes
                // everything drawn in the activity's window.
                View v1 = activity.getWindow().getDecorView().getRootView();
                v1.setDrawingCacheEnabled(true);
                // The bitmap is copied while caching is on, because turning the cache off on the
                // next line releases the cached bitmap.
                bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);

                File imageFile = new File(saveImagePath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                // Quality 100 is the highest JPEG quality and gives the largest file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();

                // The viewer is launched inside the try, so a missing viewer app or a FileProvider
                // error is also logged by the catch.
                openScreenshot(imageFile, activity);

            } catch (Throwable e) {
                // errors from capturing or writing the file are only logged
                e.printStackTrace();
            }
        }
        else{

            // When the system reports that a rationale should be shown, the permission is
            // requested again with request code 0. Otherwise an info dialog tells the user to
            // grant it in the phone settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                displayInfoDialog(activity, "Permission Required", "Please allow storage access for this app in your phone settings to use this feature.");
            }

        }

    }

    private static void openScreenshot(File imageFile, Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFile);
        }
        else {
            uri = Uri.fromFile(imageFile);
        }

        intent.setDataAndType(uri, "image/*");
        // Gives the viewing app temporary read access to the content URI; without it the viewer
        // could not open a FileProvider file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * Opens an email app with a subject that carries the app version and a body prefilled with
     * debug details. The body ends with "Message:" so the user writes after it.
     */
    public static void openEmail(final Activity activity){

        String subject = "";
        String message = "";

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // If the package lookup fails, the subject stays empty and the mail is still composed.
            subject = "TrackWiz Feedback (Android) v" + pInfo.versionName + "b" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {

            // The second block reads the version again, together with the OS, device and signed-in
            // user. Only NameNotFoundException is caught here, and when it is thrown the body
            // stays empty.
            final FirebaseUser currentUser = FireBaseUserManager.getCurrentUser();
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;

            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            String release = Build.VERSION.RELEASE;
            String deviceName = getDeviceName();

            String email = currentUser.getEmail();
            String uid = currentUser.getUid();

            // Lines are separated by CRLF, and a null email or uid becomes an empty string so that
            // "null" is never written.
            message += "Debug Info \r\n" +
                    "  \r\n" +
                    " App Version: " + "v" + version + "b" + versionCode + "\r\n" +
                    "OS Version: " + "release " + release + " sdk " + sdkVersion + "\r\n" +
                    " Device Model: " + deviceName + "\r\n" +
                    " User Email: " + (email == null ? "" : email) + "\r\n" +
                    " UID: " + (uid == null ? "" : uid) + "\r\n" +
                    "\r\n  Message: " ;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Subject and body are percent-encoded so that their text cannot break the mailto query.
        String emailto = "mailto: " + "feedback@app.example?cc=&subject=" + Uri.encode(subject);
        emailIntent.setData(Uri.parse(emailto + "&" + "body=" + Uri.encode(message)));

        try {
            // When no app handles mailto, ActivityNotFoundException is only logged and nothing
            // else happens.
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Avoids repeating the manufacturer: manufacturer "Acme" with model "Acme X1" returns "Acme
     * X1", and with model "X1" returns "Acme X1". startsWith is case-sensitive, so "acme X1"
     * returns "Acme acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Returns true only when external storage write permission has been granted; takeScreenshot
     * checks this before writing its file.
     */
    public static boolean checkStoragePermission(Activity activity){
        //check if permissions are enabled
        if(ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            return false;
        }
        else{
            return true;
        }
    }

}
