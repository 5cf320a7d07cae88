/*
 * Shows the profile of the tip-sheet provider picked in HorseProvider and lists that provider's
 * tip-sheet races. onCreate fills the header through the private set* helpers, which all read the
 * shared mProvider field and dereference it directly, so they run only inside the null check. It
 * then binds the adapter field to the RecyclerView. beginTimerTasks registers two tasks through
 * registerTrackWizTask: one reloads the tip sheets into that same adapter, the other runs
 * RecentWinsHelper against the content view.
 */
package com.norbevik.trackwiz.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Adapters.TipSheetRaceAdapter;
import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.RecentWinsHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.TipSheetJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TipSheetActivity extends TrackWizActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set once in onCreate from HorseProvider's static selection rather than from the intent; the
     * helpers and the reload task read it afterwards.
     */
    TipSheetProviderJson mProvider = null;
    /**
     * Created with the activity and final, so onCreate and the reload task push data into the same
     * instance the RecyclerView holds.
     */
    private final TipSheetRaceAdapter adapter = new TipSheetRaceAdapter();
    /**
     * Starts empty, then is replaced by getProviderTipSheets, whose result can be null (hence the
     * check before updateDataSet); the reload task overwrites it again.
     */
    private List<TipSheetJson> tipSheets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_tipsheetview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView status = findViewById(R.id.tool_status);
        ImageView circle = findViewById(R.id.search_button);
        ImageView toolImage =  findViewById(R.id.toolbar_image);
        UserManager.updateStatusBar(status, circle, this, toolImage);

        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar has just installed the toolbar, which is why getSupportActionBar is
        // used without a null check.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView textView = findViewById(R.id.tvRating);
        LinearLayout llRating = findViewById(R.id.llRating);
        RecyclerView rvRaces = findViewById(R.id.rvRaces);
        TextView description = findViewById(R.id.tvDescription);

        TextView providerName = findViewById(R.id.tvProviderName);
        ImageView provider_image = findViewById(R.id.profile_image);
        ImageView ivFavorite = findViewById(R.id.ivFavorite);
        TextView tvFavoriteCount = findViewById(R.id.tvFavoriteCount);
        TextView tvRecentWinTrack = findViewById(R.id.tvRecentWinTrack);
        TextView tvRecentWinBet = findViewById(R.id.tvRecentWinBet);
        TextView tvTimeAgo = findViewById(R.id.tvTimeAgo);

        TextView tvOverallPercent = findViewById(R.id.tvOverallPercent);
        TextView tvExoticPercent = findViewById(R.id.tvExoticPercent);
        TextView tvWPSPercent = findViewById(R.id.tvWPSPercent);
        findViewById(R.id.tvTapToView).setVisibility(View.GONE);


        // If nothing is selected, every header view keeps its layout default and the list stays
        // empty.
        mProvider = HorseProvider.getSelectedProvider();

        ivFavorite.setVisibility(View.GONE);
        tvFavoriteCount.setVisibility(View.GONE);


        if (mProvider != null) {
            tipSheets = HorseProvider.getProviderTipSheets(mProvider.Id);
            setProviderName(providerName);
            // setRecentWinType must run before setLastBoxedWin, because the latter appends "
            // Boxed" to the text the former wrote; a type name X ends up as "X Boxed".
            setRecentWinTrack(tvRecentWinTrack);
            setRecentWinType(tvRecentWinBet);
            setLastWinDateUTC(tvTimeAgo);
            setLastBoxedWin(tvRecentWinBet);
            setAccuracyGradeTextAndColor(textView, llRating);
            // Same view id as provider_image above, so both variables refer to one ImageView.
            ImageView ivImage = findViewById(R.id.profile_image);
            setDescription(description);
            setImage(ivImage);
            setLastXWPSPercent(tvWPSPercent);
            setLastXExoticsPercentage(tvExoticPercent);
            setLastXAll(tvOverallPercent);
        }
        // The adapter is attached even with no provider, so the list simply shows no rows.
        rvRaces.setLayoutManager(new LinearLayoutManager(this));
        rvRaces.setAdapter(adapter);
        if (mProvider != null && tipSheets != null) {
            adapter.updateDataSet(tipSheets);
        }
        // Started whether or not a provider exists; the reload task itself skips its work when
        // mProvider is null.
        beginTimerTasks();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled: it closes the screen, and the super call still
        // runs for every item.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    private void setProviderName(TextView tv) {
        if (mProvider.Name != null) {
            tv.setText(mProvider.Name);
        }
    }
    private void setRecentWinTrack(TextView tv) {
        TrackLookupJson track = HorseProvider.getTrack(mProvider.LastWinTrackId);
        if (track != null && track.Name != null) {
            if (tv != null) {
                // With LastWinRaceNumber 5 the text reads "<track name>, Race 5"; nothing is
                // written when the track lookup fails.
                tv.setText(track.Name + ", Race " + mProvider.LastWinRaceNumber);

            }
        }
    }
    private void setRecentWinType(TextView tv ) {
        // fromInt can give null for a code it does not map, which the checks below guard against.
        WagerTypeEnum wagerType = WagerTypeEnum.fromInt(mProvider.LastWinBetType);
        if (wagerType != null) {
            if (wagerType.getDesc() != null && wagerType.getDesc().Name != null) {
                if (tv != null) {
                    tv.setText(WagerTypeEnum.fromInt(mProvider.LastWinBetType).getDesc().Name);
                }
            }
        }
    }
    private void setLastWinDateUTC(TextView tv) {
        if (mProvider.LastWinDateUtc != null && tv != null) {
            Date date = UtilityHelper.getDateFromStringUTC(mProvider.LastWinDateUtc);
            if (date != null) {
                // The relative time is wrapped in parentheses, e.g. "(" + text + ")".
                tv.setText("(" + UtilityHelper.toHumanReadableTimeHistory(date) + ")");
            }
        }
    }
    private void setLastBoxedWin(TextView tv) {
        if (mProvider.LastWinBoxed && tv != null) {
            tv.append(" Boxed");
        }
    }
    private void setAccuracyGradeTextAndColor(TextView textView, LinearLayout llRating) {
        if (mProvider.AccuracyGrade != null) {
            textView.setText(mProvider.AccuracyGrade);
            // The background is picked by UtilityHelper from the grade string itself, not from the
            // numeric thresholds in setTextViewBackground.
            llRating.setBackground(UtilityHelper.getRatingDrawable(mProvider.AccuracyGrade, this));
        }
    }
    private void setDescription (TextView tv) {
        if (mProvider.Description != null) {
            tv.setText(mProvider.Description);
        }
    }
    private void setImage (ImageView iv) {
        if (mProvider.ImageUrl != null) {
            // Picasso's fit() waits until the ImageView is measured and scales the image to its
            // size.
            Picasso.get().load(mProvider.ImageUrl)
                    .fit()
                    .into(iv);
        }
    }
    private void setLastXWPSPercent(TextView tv) {
        // Zero or negative shows "-"; a value of 42 shows "42%". The two methods below follow the
        // same rule.
        if (mProvider.LastXWPS <= 0) {
            tv.setText("-");
        } else {
            tv.setText(mProvider.LastXWPS + "%");
        }
    }
    private void setLastXExoticsPercentage(TextView tv) {
        if (mProvider.LastXExotics <= 0) {
            tv.setText("-");
        } else {

            tv.setText(mProvider.LastXExotics + "%");
        }
    }
    private void setLastXAll(TextView tv) {
        if (mProvider.LastXAll <= 0) {
            tv.setText("-");
        } else {

            tv.setText(mProvider.LastXAll + "%");
        }
    }
    /**
     * Grades of 80 and above get green, 50 to 79 orange, anything lower red; e.g. 65 gives orange.
     */
    public void setTextViewBackground(LinearLayout btnLL, int accuracyGrade) {
        if (accuracyGrade >= 80) { // Green
            btnLL.setBackground(getResources().getDrawable(R.drawable.custom_green_rating_bg));
        } else if (accuracyGrade >= 50) { // Orange
            btnLL.setBackground(getResources().getDrawable(R.drawable.custom_orange_rating_bg));
        } else { // Red
            btnLL.setBackground(getResources().getDrawable(R.drawable.custome_red_rating_bg));
        }
    }
    private void beginTimerTasks() {
        registerTrackWizTask(new Runnable() {
            public void run() {
                try {
                    // Called first on every run, before the tip sheets are reloaded.
                    HorseProvider.updateTrackNavs(false, false);
                    if (mProvider != null) {
                        tipSheets = HorseProvider.getProviderTipSheets(mProvider.Id);
                        adapter.updateDataSet(tipSheets);
                        // notifyDataSetChanged makes the RecyclerView rebind every row from the
                        // data just handed over.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    // Caught and reported so that one failed run does not throw out of the
                    // registered task.
                    UtilityHelper.report(ex);
                }
            }
        }, 60000, true);

        registerTrackWizTask(new Runnable() {
            public void run() {
                try {
                    // The activity's root content view is handed over so the helper can work on
                    // this screen's views.
                    RecentWinsHelper.timerFunction(TipSheetActivity.this, findViewById(android.R.id.content));
                } catch (Exception ex) {
                    UtilityHelper.report(ex);
                }
            }
        }, 10000, false);
    }
}
