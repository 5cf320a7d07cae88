/*
 * Checks the SmartBet stake split. Each group's share of the target follows its odds and is
 * rounded up to whole dollars. Every entry of a group gets the group's stake, and the total and
 * the worst-case profit are passed to the adapter's setBetValues.
 */
package com.norbevik.trackwiz.Helpers;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norbevik.trackwiz.Adapters.FavoritesAdapter;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The SmartBet calculator of the Favorites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteHelperTest {

    @Test
    public void spreadsTheTargetOverTheGroupsByTheirOddsRoundingEachStakeUp() {
        // Groups at 2/1, 3/1 (with its coupled entry) and 5/1: shares 8.89, 6.67 and 4.44 of $20.
        List<List<HorseRaceJson>> groups = new Gson().fromJson("[[{LiveOddsNumerator:2,LiveOddsDenominator:1}],"
                        + "[{LiveOddsNumerator:3,LiveOddsDenominator:1},{LiveOddsNumerator:9,LiveOddsDenominator:1}],"
                        + "[{LiveOddsNumerator:5,LiveOddsDenominator:1}]]",
                new TypeToken<List<List<HorseRaceJson>>>() { }.getType());
        double[] shown = new double[2];
        // The overridden setBetValues records the two values the calculator reports.
        FavoritesAdapter favorites = new FavoritesAdapter() {
            @Override
            public void setBetValues(double totalBet, double minProfit) {
                shown[0] = totalBet;
                shown[1] = minProfit;
            }
        };
        // 20 × (1/3) / 0.75 = 8.89 rounds up to 9, 6.67 to 7 and 4.44 to 5.
        FavoriteHelper.calculateSmartBets(true, groups, 20, favorites);
        assertEquals(9, groups.get(0).get(0).stakeAmount, 0);
        assertEquals(7, groups.get(1).get(0).stakeAmount, 0);
        // The 9/1 coupled entry gets the group's stake of 7, not a share from its own odds.
        assertEquals(7, groups.get(1).get(1).stakeAmount, 0);
        assertEquals(5, groups.get(2).get(0).stakeAmount, 0);
        // $21 staked; the worst return is the 2/1 group's 9 * 2 + 9 = 27.
        assertEquals(21, shown[0], 1e-9);
        // 27 returned minus 21 staked.
        assertEquals(6, shown[1], 1e-9);
        // With false and a target of 100, the first group's stake becomes 100 × (1/3) / 0.75 =
        // 44.44, rounded up to 45, while the shown total stays at 21.
        FavoriteHelper.calculateSmartBets(false, groups, 100, favorites);
        assertEquals(45, groups.get(0).get(0).stakeAmount, 0);
        assertEquals(21, shown[0], 1e-9);
    }
}
