package com.norbevik.trackwiz.Helpers;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.koushikdutta.async.future.FutureCallback;
import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.ExoticResultJson;
import com.norbevik.trackwiz.WebApi.ExoticResultsJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Announces recent exotic wins in a snackbar on the screen's content view. Each win is shown once
 * per run of the app, one per timer call.
 */
public class RecentWinsHelper {

    /**
     * The list of recent wins is fetched again at most this often.
     */
    private static final long REFRESH_MS = 60000;
    private static long mLastFetch = 0;
    private static final LinkedList<ExoticResultJson> mPendingWins = new LinkedList<>();
    private static final Set<String> mShownWins = new HashSet<>();

    /**
     * Called every 10 seconds with the screen's content view.
     */
    public static void timerFunction(Activity activity, final View rootView) {
        long now = new Date().getTime();
        if (now - mLastFetch >= REFRESH_MS) {
            mLastFetch = now;
            EquiStarWebApi.GetRecentExoticWins(activity, new FutureCallback<ExoticResultsJson>() {
                @Override
                public void onCompleted(Exception e, ExoticResultsJson result) {
                    if (result != null && result.Results != null) {
                        for (ExoticResultJson win : result.Results) {
                            if (win != null && mShownWins.add(getKey(win))) {
                                mPendingWins.add(win);
                            }
                        }
                    }
                    showNextWin(rootView);
                }
            });
        } else {
            showNextWin(rootView);
        }
    }

    /**
     * The result has no id of its own, so the track, race, bet and payoff identify it.
     */
    private static String getKey(ExoticResultJson win) {
        return win.TrackId + "|" + win.Race + "|" + win.BetType + "|" + win.Payoff;
    }

    private static void showNextWin(View rootView) {
        ExoticResultJson win = mPendingWins.poll();
        if (win == null) {
            return;
        }

        TrackLookupJson track = HorseProvider.getTrack(win.TrackId);
        String trackName = (track != null && track.Name != null) ? track.Name : "";
        WagerTypeEnum wagerType = WagerTypeEnum.fromInt(win.BetType);
        String betName = (wagerType != null && wagerType.getDesc() != null && wagerType.getDesc().Name != null) ? wagerType.getDesc().Name : "";

        // BetAmount is in cents and Payoff in dollars, as in ReviewHelper.
        String text = String.format("Recent win: %s %s: $%.2f %s paid $%.2f", trackName, win.Race, win.BetAmount / 100f, betName, win.Payoff);
        Snackbar.make(rootView, text, Snackbar.LENGTH_LONG).show();
    }
}
