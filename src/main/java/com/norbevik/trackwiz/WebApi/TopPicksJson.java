/*
 * Holds the lists of top horse and top jockey picks from JSON and tallies them for summary
 * display. The two place-count methods walk a list, skip scratched entries and count each
 * remaining entry under First, Second, Third, DidNotPlace or HasNotRaced. The two scratched-count
 * methods count the entries that the tallies skip. All four iterate the lists directly, so
 * TopHorses and TopJockeys must be non-null before any of them is called.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.Enums.RaceResult;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopPicksJson {

    @SerializedName("TopHorses")
    public List<TopHorseJson> TopHorses;

    @SerializedName("TopJockeys")
    public List<TopJockeyJson> TopJockeys;

    /**
     * Seeds all five keys with 0 so a caller can read any of them without a null check, then
     * overwrites each with its count. For a list holding a winner, a scratched winner and an unrun
     * entry, the map holds First=1, HasNotRaced=1 and 0 for the rest.
     */
    public Map<RaceResult, Integer> getTopJockeysPlacesWithCount() {
        Map<RaceResult, Integer> top = new HashMap<RaceResult, Integer>() {{
            put(RaceResult.First, 0);
            put(RaceResult.Second, 0);
            put(RaceResult.Third, 0);
            put(RaceResult.DidNotPlace, 0);
            put(RaceResult.HasNotRaced, 0);
        }};

        int first = 0;
        int second = 0;
        int third = 0;
        int loss = 0;
        int pending = 0;
        // A result outside the five tracked values matches no branch and is left out of every
        // count.
        for (TopJockeyJson jockey : TopJockeys) {
            // Scratched jockeys are left out here and counted by getTopJockeysScratchedCount
            // instead; IsScratched is unboxed, so it must be set on every entry.
            if (jockey.IsScratched) {
                continue;
            }
            if (jockey.GetRaceResult() == RaceResult.First) {
                first++;
            } else if (jockey.GetRaceResult() == RaceResult.Second) {
                second++;
            } else if (jockey.GetRaceResult() == RaceResult.Third) {
                third++;
            } else if (jockey.GetRaceResult() == RaceResult.DidNotPlace) {
                loss++;
            } else if (jockey.GetRaceResult() == RaceResult.HasNotRaced) {
                pending++;
            }
        }
        top.put(RaceResult.First, first);
        top.put(RaceResult.Second, second);
        top.put(RaceResult.Third, third);
        top.put(RaceResult.DidNotPlace, loss);
        top.put(RaceResult.HasNotRaced, pending);
        return top;
    }

    /**
     * Same tally as getTopJockeysPlacesWithCount, applied to TopHorses.
     */
    public Map<RaceResult, Integer> getTopHorsesPlacesWithCount() {
        Map<RaceResult, Integer> top = new HashMap<RaceResult, Integer>() {{
            put(RaceResult.First, 0);
            put(RaceResult.Second, 0);
            put(RaceResult.Third, 0);
            put(RaceResult.DidNotPlace, 0);
            put(RaceResult.HasNotRaced, 0);
        }};

        int first = 0;
        int second = 0;
        int third = 0;
        int loss = 0;
        int pending = 0;
        for (TopHorseJson horse : TopHorses) {
            if (horse.IsScratched) {
                continue;
            }
            if (horse.GetRaceResult() == RaceResult.First) {
                first++;
            } else if (horse.GetRaceResult() == RaceResult.Second) {
                second++;
            } else if (horse.GetRaceResult() == RaceResult.Third) {
                third++;
            } else if (horse.GetRaceResult() == RaceResult.DidNotPlace) {
                loss++;
            } else if (horse.GetRaceResult() == RaceResult.HasNotRaced) {
                pending++;
            }
        }
        top.put(RaceResult.First, first);
        top.put(RaceResult.Second, second);
        top.put(RaceResult.Third, third);
        top.put(RaceResult.DidNotPlace, loss);
        top.put(RaceResult.HasNotRaced, pending);
        return top;
    }

    /**
     * Counts jockeys whose IsScratched is true; added to the tally map, this accounts for every
     * entry whose result is one of the five tracked values.
     */
    public int getTopJockeysScratchedCount() {
        int count = 0;
        for (TopJockeyJson jockey : TopJockeys) {
            if (jockey.IsScratched) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts scratched horses, the entries getTopHorsesPlacesWithCount skips.
     */
    public int getTopHorsesScratchedCount() {
        int count = 0;
        for (TopHorseJson horse : TopHorses) {
            if (horse.IsScratched) {
                count++;
            }
        }
        return count;
    }
}
