/*
 * Shows a tip-sheet provider's profile narrowed to one track, using the same layout as
 * TipSheetActivity. onCreate reads the selected provider and the selected provider track from
 * HorseProvider's static state and fills the header inline. It shows the track-name row and hides
 * the description. The race list keeps only sheets whose TrackId equals the selected track's Id.
 * The adapter is local and is filled once; only the RecentWinsHelper task is registered, so the
 * list does not reload while the screen is open.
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

import java.util.Date;
import java.util.ArrayList;
import java.util.List;

public class TipSheetTrackActivity extends TrackWizActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    TipSheetProviderJson mProvider = null;
    /**
     * Selected track used for the header name and as the filter key; if it is null, the filter
     * matches nothing.
     */
    TrackLookupJson mProviderTrack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_tipsheetview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView status = findViewById(R.id.tool_status);
        ImageView circle = findViewById(R.id.search_button);
        ImageView toolImage =  findViewById(R.id.toolbar_image);
        UserManager.updateStatusBar(status, circle, this, toolImage);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView trackName = findViewById(R.id.tvTrackName);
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
        LinearLayout llTrackName = findViewById(R.id.llTrackName);

        TextView tvOverallPercent = findViewById(R.id.tvOverallPercent);
        TextView tvExoticPercent = findViewById(R.id.tvExoticPercent);
        TextView tvWPSPercent = findViewById(R.id.tvWPSPercent);
        findViewById(R.id.tvTapToView).setVisibility(View.GONE);
        // The layout is shared with the all-tracks screen, so the description is hidden and the
        // track-name row is turned on here.
        description.setVisibility(View.GONE);
        llTrackName.setVisibility(View.VISIBLE);


        mProvider = HorseProvider.getSelectedProvider();
        mProviderTrack = HorseProvider.getSelectedProviderTrack();
        if (mProvider != null) {
            if (mProvider.Name != null) {
                providerName.setText(mProvider.Name);
            }
            if (mProvider.AccuracyGrade != null) {
                textView.setText(mProvider.AccuracyGrade);
                llRating.setBackground(UtilityHelper.getRatingDrawable(mProvider.AccuracyGrade, this));
            }
            TrackLookupJson track = HorseProvider.getTrack(mProvider.LastWinTrackId);
            if (track != null && track.Name != null) {
                if (tvRecentWinTrack != null) {
                    // With LastWinRaceNumber 3 this reads "<track name>, Race 3".
                    tvRecentWinTrack.setText(HorseProvider.getTrack(mProvider.LastWinTrackId).Name + ", Race " + mProvider.LastWinRaceNumber);

                }
            }
            // fromInt may give null for an unmapped code, so each step down to the name is
            // checked.
            WagerTypeEnum wagerType = WagerTypeEnum.fromInt(mProvider.LastWinBetType);
            if (wagerType != null) {
                if (wagerType.getDesc() != null && wagerType.getDesc().Name != null) {
                    if (tvRecentWinBet != null) {
                        tvRecentWinBet.setText(WagerTypeEnum.fromInt(mProvider.LastWinBetType).getDesc().Name);
                    }
                }
            }
            if (mProvider.LastWinDateUtc != null && tvTimeAgo != null) {
                Date date = UtilityHelper.getDateFromStringUTC(mProvider.LastWinDateUtc);
                if (date != null) {
                    tvTimeAgo.setText("(" + UtilityHelper.toHumanReadableTimeHistory(date) + ")");
                }
            }
            // Has to come after the wager name is set, since it appends to that text, turning X
            // into "X Boxed".
            if (mProvider.LastWinBoxed  && tvRecentWinBet != null) {
                tvRecentWinBet.append(" Boxed");
            }
            // Zero or negative means no figure and shows "-"; 37 shows "37%". The same rule
            // applies to exotics and overall below.
            if (mProvider.LastXWPS <= 0) {
                tvWPSPercent.setText("-");
            } else {
                tvWPSPercent.setText(mProvider.LastXWPS + "%");
            }
            if (mProvider.LastXExotics <= 0) {
                tvExoticPercent.setText("-");
            } else {
                tvExoticPercent.setText(mProvider.LastXExotics + "%");
            }
            if (mProvider.LastXAll <= 0) {
                tvOverallPercent.setText("-");
            } else {
                tvOverallPercent.setText(mProvider.LastXAll + "%");
            }
        }

        ivFavorite.setVisibility(View.GONE);
        tvFavoriteCount.setVisibility(View.GONE);


        // Without a selected track, the track-name row stays visible with the layout's default
        // text.
        if (mProviderTrack != null && mProviderTrack.Name != null) {
            trackName.setText(mProviderTrack.Name);

        }
        // fit() defers loading until the ImageView has been measured, then scales the image to it.
        if (mProvider != null && mProvider.ImageUrl != null) {
            Picasso.get().load(mProvider.ImageUrl)
                    .fit()
                    .into(provider_image);
        }
        // Local to onCreate, so nothing outside this method can refresh the list later.
        TipSheetRaceAdapter adapter = new TipSheetRaceAdapter();
        rvRaces.setLayoutManager(new LinearLayoutManager(this));
        rvRaces.setAdapter(adapter);
        // The sheets are fetched once for this test and again on the next line; the second result
        // is checked for null separately.
        if (mProvider != null && HorseProvider.getProviderTipSheets(mProvider.Id) != null) {
            List<TipSheetJson> tipSheets = HorseProvider.getProviderTipSheets(mProvider.Id);


            if (tipSheets != null) {
                // Only the sheets of the track named in the header.
                List<TipSheetJson> trackTipSheets = new ArrayList<>();
                // E.g. sheets with TrackIds 4, 7 and 4 and a selected track Id of 4 give two rows.
                for (TipSheetJson tipSheet : tipSheets) {
                    if (mProviderTrack != null && tipSheet.TrackId == mProviderTrack.Id) {
                        trackTipSheets.add(tipSheet);
                    }
                }
                adapter.updateDataSet(trackTipSheets);
            }
        }
        // Exceptions are caught and reported inside the task so a failed run does not escape it.
        registerTrackWizTask(new Runnable() {
            public void run() {
                try {
                    RecentWinsHelper.timerFunction(TipSheetTrackActivity.this, findViewById(android.R.id.content));
                } catch (Exception ex) {
                    UtilityHelper.report(ex);
                }
            }
        }, 10000, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled; it finishes the activity and the super call
        // still runs.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // false tells NavigationView not to mark the tapped item as selected.
        return false;
    }

    /**
     * Thresholds: 80 or more is green, 50 to 79 orange, below 50 red; e.g. 49 gives red.
     */
    public void setTextViewBackground(LinearLayout btnLL, int accuracyGrade) {
        if (accuracyGrade >= 80) { // Green
            btnLL.setBackground(getResources().getDrawable(R.drawable.custom_green_rating_bg));
        } else if (accuracyGrade >= 50) { // Orange
            btnLL.setBackground(getResources().getDrawable(R.drawable.custom_orange_rating_bg));
        } else { // Red/Default
            btnLL.setBackground(getResources().getDrawable(R.drawable.custome_red_rating_bg));
        }
    }
}
