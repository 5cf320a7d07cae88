/*
 * Checks that ConsensusHelper maps the four consensus horse ids to horses in id order. It checks
 * both the static race details and a live poll, and an absent source must give an empty list.
 */
package com.norbevik.trackwiz.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.RaceDynamicJson;
import com.norbevik.trackwiz.WebApi.RaceJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The consensus picks the card shows from the race details and from each live poll. */
@RunWith(RobolectricTestRunner.class)
public class ConsensusHelperTest {

    @Test
    public void listsTheConsensusHorsesInTheirOrderSkippingUnknownOnes() {
        // Gson's lenient parsing accepts the unquoted keys and names; the null element sits among
        // the real horses.
        List<HorseRaceJson> horses = new Gson().fromJson("[{HorseId:1,HorseName:A},null,{HorseId:2,HorseName:B},{HorseId:3,HorseName:C}]",
                new TypeToken<List<HorseRaceJson>>() { }.getType());
        // Ids 3, 9, 1, 3: id 9 matches no horse and is skipped, and 3 repeats, giving C, A, C.
        String ids = "{ConsensusHorseId1:3,ConsensusHorseId2:9,ConsensusHorseId3:1,ConsensusHorseId4:3}";
        assertEquals("CAC", names(ConsensusHelper.consensusList(horses, null, new Gson().fromJson(ids, RaceJson.class))));
        // The live-poll overload must give the same answer from the same ids.
        assertEquals("CAC", names(ConsensusHelper.consensusList(horses, new Gson().fromJson(ids, RaceDynamicJson.class))));
        assertTrue(ConsensusHelper.consensusList(horses, null, null).isEmpty());
        // The cast selects the live-poll overload for a null argument.
        assertTrue(ConsensusHelper.consensusList(horses, (RaceDynamicJson) null).isEmpty());
    }

    private static String names(List<HorseRaceJson> horses) {
        StringBuilder names = new StringBuilder();
        for (HorseRaceJson horse : horses) {
            names.append(horse.HorseName);
        }
        return names.toString();
    }
}
