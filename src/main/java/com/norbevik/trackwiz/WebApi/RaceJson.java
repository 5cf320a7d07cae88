/*
 * Full data for one race, covering entries, tip sheets, bets, results, payouts and wager results,
 * with raw integer ids that getters map to HorseTypes and ContentsPermissionEnum values. Results
 * and payouts are tied to entries by HorseId: getHorse searches HorseRaces, and the other lookups
 * find the horse's row in HorseResults or Payouts. getFinishPosition reads the current list order,
 * so it follows finish order only after sortByFinishPosition. The UTC date strings are parsed by
 * EquiStarWebApi.convertDateUtc.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.Enums.ContentsPermissionEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RaceJson {
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("RaceDay")
    public String RaceDay;
    @SerializedName("EstPostUtc")
    public String EstPostUtc;
    @SerializedName("DistanceType")
    public int distanceTypeId;
    @SerializedName("RaceNumber")
    public int RaceNumber;
    @SerializedName("RaceType")
    public int raceTypeId;
    @SerializedName("RaceStatus")
    public int raceStatusId;
    @SerializedName("TrackType")
    public int trackTypeId;
    @SerializedName("HorseRaces")
    public List<HorseRaceJson> HorseRaces;
    @SerializedName("TipSheets")
    public List<RaceTipSheetSummaryJson> TipSheets;
    @SerializedName("SortByStats")
    public SortByStatsJson SortByStats;
    @SerializedName("AvailableBets")
    public List<BetJson> AvailableBets;
    @SerializedName("HorseResults")
    public List<HorseResultJson> HorseResults;
    @SerializedName("Payouts")
    public List<PayoutJson> Payouts;
    @SerializedName("UpdatedOn")
    public String UpdatedOn;
    @SerializedName("ConsensusHorseId1")
    public int ConsensusHorseId1;
    @SerializedName("ConsensusHorseId2")
    public int ConsensusHorseId2;
    @SerializedName("ConsensusHorseId3")
    public int ConsensusHorseId3;
    @SerializedName("ConsensusHorseId4")
    public int ConsensusHorseId4;
    @SerializedName("WagerResults")
    public List<WagerResultJson> WagerResults;

    /**
     * Private, unlike the other fields, so it is read only as an enum through getPermittedContent.
     */
    @SerializedName("PermittedContent")
    private int PermittedContent;

    public ContentsPermissionEnum getPermittedContent() {
        return ContentsPermissionEnum.fromInt(PermittedContent);
    }

    public HorseTypes.RaceStatus getRaceStatus() {
        return HorseTypes.RaceStatus.fromInt(raceStatusId);
    }

    public HorseRaceJson getHorse(int horseId) {
        // Returns null when there are no entries or none has the id; with duplicate ids the first
        // one wins.
        if (HorseRaces != null) {
            for (HorseRaceJson horse : HorseRaces) {
                if (horse.HorseId == horseId)
                    return horse;
            }
        }

        return null;
    }

    /**
     * Gives the Finish value sent by the server, or 50 when there are no results or no row for the
     * horse.
     */
    public int getFinishPlace(HorseRaceJson horse) {
        if (HorseResults != null) {
            for (HorseResultJson result : HorseResults) {
                if (result.HorseId == horse.HorseId)
                    return result.Finish;
            }
        }

        return 50;
    }

    /**
     * Gives the 1-based index in HorseResults as currently ordered, not the Finish value: with
     * rows at finish 1, 2, 2, the second horse at finish 2 gets 3. Returns 50 when nothing
     * matches.
     */
    public int getFinishPosition(HorseRaceJson horse) {
        if (HorseResults != null) {
            int ix = 0;
            for (HorseResultJson result : HorseResults) {
                ix++;
                if (result.HorseId == horse.HorseId)
                    return ix;
            }
        }

        return 50;
    }

    public void sortByFinishPosition() {
        if (HorseResults != null) {
            // Sorts in place by ascending Finish; Collections.sort is stable, so tied rows keep
            // the order they arrived in.
            Collections.sort(HorseResults, new Comparator<HorseResultJson>() {
                @Override
                public int compare(HorseResultJson horse1, HorseResultJson horse2) {
                    if (horse1.Finish < horse2.Finish)
                        return -1;
                    else if (horse1.Finish > horse2.Finish)
                        return 1;
                    else
                        return 0;
                }
            });
        }
    }

    /**
     * Starts from the best pool the horse was paid in: {Win, Place, Show} when Win is above 0,
     * {Place, Show} when Win is not but Place is, and {Show} when only Show is. For example, Win
     * 0, Place 4.2 and Show 3.0 give {4.2, 3.0}. Returns null when no paid row matches.
     */
    public double[] getWinningOdds(HorseRaceJson horse) {
        if (Payouts != null) {
            for (PayoutJson payoutJson : Payouts) {
                if (payoutJson.HorseId == horse.HorseId) {
                    if (payoutJson.Win > 0) {
                        double[] odds = { payoutJson.Win, payoutJson.Place, payoutJson.Show };
                        return odds;
                    } else if (payoutJson.Place > 0) {
                        double[] odds = { payoutJson.Place, payoutJson.Show };
                        return odds;
                    } else if (payoutJson.Show > 0) {
                        double[] odds = { payoutJson.Show };
                        return odds;
                    }
                }
            }
        }

        return null;
    }

    // if it has results
    public boolean resultsReady() {
        // An empty list counts the same as a missing one.
        return HorseResults != null && HorseResults.size() != 0;
    }

    /**
     * Adds one entry per payout row, in Payouts order, and adds null where no entry has that
     * HorseId; Payouts is read without a null check.
     */
    public ArrayList<HorseRaceJson> getWinningHorses(){
        ArrayList<HorseRaceJson> winningHorses = new ArrayList<>();
        for (PayoutJson payoutJson : Payouts) {
            HorseRaceJson horse = getHorse(payoutJson.HorseId);
            winningHorses.add(horse);
        }
        return winningHorses;
    }

    /**
     * Uses the first row whose Finish matches, so on a tie the earlier row wins; HorseResults is
     * read without a null check.
     */
    public HorseRaceJson getHorseFromResults(int finishPlace) {
        for(HorseResultJson horseResultJson : HorseResults){
            if(horseResultJson.Finish == finishPlace){
                return getHorse(horseResultJson.HorseId);
            }
        }
        return null;
    }

    public Date getLastUpdated() { return EquiStarWebApi.convertDateUtc(UpdatedOn); }

    public Date getPostTime() {
        return EquiStarWebApi.convertDateUtc(EstPostUtc);
    }

    public String getTrackDesc() { return HorseProvider.getTrackDesc(getTrackType()); }

    public String getDistanceDesc() { return HorseProvider.getDistanceDesc(getDistanceType()); }

    public HorseTypes.RaceType getRaceType() {
        return HorseTypes.RaceType.fromInt(raceTypeId);
    }

    public HorseTypes.TrackType getTrackType() {
        return HorseTypes.TrackType.fromInt(trackTypeId);
    }

    public HorseTypes.DistanceType getDistanceType() {
        return HorseTypes.DistanceType.fromInt(distanceTypeId);
    }
}
