package com.norbevik.trackwiz.Helpers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.ExoticResultJson;
import com.norbevik.trackwiz.WebApi.ExoticResultsJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;

import java.util.List;

/**
 * Recent exotic wins banner (llRecentWins with tvRecentWinsTrack and tvRecentWinsBet). Each timer
 * call shows the next win of the list; once every win has been shown the list is fetched again.
 */
public class RecentWinsHelper {

    private static List<ExoticResultJson> mRecentWins = null;
    private static int mIndex = 0;

    /**
     * Called every 10 seconds with the screen's content view. Screens without the banner are left
     * alone and fetch nothing.
     */
    public static void timerFunction(Activity activity, View rootView) {
        final View banner = rootView.findViewById(R.id.llRecentWins);
        if (banner == null) {
            return;
        }

        if (mRecentWins == null || mIndex >= mRecentWins.size()) {
            mIndex = 0;
            EquiStarWebApi.GetRecentExoticWins(activity, new FutureCallback<ExoticResultsJson>() {
                @Override
                public void onCompleted(Exception e, ExoticResultsJson result) {
                    // A failed fetch keeps the previous list.
                    if (result != null && result.Results != null) {
                        mRecentWins = result.Results;
                    }
                    showNextWin(banner);
                }
            });
        } else {
            showNextWin(banner);
        }
    }

    /**
     * Hides the banner while there is no win to show.
     */
    private static void showNextWin(View banner) {
        if (mRecentWins == null || mIndex >= mRecentWins.size()) {
            banner.setVisibility(View.GONE);
            return;
        }
        ExoticResultJson win = mRecentWins.get(mIndex++);

        TextView tvTrack = banner.findViewById(R.id.tvRecentWinsTrack);
        TextView tvBet = banner.findViewById(R.id.tvRecentWinsBet);

        TrackLookupJson track = HorseProvider.getTrack(win.TrackId);
        String trackName = (track != null && track.Name != null) ? track.Name : "";
        tvTrack.setText(trackName + ", Race " + win.Race);

        // BetAmount is in cents and Payoff in dollars, as in ReviewHelper.
        WagerTypeEnum wagerType = WagerTypeEnum.fromInt(win.BetType);
        String betName = (wagerType != null && wagerType.getDesc() != null && wagerType.getDesc().Name != null) ? wagerType.getDesc().Name : "";
        tvBet.setText(String.format("$%.2f %s paid $%.2f", win.BetAmount / 100f, betName, win.Payoff));

        banner.setVisibility(View.VISIBLE);
    }
}
