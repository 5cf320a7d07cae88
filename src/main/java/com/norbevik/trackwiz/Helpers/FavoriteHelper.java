/*
 * Keeps a user's favorite horses for the selected race in step across the shared adjustment list
 * from HorseProvider, the locally saved favorites, the server and the horse rows on screen.
 * favoriteHorse is the entry point: it rewrites the stored flag through toggleHorseLikeStatus,
 * posts it, moves like counts, then copies the flag to the other non-scratched horses in the given
 * list whose program number reduces to the same leading digits. getFavHorses gathers favorited
 * horses into such families, calculateSmartBets spreads a wager over those groups by implied
 * probability, and updateCalcList drops groups whose horse is no longer a favorite. Flags 1 and 3
 * count as favorite, 0 and 2 as not.
 */
package com.norbevik.trackwiz.Helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norbevik.trackwiz.Adapters.FavoritesAdapter;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.UserAdjustment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.List;

public class FavoriteHelper {

    /**
     * userAdjustmentFlag 1 or 3 adds a favorite and 0 or 2 removes it; any other value still
     * reaches toggleHorseLikeStatus and the server but changes no saved favorite or like count.
     * Nothing after the toggle happens when no race is selected.
     */
    public static void favoriteHorse(int userAdjustmentFlag, String programNumber, int horseId, List<HorseRaceJson> horses, Context context) {
        List<UserAdjustment> fAdjustmentList = HorseProvider.getfSelectedRaceUserAdjustments();
        // The horse id is passed as the first argument; the returned flag is not used, and the
        // like handling below goes by the caller's flag, not the rewritten one.
        toggleHorseLikeStatus(horseId, userAdjustmentFlag);
        RaceJson fRace = HorseProvider.getSelectedRaceDetails();
        if (fRace != null) {
            // The reply is ignored; the local changes below happen whether or not this request
            // succeeds.
            EquiStarWebApi.setUserAdjustmentFlag(context, fRace.RaceId, horseId, userAdjustmentFlag, 0, new FutureCallback<MobileAppResponseJson>() {
                @Override
                public void onCompleted(Exception e, MobileAppResponseJson result) {
                }
            });
            // Once results are ready, favorites are neither saved nor deleted and like counts stay
            // as they are.
            if ((userAdjustmentFlag == 1 || userAdjustmentFlag == 3) && !fRace.resultsReady()) {
                HorseProvider.saveFavHorse(fRace.RaceId, horseId);
                // The break means only the first row with this horse id is updated.
                for (HorseRaceJson h : horses) {
                    if (h.HorseId == horseId) {
                        h.likeStatus = 1;
                        h.LikesCount = h.LikesCount + 1;
                        break;
                    }

                }
            } else if ((userAdjustmentFlag == 0 || userAdjustmentFlag == 2) && !fRace.resultsReady()) {
                HorseProvider.deleteFavHorse(fRace.RaceId, horseId);
                for (HorseRaceJson h : horses) {
                    if (h.HorseId == horseId) {
                        h.likeStatus = 0;
                        h.LikesCount = h.LikesCount - 1;
                        break;
                    }
                }
            }

            if (programNumber != null && fAdjustmentList != null && horses != null){
                String tempProgramNumber = programNumber;
                // Trailing characters are stripped until the rest is all digits or one character
                // is left, so "1A" becomes "1" and "12B" becomes "12", giving coupled entries one
                // family key; a lone "A" stays "A".
                while (!TextUtils.isDigitsOnly(tempProgramNumber) && tempProgramNumber.length() > 1){
                    tempProgramNumber = tempProgramNumber.substring(0, tempProgramNumber.length() - 1);
                }
                UserAdjustment baseAdjustmentReference = null;
                for (UserAdjustment adjustment: fAdjustmentList) {
                    if (adjustment.HorseId == horseId) {
                        baseAdjustmentReference = adjustment;
                        break;
                    }
                }
                List<HorseRaceJson> otherRacesWithSameFavs = new ArrayList<>();
                // With no stored adjustment for this horse, only the horse itself is updated and
                // its family is left alone.
                if (baseAdjustmentReference != null) {
                    //check for programNumber family
                    for (HorseRaceJson horse : horses) {
                        // Scratched horses and the tapped horse itself never join the family.
                        if (!horse.IsScratched && horse.HorseId != horseId && horse.ProgramNumber != null) {
                            String compTempProgramNumber = horse.ProgramNumber;
                            while (!TextUtils.isDigitsOnly(compTempProgramNumber) && compTempProgramNumber.length() > 1) {
                                compTempProgramNumber = compTempProgramNumber.substring(0, compTempProgramNumber.length() - 1);
                            }
                            if (compTempProgramNumber.equalsIgnoreCase(tempProgramNumber)) {
                                otherRacesWithSameFavs.add(horse);
                            }
                        }
                    }
                    for (HorseRaceJson otherHorse : otherRacesWithSameFavs) {
                        UserAdjustment favAdjustmentRef = null;
                        //check for the same user adjustment
                        for (UserAdjustment adjustment : fAdjustmentList) {
                            if (adjustment.HorseId == otherHorse.HorseId) {
                                // Family members take the tapped horse's stored flags, such as 3
                                // after a first tap with flag 1, rather than the caller's flag.
                                adjustment.UserAdjustmentFlags = baseAdjustmentReference.UserAdjustmentFlags;
                                favAdjustmentRef = adjustment;
                                break;
                            }
                        }
                        //add user adjustment to list if null
                        if (favAdjustmentRef == null) {
                            UserAdjustment favAdjustment = new UserAdjustment();
                            favAdjustment.HorseId = otherHorse.HorseId;
                            favAdjustment.RaceId = fRace.RaceId;
                            favAdjustment.UserAdjustmentFlags = baseAdjustmentReference.UserAdjustmentFlags;
                            favAdjustment.OrderId = 0;
                            fAdjustmentList.add(favAdjustment);
                        }
                        // The server gets only 0 or 1 here: stored flags 0 or 2 send 0, any other
                        // value sends 1.
                        EquiStarWebApi.setUserAdjustmentFlag(context, fRace.RaceId, otherHorse.HorseId, (baseAdjustmentReference.UserAdjustmentFlags == 0 || baseAdjustmentReference.UserAdjustmentFlags == 2) ? 0 : 1, 0, new FutureCallback<MobileAppResponseJson>() {
                            @Override
                            public void onCompleted(Exception e, MobileAppResponseJson result) {
                            }
                        });

                        // Like counts move once per family member, on top of the tapped horse's
                        // own change.
                        if ((userAdjustmentFlag == 1 || userAdjustmentFlag == 3) && !fRace.resultsReady()) {
                            HorseProvider.saveFavHorse(fRace.RaceId, otherHorse.HorseId);
                            otherHorse.likeStatus = 1;
                            otherHorse.LikesCount = otherHorse.LikesCount + 1;
                        } else if ((userAdjustmentFlag == 0 || userAdjustmentFlag == 2) && !fRace.resultsReady()) {
                            HorseProvider.deleteFavHorse(fRace.RaceId, otherHorse.HorseId);
                            otherHorse.likeStatus = 0;
                            otherHorse.LikesCount = otherHorse.LikesCount- 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes groups holding horseId and marks their horses with stakeAmount -1, but only when the
     * horse's stored flag is 0 or 2; a favorite or a horse with no entry leaves calcList
     * untouched.
     */
    public static void updateCalcList(int horseId, List<List<HorseRaceJson>> calcList) {
        List<UserAdjustment> fAdjustmentList = HorseProvider.getfSelectedRaceUserAdjustments();
        if (calcList != null) {

            UserAdjustment baseAdjustmentReference = null;
            for (UserAdjustment adjustment : fAdjustmentList) {
                if (adjustment.HorseId == horseId) {
                    baseAdjustmentReference = adjustment;
                    break;
                }

            }
            if (baseAdjustmentReference != null && (baseAdjustmentReference.UserAdjustmentFlags == 0 || baseAdjustmentReference.UserAdjustmentFlags == 2)) {
                // Each pass removes at most one group and the bound is re-read as the list
                // shrinks: with 3 groups and the horse in groups 0 and 2, pass 0 removes group 0,
                // pass 1 removes the old group 2, and pass 2 does not run.
                for (int i = 0; i < calcList.size(); i++) {
                    List<HorseRaceJson> lst = null;
                    for (List<HorseRaceJson> horseRaceList : calcList) {
                        boolean found = false;
                        for (HorseRaceJson hrc : horseRaceList) {
                            if (hrc.HorseId == horseId) {
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            lst = horseRaceList;
                            for (HorseRaceJson hrc : lst) {
                                hrc.stakeAmount = -1;
                            }
                            // The break right after remove keeps the for-each from going on over
                            // the list it has just changed.
                            calcList.remove(lst);
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * The first argument is matched against the adjustment's race id and the second against its
     * horse id; -1 for no entry counts as not favorite.
     */
    public static boolean horseIsFav(int id, int rid) {
        int favedStatus = FavoriteHelper.checkHorseLikeStatus(id, rid);
        return (favedStatus == 1 || favedStatus == 3);
    }

    /**
     * Returns the flags of the first entry with this race id and horse id, or -1 when there is no
     * such entry or no list.
     */
    public static int checkHorseLikeStatus(int id, int rid) {
        List<UserAdjustment> fAdjustmentList = HorseProvider.getfSelectedRaceUserAdjustments();
        if (fAdjustmentList != null) {
            for (UserAdjustment horseRace : fAdjustmentList) {
                if (horseRace.RaceId == id && horseRace.HorseId == rid) {
                    return horseRace.UserAdjustmentFlags;
                }
            }
        }
        return -1;
    }

    /**
     * Builds one group per favorite family: each favorited, non-scratched horse with a program
     * number starts a group unless an earlier group already holds it, and the group gathers the
     * other non-scratched horses of result with the same reduced program number. With "1", "1A"
     * and "2" and only "1A" favorited, the result is one group [1A, 1]. Empty when no race is
     * selected.
     */
    public static List<List<HorseRaceJson>> getFavHorses(List<HorseRaceJson> result) {
        List<List<HorseRaceJson>> favList = new ArrayList<>();
        RaceJson race = HorseProvider.getSelectedRaceDetails();
        if (race != null) {
            for (HorseRaceJson hrc : result) {
                int favStatus = checkHorseLikeStatus(race.RaceId, hrc.HorseId);
                if (favStatus == 1 || favStatus == 3) {
                    boolean isExisting = false;
                    for (List<HorseRaceJson> favHorse : favList) {
                        // A horse already pulled into an earlier group as a family member does not
                        // start a group of its own.
                        if (favHorse.contains(hrc)) {
                            isExisting = true;
                            break;
                        }
                    }
                    if (!isExisting && !hrc.IsScratched && hrc.ProgramNumber != null) {
                        List<HorseRaceJson> otherFavs = new ArrayList<>();
                        String tempProgramNumber = hrc.ProgramNumber;
                        while (!TextUtils.isDigitsOnly(tempProgramNumber) && tempProgramNumber.length() > 1) {
                            tempProgramNumber = tempProgramNumber.substring(0, tempProgramNumber.length() - 1);
                        }
                        otherFavs.add(hrc);
                        for (HorseRaceJson otherHrc : result) {
                            if (!otherHrc.IsScratched && hrc.HorseId != otherHrc.HorseId && otherHrc.ProgramNumber != null) {
                                String compTempProgramNumber = otherHrc.ProgramNumber;
                                while (!TextUtils.isDigitsOnly(compTempProgramNumber) && compTempProgramNumber.length() > 1) {
                                    compTempProgramNumber = compTempProgramNumber.substring(0, compTempProgramNumber.length() - 1);
                                }
                                if (compTempProgramNumber.equalsIgnoreCase(tempProgramNumber)) {
                                    boolean isExisting2 = false;
                                    // Duplicates by HorseId are skipped, so a horse appears once
                                    // per group.
                                    for (HorseRaceJson favHorse : otherFavs) {
                                        if (favHorse.HorseId == otherHrc.HorseId) {
                                            isExisting2 = true;
                                            break;
                                        }
                                    }
                                    if (!isExisting2) {
                                        otherFavs.add(otherHrc);
                                    }
                                }
                            }
                        }
                        favList.add(otherFavs);
                    }
                }
            }
        }
        return favList;
    }

    /**
     * Writes a flag for horse rid in the selected race and returns it, or -1 with no race or list.
     * An entry at 2 or 3 takes fav as is, any other takes fav + 2, so fav 1 on an entry at 1 gives
     * 3 and on one at 3 gives 1. A new entry gets 0 for fav 0 and fav + 2 otherwise; OrderId is
     * reset to 0 either way.
     */
    public static int toggleHorseLikeStatus(int rid, int fav) {
        List<UserAdjustment> fAdjustmentList = HorseProvider.getfSelectedRaceUserAdjustments();
        RaceJson race = HorseProvider.getSelectedRaceDetails();
        if (race != null && fAdjustmentList != null) {
            int id = race.RaceId;

            for (UserAdjustment horseRace : fAdjustmentList) {
                if (horseRace.RaceId == id && horseRace.HorseId == rid) {
                    if (horseRace.UserAdjustmentFlags == 3 || horseRace.UserAdjustmentFlags == 2) {
                        horseRace.UserAdjustmentFlags = fav;
                    } else {
                        horseRace.UserAdjustmentFlags = fav + 2;
                    }
                    horseRace.OrderId = 0;
                    return horseRace.UserAdjustmentFlags;
                }
            }
            UserAdjustment favAdjustment = new UserAdjustment();
            favAdjustment.HorseId = rid;
            favAdjustment.RaceId = id;
            if (fav == 0) {
                favAdjustment.UserAdjustmentFlags = fav;
            } else {
                favAdjustment.UserAdjustmentFlags = fav + 2;
            }
            favAdjustment.OrderId = 0;

            fAdjustmentList.add(favAdjustment);
            return favAdjustment.UserAdjustmentFlags;
        }

        return -1;
    }

    /**
     * Splits wagerAmount over the groups in proportion to each group's first-horse implied
     * probability, rounds each stake up to a whole amount, and reports the total staked and the
     * smallest group return minus that total. Each non-null group must hold at least one horse,
     * since get(0) is read.
     */
    public static void calculateSmartBets(boolean guiUpdate, List<List<HorseRaceJson>> calcList, int wagerAmount, FavoritesAdapter favoritesAdapter) {
        double totalBet = 0;
        double totalReturn = 0;
        double grandSum = 0;
        if (calcList != null) {
            for (List<HorseRaceJson> hrcList : calcList) {
                if (hrcList != null) {
                    grandSum += hrcList.get(0).impliedProbability();
                    for (HorseRaceJson hrc : hrcList) {
                        // stakeAmount holds the probability only until the second pass replaces it
                        // with the rounded bet.
                        hrc.stakeAmount = hrc.impliedProbability();
                    }
                }
            }
            for (List<HorseRaceJson> hrcList : calcList) {
                if (hrcList != null) {
                    // Example: wager 10 with group probabilities 0.5 and 0.25 gives grandSum 0.75
                    // and bets 6.67 and 3.33, rounded up to 7 and 4.
                    double betAmount = (wagerAmount * hrcList.get(0).stakeAmount) / grandSum;
                    for (HorseRaceJson hrc : hrcList) {
                        hrc.stakeAmount = Math.ceil(betAmount);
                    }
                    // Adds the rounding excess, 0.33 and 0.67 in the example, so totalBet ends at
                    // 10 + 1 = 11.
                    totalBet = totalBet + (hrcList.get(0).stakeAmount - betAmount);
                    HorseRaceJson hrc = hrcList.get(0);
                    double odds = hrc.getLiveOddsDecimal();
                    // Keeps the lowest stake * odds + stake over the groups, set first by the
                    // first non-null group since totalReturn starts at 0; with odds 1 and 3 in the
                    // example this is 14 against 16, so 14 is kept and the profit shown is 3.
                    if (totalReturn == 0 || totalReturn >= ((hrc.stakeAmount * odds) + hrc.stakeAmount)) {
                        totalReturn = (hrc.stakeAmount * odds) + hrc.stakeAmount;
                    }
                }
            }
        }
        // With no groups the total is the wager alone and the profit shown is minus the wager.
        totalBet = wagerAmount + totalBet;
        if (guiUpdate && favoritesAdapter != null) {
            favoritesAdapter.setBetValues(totalBet, (totalReturn - totalBet));
        }
    }

    /**
     * Each entry is favorited with flag 1 against mFavoriteList before updateCalcList runs, so the
     * calc list check reads the newly stored flag.
     */
    public static void addListToFavorites(List<HorseRaceJson> raceEntries, List<HorseRaceJson> mFavoriteList, List<List<HorseRaceJson>> fullCalcList, Context context){
        for (HorseRaceJson entry: raceEntries) {
            entry.stakeAmount = 0;
            FavoriteHelper.favoriteHorse(1, entry.ProgramNumber, entry.HorseId, mFavoriteList, context);
            FavoriteHelper.updateCalcList(entry.HorseId, fullCalcList);
        }
    }

    /**
     * Subscribes or unsubscribes the device to the Firebase topic racecomplete_ plus the race id,
     * and saves or deletes the local favorite only after the topic change succeeds; a failure is
     * only logged.
     */
    public static void favoriteAlertHandler(final boolean subscribing, final int rid, final int hid) {
        if (subscribing) {
            FirebaseMessaging.getInstance().subscribeToTopic("racecomplete_" + rid).
                    addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String msg = "You have been subscribed to this race";
                            if (!task.isSuccessful()) {
                                msg = "Failed to subscribe";
                            }
                            Log.d("Subscribe", msg);
                            if (task.isSuccessful()) {
                                HorseProvider.saveFavHorse(rid, hid);
                            }
                        }
                    });
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("racecomplete_" + rid)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String msg = "You have been unsubscribed to this race";
                            if (!task.isSuccessful()) {
                                msg = "Failed to unsubscribe";
                            }
                            Log.d("UnSubscribe", msg);
                            if (task.isSuccessful()) {
                                HorseProvider.deleteFavHorse(rid, hid);
                            }
                        }
                    });
        }
    }

}
