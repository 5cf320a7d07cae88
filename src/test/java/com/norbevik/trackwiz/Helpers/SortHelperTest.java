/*
 * Checks SortHelper.sortHorseJson on five horses that Gson reads from a lenient JSON fixture. One
 * test runs every sort type that SortHelper.getSortTypes offers against an expected order of the
 * horses' one-letter names, another covers the scratched filter, and a third covers odds with a
 * zero denominator. sortHorseJson also records the chosen sort, which
 * HorseProvider.getSortPreference(0) returns afterwards. The filter preference is static state in
 * SortHelper, switched on and off within a single test.
 */
package com.norbevik.trackwiz.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norbevik.trackwiz.Helpers.Enums.FilterEnum;
import com.norbevik.trackwiz.Helpers.Enums.SortEnum;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.RaceJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The sorts and the scratched filter of the race card's sort dialog. */
@RunWith(RobolectricTestRunner.class)
public class SortHelperTest {

    /** D is the coupled entry 1A; E is scratched. Every measure orders the five differently. */
    private static final String HORSES = "["
            + "{HorseId:1,HorseName:A,ProgramNumber:'1',PostPosition:4,TrackWizRating:80,LiveOddsNumerator:5,LiveOddsDenominator:2,"
            + "MorningLineNumerator:3,MorningLineDenominator:1,JockeyGrade:'B+',TrainerGrade:'A+',CareerWinPct:20,InMoneyPct:40,"
            + "AvgWinningsPerRace:2500,AvgSpeedL4:80,ClassRating:100,LikesCount:2},"
            + "{HorseId:2,HorseName:B,ProgramNumber:'2',PostPosition:3,TrackWizRating:90,LiveOddsNumerator:9,LiveOddsDenominator:2,"
            + "MorningLineNumerator:2,MorningLineDenominator:1,JockeyGrade:'A',TrainerGrade:'C',CareerWinPct:10,InMoneyPct:60,"
            + "AvgWinningsPerRace:3000,AvgSpeedL4:90,ClassRating:80,LikesCount:0},"
            + "{HorseId:3,HorseName:C,ProgramNumber:'3',PostPosition:1,TrackWizRating:70,LiveOddsNumerator:1,LiveOddsDenominator:1,"
            + "MorningLineNumerator:5,MorningLineDenominator:1,JockeyGrade:'A+',TrainerGrade:'B-',CareerWinPct:30,InMoneyPct:50,"
            + "AvgWinningsPerRace:2000,AvgSpeedL4:85,ClassRating:110,LikesCount:1},"
            + "{HorseId:4,HorseName:D,ProgramNumber:'1A',PostPosition:2,TrackWizRating:90,LiveOddsNumerator:8,LiveOddsDenominator:1,"
            + "MorningLineNumerator:8,MorningLineDenominator:1,TrainerGrade:'A',CareerWinPct:25,InMoneyPct:30,"
            + "AvgWinningsPerRace:500,AvgSpeedL4:95,ClassRating:90,LikesCount:2},"
            + "{HorseId:5,HorseName:E,ProgramNumber:'5',PostPosition:5,TrackWizRating:60,LiveOddsNumerator:20,LiveOddsDenominator:1,"
            + "MorningLineNumerator:20,MorningLineDenominator:1,JockeyGrade:'C',TrainerGrade:'C',IsScratched:true}]";

    @Test
    public void sortsByEachMeasureTheDialogOffersWithRatingAndProgramNumberBreakingTies() {
        Map<SortEnum, String> expected = new EnumMap<>(SortEnum.class);
        // Program numbers 1, 1A, 2, 3, 5 give ADBCE, with the coupled entry D right after A.
        expected.put(SortEnum.ProgramNum, "ADBCE");
        // Post positions run C 1, D 2, B 3, A 4, E 5.
        expected.put(SortEnum.Post, "CDBAE");
        // B and D both rate 90; D's program number 1A comes before B's 2, so D leads.
        expected.put(SortEnum.TW_Rating, "DBACE");
        // A and D both have 2 likes; D's higher rating (90 against 80) puts it first, so rating
        // breaks ties before program number.
        expected.put(SortEnum.LikesCount, "DACBE");
        // Live odds are C 1, A 2.5, B 4.5, D 8 and E 20, so this order runs from the shortest
        // odds. OddsLowest reverses it and puts the scratched E first.
        expected.put(SortEnum.OddsHighest, "CABDE");
        expected.put(SortEnum.OddsLowest, "EDBAC");
        // C moves most from morning line to live (5 to 1) and D and E don't move at all; the two
        // unchanged horses keep rating order, D then E.
        expected.put(SortEnum.OddsChangeHigh, "CBADE");
        expected.put(SortEnum.OddsChangeLow, "DEABC");
        // Without tip sheets every horse has no expert pick, so the rating decides.
        expected.put(SortEnum.ExpertPicksCount, "DBACE");
        // Grades run A+, A, B+, C; D has no jockey grade and falls last, even behind the scratched
        // E.
        expected.put(SortEnum.JockeyGrade, "CBAED");
        // A+, A, B-, then B and E tie on C and B's higher rating puts it first.
        expected.put(SortEnum.TrainerGrade, "ADCBE");
        expected.put(SortEnum.WinPercent, "CDABE");
        expected.put(SortEnum.InMoneyPercent, "BCADE");
        expected.put(SortEnum.AvgMoneyPerRace, "BACDE");
        expected.put(SortEnum.AvgSpeedLastFour, "DBCAE");
        expected.put(SortEnum.HorseClass, "CADBE");
        List<HorseRaceJson> horses = horses();
        // A race with an empty HorseResults list has no finishing order to apply.
        RaceJson race = new Gson().fromJson("{HorseResults:[]}", RaceJson.class);
        // Looping over getSortTypes makes a newly offered sort with no entry here fail the
        // assertNotNull.
        for (SortEnum sort : SortHelper.getSortTypes()) {
            assertNotNull(sort + " has no expected order", expected.get(sort));
            assertEquals(sort.toString(), expected.get(sort), names(SortHelper.sortHorseJson(horses, sort, race)));
            assertEquals(sort, HorseProvider.getSortPreference(0));
        }
        // sortHorseJson returns a new list and leaves the argument's order as it was.
        assertEquals("the caller's list keeps its order", "ABCDE", names(horses));
        // Once results exist, the program-number sort follows the finish: B 1st, C 2nd, A 3rd, D
        // 4th, and E, with no result, last.
        RaceJson finished = new Gson().fromJson("{HorseResults:[{HorseId:2,Finish:1},{HorseId:3,Finish:2},{HorseId:1,Finish:3},{HorseId:4,Finish:4}]}", RaceJson.class);
        assertEquals("BCADE", names(SortHelper.sortHorseJson(horses, SortEnum.ProgramNum, finished)));
    }

    @Test
    public void hidesScratchedHorsesOnlyWhileTheFilterIsOn() {
        SortHelper.setFilterPref(true, FilterEnum.Scratched);
        // With the filter on, the scratched E disappears; a null race is accepted.
        assertEquals("DBAC", names(SortHelper.sortHorseJson(horses(), SortEnum.TW_Rating, null)));
        // A null sort keeps the fixture's order while still filtering.
        assertEquals("ABCD", names(SortHelper.sortHorseJson(horses(), null, null)));
        SortHelper.setFilterPref(false, FilterEnum.Scratched);
        assertEquals("DBACE", names(SortHelper.sortHorseJson(horses(), SortEnum.TW_Rating, null)));
    }

    @Test
    public void oddsWithoutADenominatorSortAsTheNumeratorAlone() {
        // Only horse A has its odds rewritten, to 3 over 0 for both live and morning line. No
        // other horse has a zero denominator, so the next replace touches A alone.
        String overZero = HORSES.replace("LiveOddsNumerator:5,LiveOddsDenominator:2,", "LiveOddsNumerator:3,LiveOddsDenominator:0,")
                .replace("MorningLineNumerator:3,MorningLineDenominator:1,", "MorningLineNumerator:3,MorningLineDenominator:0,");
        String overOne = overZero.replace("Denominator:0,", "Denominator:1,");
        // The four odds sorts must order 3/0 exactly like 3/1, so a zero denominator counts as the
        // numerator alone.
        for (SortEnum sort : new SortEnum[] {SortEnum.OddsHighest, SortEnum.OddsLowest, SortEnum.OddsChangeHigh, SortEnum.OddsChangeLow}) {
            assertEquals(sort.toString(), names(SortHelper.sortHorseJson(horses(overOne), sort, null)),
                    names(SortHelper.sortHorseJson(horses(overZero), sort, null)));
        }
    }

    private static List<HorseRaceJson> horses() {
        return horses(HORSES);
    }

    private static List<HorseRaceJson> horses(String json) {
        // The anonymous TypeToken subclass keeps the generic List<HorseRaceJson> type that Gson
        // needs for the elements.
        return new Gson().fromJson(json, new TypeToken<List<HorseRaceJson>>() { }.getType());
    }

    private static String names(List<HorseRaceJson> horses) {
        StringBuilder names = new StringBuilder();
        for (HorseRaceJson horse : horses) {
            names.append(horse.HorseName);
        }
        return names.toString();
    }
}
