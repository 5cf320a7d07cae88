/*
 * Filters and orders four kinds of race-card lists: horses in one race, top-jockey entries,
 * top-horse entries and longshot entries. Three static hide flags are set through setFilterPref
 * and shared by every public sort call. Each call reads those flags while copying the entries that
 * are not hidden into a fresh list. Horse entries are filtered only by the scratched flag; the
 * other three kinds are also filtered by field size. Each public sort then picks a comparator from
 * the requested SortEnum, sorts the copy in place with Collections.sort, and records the choice
 * through HorseProvider.setSortPreference when the copy is non-empty. Every comparator except
 * sortByProgramNumber breaks ties by higher TrackWizRating first, then by the digits of the
 * program number in ascending order.
 */
package com.norbevik.trackwiz.Helpers;

import com.norbevik.trackwiz.Helpers.Enums.FilterEnum;
import com.norbevik.trackwiz.Helpers.Enums.RaceResult;
import com.norbevik.trackwiz.Helpers.Enums.SortEnum;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.LongshotJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.TopHorseJson;
import com.norbevik.trackwiz.WebApi.TopJockeyJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds only static state and static methods, so the three hide flags act as one process-wide
 * setting. Every caller of the sort methods sees whatever setFilterPref last stored, and no
 * instance of the class is ever needed to use it.
 */
public class SortHelper {

    /**
     * Sort choices offered for a single race's horse list, in display order; each of the 16
     * entries has a matching case in sortHorseJson's switch. Arrays.asList gives a fixed-size view
     * backed by an array, so a caller that gets it from getSortTypes cannot add or remove items
     * and gets UnsupportedOperationException if it tries. A set() call would still change the
     * shared order for every later caller.
     */
    private static List<SortEnum> sortTypes = Arrays.asList
            (
                    SortEnum.ProgramNum,
                    SortEnum.Post,
                    SortEnum.TW_Rating,
                    SortEnum.LikesCount,
                    SortEnum.OddsHighest,
                    SortEnum.OddsLowest,
                    SortEnum.OddsChangeHigh,
                    SortEnum.OddsChangeLow,
                    SortEnum.ExpertPicksCount,
                    SortEnum.JockeyGrade,
                    SortEnum.TrainerGrade,
                    SortEnum.WinPercent,
                    SortEnum.InMoneyPercent,
                    SortEnum.AvgMoneyPerRace,
                    SortEnum.AvgSpeedLastFour,
                    SortEnum.HorseClass
            );
    /**
     * Sort choices for the top-jockey, top-horse and longshot lists. Those three sort methods
     * dispatch on SortEnum ordinals, not on constants. Whether an entry here actually reorders a
     * list therefore depends on where its constant sits in the SortEnum declaration. An entry
     * whose ordinal has no case returns the filtered list in the order it was received, but that
     * choice is still saved as the preference.
     */
    private static List<SortEnum> topSortTypes = Arrays.asList
            (
                    SortEnum.Default,
                    SortEnum.MostStarts,
                    SortEnum.Most1st,
                    SortEnum.MostPlace,
                    SortEnum.OddsHighest,
                    SortEnum.OddsLowest,
                    SortEnum.UpcomingRace
            );
    /**
     * When true, all four public sort methods drop entries flagged IsScratched. It starts false,
     * so nothing is hidden until setFilterPref turns it on.
     */
    private static boolean hideScratched = false;
    /**
     * When true, the top-jockey, top-horse and longshot sorts drop entries whose FieldCount is
     * below 6. sortHorseJson never reads this flag, so per-race horse lists are not affected by
     * it.
     */
    private static boolean hideFieldLess6 = false;
    /**
     * Same as the field-6 flag but with a threshold of 12. With both flags on, this one already
     * removes everything the other would, which is why getListOfAppliedFilters reports only this
     * line when both are set.
     */
    private static boolean hideFieldLess12 = false;

    /**
     * Stores one hide preference in the shared static flags. The only effect is the field
     * assignment, so a list that was already sorted is not updated; the new value takes effect on
     * the next sort call. A FilterEnum constant without a case changes nothing. A null fe throws
     * NullPointerException, because a switch on a null enum reference does.
     */
    public static void setFilterPref (boolean newPref, FilterEnum fe)
    {
        switch (fe)
        {
            case Scratched :
                hideScratched = newPref;
                break;

            case Field6 :
                hideFieldLess6 = newPref;
                break;

            case Field12 :
                hideFieldLess12 = newPref;
                break;
        }
    }

    /**
     * Reads back the flag that matches fe. The trailing return false covers any FilterEnum
     * constant that has no case, so such a filter always reports as off, whatever the three stored
     * flags hold.
     */
    public static boolean getFilterPref (FilterEnum fe)
    {
        switch (fe)
        {
            case Scratched :
                return hideScratched;

            case Field6 :
                return hideFieldLess6;

            case Field12 :
                return hideFieldLess12;
        }
        return false;
    }

    /**
     * True when any of the three hide flags is set, whichever list type they affect. For example,
     * turning on only the field-6 flag still returns true, even though sortHorseJson ignores that
     * flag and shows every horse.
     */
    public static boolean isFilterApplied ()
    {
        return (hideScratched || hideFieldLess6 || hideFieldLess12);
    }

    /**
     * Builds a bullet list with one line per active filter, ready to display. It returns an empty
     * string when no flag is set. At most two lines are produced: the scratched line and a single
     * field-size line.
     */
    public static String getListOfAppliedFilters() {
        String filters = "";
        // Tracks whether a line has already been written, so the newline separator goes only
        // between lines and never before the first one. Only the scratched line sets it, which is
        // enough because at most one field-size line can follow.
        boolean listStarted = false;

        if (hideScratched) {
            listStarted = true;
            filters += " • Hiding scratched horses";
        }

        // The 12 check comes first, and the else skips the 6 line, because a field of 12 or more
        // is also a field of 6 or more. Example: scratched and both field flags on gives " •
        // Hiding scratched horses", a newline, then " • Show only fields of 12 or more".
        if (hideFieldLess12) {
            if (listStarted) {
                filters += "\n";
            }
            filters += " • Show only fields of 12 or more";
        } else if (hideFieldLess6) {
            if (listStarted) {
                filters += "\n";
            }
            filters += " • Show only fields of 6 or more";
        }

        return filters;
    }


    /**
     * Returns the shared list object itself, not a copy, so every caller gets the same instance
     * that sortTypes refers to.
     */
    public static List<SortEnum> getSortTypes()
    {
        return sortTypes;
    }
    /**
     * Returns the shared topSortTypes object itself, with the same sharing and fixed-size rules as
     * getSortTypes, for the top-entry and longshot sort options.
     */
    public static List<SortEnum> getTopTypes()
    {
        return topSortTypes;
    }


    /**
     * Returns a new list holding the entries that pass the scratched filter, ordered by sortBy,
     * and never reorders the caller's list. A null horseResults yields an empty list. A null
     * sortBy returns the filtered entries in their original order and leaves the saved preference
     * untouched. The race argument is read only by the ProgramNum order, which passes it on to
     * sortByProgramNumber.
     */
    public static List<HorseRaceJson> sortHorseJson (List<HorseRaceJson> horseResults, SortEnum sortBy, RaceJson race)
    {
        // Building a fresh list keeps the caller's data in its original order. Calling again with
        // the same source list after a flag changes therefore brings hidden horses back.
        List<HorseRaceJson> filteredResults = new ArrayList<>();

        if (horseResults != null) {
            // Only the scratched flag applies here; FieldCount is not checked for per-race horse
            // entries. An entry is kept when it is not scratched or when hiding is off, so with
            // the flag off every horse, scratched or not, is copied.
            for (HorseRaceJson hrj : horseResults) {
                // filter out scratch horses if preference set
                if (!hrj.IsScratched || !hideScratched) {
                    filteredResults.add(hrj);
                }
            }
        }
        // Sorting and saving the preference are both skipped when the result is empty. If the
        // filter removes every entry, the previously saved sort choice stays in place.
        if (filteredResults.size() > 0 && sortBy != null)
        {
            // Switches on the enum constant itself, so this dispatch does not depend on
            // declaration order. OddsHighest is routed to the comparator that puts smaller live
            // decimal odds first, and OddsLowest to the one that puts larger odds first. A
            // constant without a case leaves the filtered order unchanged but is still saved
            // below.
            switch (sortBy)
            {
                case ProgramNum :
                    sortByProgramNumber(filteredResults, race);
                    break;
                case Post :
                    sortByPost(filteredResults);
                    break;
                case TW_Rating :
                    sortByTrackWizRating(filteredResults);
                    break;
                case OddsHighest :
                    sortByOddsLowestFirst(filteredResults);
                    break;
                case JockeyGrade :
                    sortByGradeJockey(filteredResults);
                    break;
                case OddsLowest :
                    sortByOddsHighestFirst(filteredResults);
                    break;
                case TrainerGrade :
                    sortByGradeTrainer(filteredResults);
                    break;
                case OddsChangeLow :
                    sortByOddsDifference(filteredResults);
                    break;
                case OddsChangeHigh :
                    sortByOddsDifferenceReverse(filteredResults);
                    break;
                case ExpertPicksCount :
                    sortByExperts(filteredResults);
                    break;
                case WinPercent :
                    sortByCareerWinPct(filteredResults);
                    break;
                case InMoneyPercent :
                    sortByInMoneyPct(filteredResults);
                    break;
                case AvgMoneyPerRace :
                    sortByAvgWinningsPerRace(filteredResults);
                    break;
                case AvgSpeedLastFour :
                    sortByAvgSpeedLast4(filteredResults);
                    break;
                case HorseClass :
                    sortByHorseClass(filteredResults);
                    break;
                case LikesCount :
                    sortByHorseLikes(filteredResults);
                    break;
            }

            // Records sortBy with 0 as the second argument, whereas the three other public sorts
            // all pass 1. The call happens only after the switch, so it runs even when no case
            // matched.
            HorseProvider.setSortPreference(sortBy, 0);
        }

        return filteredResults;
    }

    /**
     * Follows the same copy, filter, sort and save flow as sortHorseJson, but for jockey entries
     * and with all three hide flags applied. An entry is skipped as soon as any active flag
     * matches it. For example, an entry with FieldCount 8 is dropped when the 12 flag is on but
     * kept when only the 6 flag is on.
     */
    public static List<TopJockeyJson> sortTopJockeys (List<TopJockeyJson> jockeyResults, SortEnum sortBy)
    {
        List<TopJockeyJson> filteredResults = new ArrayList<>();

        // A null jockeyResults skips the loop, so an empty list comes back and neither the sort
        // nor the preference save runs.
        if (jockeyResults != null) {
            for (TopJockeyJson tj : jockeyResults) {
                // filter out scratched horses and small fields if preferences set
                if ((tj.IsScratched && hideScratched) || (tj.FieldCount < 6 && hideFieldLess6) || (tj.FieldCount < 12 && hideFieldLess12))
                {
                    continue;
                }
                filteredResults.add(tj);
            }
        }
        if (filteredResults.size() > 0 && sortBy != null)
        {
            // Dispatches on sortBy.ordinal(), so these case numbers are tied to the declaration
            // order of SortEnum. Inserting or reordering constants there changes which comparator
            // runs, with no compile error. An ordinal with no case keeps the filtered order but is
            // still saved as the preference.
            switch (sortBy.ordinal())
            {
                case 3 :
                    sortByTopJockeysOddsHighestFirst(filteredResults);
                    break;
                case 4 :
                    sortByTopJockeysOddsLowestFirst(filteredResults);
                    break;
                case 14 :
                    sortByMostTopJockeysStarts(filteredResults);
                    break;
                case 15 :
                    sortByMostTopJockeysFirstPlaces(filteredResults);
                    break;
                case 16 :
                    sortByMostTimesTopJockeysPlaced(filteredResults);
                    break;
                case 17 :
                    sortByMostTopJockeysThirdPlaces(filteredResults);
                    break;
                case 19 :
                    sortByRaceStartTimeTopJockey(filteredResults);
                    break;
            }

            // Uses 1 as the second argument, the same value the top-horse and longshot sorts pass.
            HorseProvider.setSortPreference(sortBy, 1);
        }

        return filteredResults;
    }

    /**
     * Mirrors sortTopJockeys for TopHorseJson entries. It uses identical filtering rules and the
     * same ordinal case numbers, mapped to the top-horse comparators. A change to one of the three
     * dispatch tables has to be matched in the other two to keep the three lists consistent.
     */
    public static List<TopHorseJson> sortTopHorses (List<TopHorseJson> horseResults, SortEnum sortBy)
    {
        List<TopHorseJson> filteredResults = new ArrayList<>();

        if (horseResults != null) {
            // A skipped entry is simply not copied. Its original object stays in the caller's
            // list, so changing a flag and calling again restores it.
            for (TopHorseJson th : horseResults) {
                // filter out scratched horses and small fields if preferences set
                if ((th.IsScratched && hideScratched) || (th.FieldCount < 6 && hideFieldLess6) || (th.FieldCount < 12 && hideFieldLess12))
                {
                    continue;
                }
                filteredResults.add(th);
            }
        }
        if (filteredResults.size() > 0 && sortBy != null)
        {
            // Shows the same ordinal coupling to SortEnum as in sortTopJockeys. Cases 3 and 4
            // order by morning-line odds; cases 14 to 17 order by TotalRaces, TotalWins, top-three
            // finishes and Total3rd; case 19 orders by race start time.
            switch (sortBy.ordinal())
            {
                case 3 :
                    sortByOddsTopHorsesHighestFirst(filteredResults);
                    break;
                case 4 :
                    sortByOddsTopHorsesLowestFirst(filteredResults);
                    break;
                case 14 :
                    sortByTopHorsesMostStarts(filteredResults);
                    break;
                case 15 :
                    sortByTopHorsesMostFirstPlaces(filteredResults);
                    break;
                case 16 :
                    sortByMostTimesTopHorsesPlaced(filteredResults);
                    break;
                case 17 :
                    sortByTopHorsesMostThirdPlaces(filteredResults);
                    break;
                case 19 :
                    sortByRaceStartTimeTopHorse(filteredResults);
                    break;
            }

            HorseProvider.setSortPreference(sortBy, 1);
        }

        return filteredResults;
    }

    /**
     * Mirrors sortTopJockeys for LongshotJson entries. The three top-list sorts differ only in
     * element type and in which comparator each case calls.
     */
    public static List<LongshotJson> sortLongshots (List<LongshotJson> longshotResults, SortEnum sortBy)
    {
        List<LongshotJson> filteredResults = new ArrayList<>();

        if (longshotResults != null) {
            for (LongshotJson tj : longshotResults) {
                // filter out scratched horses and small fields if preferences set
                if ((tj.IsScratched && hideScratched) || (tj.FieldCount < 6 && hideFieldLess6) || (tj.FieldCount < 12 && hideFieldLess12))
                {
                    continue;
                }
                filteredResults.add(tj);
            }
        }
        // If every longshot is filtered out, or longshotResults was null, an empty list is
        // returned and neither sorting nor saving happens.
        if (filteredResults.size() > 0 && sortBy != null)
        {
            switch (sortBy.ordinal())
            {
                case 3 :
                    sortByOddsLongShotsHighestFirst(filteredResults);
                    break;
                case 4 :
                    sortByOddsLongShotsLowestFirst(filteredResults);
                    break;
                case 14 :
                    sortByLongshotsMostStarts(filteredResults);
                    break;
                case 15 :
                    sortByLongshotsMostFirstPlaces(filteredResults);
                    break;
                case 16 :
                    sortByMostTimesLongshotsPlaced(filteredResults);
                    break;
                case 17 :
                    sortByLongshotsMostThirdPlaces(filteredResults);
                    break;
                case 19 :
                    sortByRaceStartTimeLongshot(filteredResults);
                    break;
            }

            HorseProvider.setSortPreference(sortBy, 1);
        }

        return filteredResults;
    }

    /**
     * Orders race horses by live decimal odds from largest to smallest. For example, 10.0 comes
     * before 2.5, because compare returns 1 when the first horse's odds are lower. sortHorseJson
     * reaches this comparator for OddsLowest.
     */
    private static void sortByOddsHighestFirst(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                // getLiveOddsDecimal is called up to four times in one comparison, so it must
                // return the same value on each call for the order to stay consistent during the
                // sort.
                if (h1.getLiveOddsDecimal() < h2.getLiveOddsDecimal())
                {
                    return 1;
                }
                else if (h1.getLiveOddsDecimal() > h2.getLiveOddsDecimal())
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        // Both program numbers must be present. If either is null, the pair counts
                        // as equal, and because Collections.sort is stable, the two keep their
                        // input order.
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            // Stripping every non-digit turns "1A" into "1", while "12" stays
                            // "12", so entries such as "1" and "1A" tie here. A value with no
                            // digits, or too many digits for an int, fails to parse and stays 0,
                            // which sorts ahead of any positive program number.
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {}

                            // Program numbers sort in ascending order, the opposite direction to
                            // the rating step. They are compared as ints, not strings, so 2 comes
                            // before 11.
                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                // Reached when odds, rating and program digits all match, or when a program number
                // is null. Returning 0 lets the stable sort keep the two horses in their incoming
                // order.
                return 0;
            }
        });
    }

    /**
     * Orders by highest TrackWizRating first, then by ascending program digits. This two-step tail
     * is the same fallback every other comparator here uses except sortByProgramNumber, so a
     * change to it has to be copied into each of them by hand.
     */
    private static void sortByTrackWizRating(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                // Example: ratings 85 and 90 make compare return 1 for the 85 horse, so the 90
                // horse is placed first.
                if (h1.TrackWizRating < h2.TrackWizRating)
                {
                    return 1;
                }
                else if (h1.TrackWizRating > h2.TrackWizRating)
                {
                    return -1;
                }
                else
                {
                    if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                    {
                        // tie so compare program numbers
                        String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                        String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                        int p1 = 0;
                        try {
                            p1 = Integer.parseInt(p1str);
                        } catch (NumberFormatException nfe) {}
                        int p2 = 0;
                        try {
                            p2 = Integer.parseInt(p2str);
                        } catch (NumberFormatException nfe) {}

                        if (p1 > p2)
                        {
                            return 1;
                        }
                        else if (p1 < p2)
                        {
                            return -1;
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders by most tip-sheet picks first. Picks are counted through
     * HorseProvider.getTipSheetCountForHorse for both horses on every comparison, so sorting n
     * horses makes on the order of n log n lookups. Those counts must stay fixed while the sort
     * runs for the result to be a consistent order.
     */
    private static void sortByExperts(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                int expertH1 = HorseProvider.getTipSheetCountForHorse(h1.HorseId);
                int expertH2 = HorseProvider.getTipSheetCountForHorse(h2.HorseId);

                // More picks earns the earlier spot: counts of 3 and 1 return -1 for the 3-pick
                // horse. Equal counts, including two horses with none, fall to rating.
                if (expertH1 < expertH2) {
                    return 1;
                } else if (expertH1 > expertH2) {
                    return -1;
                } else {
                    if (h1.TrackWizRating < h2.TrackWizRating) {
                        return 1;
                    } else if (h1.TrackWizRating > h2.TrackWizRating) {
                        return -1;
                    } else {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null) {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {
                            }
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {
                            }

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Unlike the other primary keys, post position sorts ascending, so post 1 leads. Horses that
     * share a post position fall back to descending rating and then ascending program digits.
     */
    private static void sortByPost(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                // Example: posts 2 and 7 return -1, so the post 2 horse stays ahead.
                if (h1.PostPosition < h2.PostPosition) {
                    return -1;
                } else if (h1.PostPosition > h2.PostPosition) {
                    return 1;
                } else {
                    if (h1.TrackWizRating < h2.TrackWizRating) {
                        return 1;
                    } else if (h1.TrackWizRating > h2.TrackWizRating) {
                        return -1;
                    } else {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null) {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {
                            }
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {
                            }

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders jockey entries by morning-line decimal odds from smallest to largest. compare returns
     * 1 when the first entry's odds are greater, so 3.0 sorts before 8.0. sortTopJockeys reaches
     * this comparator for ordinal 3.
     */
    private static void sortByTopJockeysOddsHighestFirst(List<TopJockeyJson> jockeyResults) {
        Collections.sort(jockeyResults, new Comparator<TopJockeyJson>() {
            @Override
            public int compare(TopJockeyJson h1, TopJockeyJson h2) {
                // Reads morning-line odds through GetMorningLineupOddsDecimal, not live odds as
                // the race-horse odds sorts do. Because of this, the top-list order does not move
                // as live odds change.
                if (h1.GetMorningLineupOddsDecimal() > h2.GetMorningLineupOddsDecimal())
                {
                    return 1;
                }
                else if (h1.GetMorningLineupOddsDecimal() < h2.GetMorningLineupOddsDecimal())
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");

                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {}

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Reverses the primary order of sortByTopJockeysOddsHighestFirst: largest morning-line decimal
     * odds first, so 8.0 precedes 3.0. Ties still use the same tail of descending rating, then
     * ascending program digits. sortTopJockeys reaches this comparator for ordinal 4.
     */
    private static void sortByTopJockeysOddsLowestFirst(List<TopJockeyJson> jockeyResults) {
        Collections.sort(jockeyResults, new Comparator<TopJockeyJson>() {
            @Override
            public int compare(TopJockeyJson h1, TopJockeyJson h2) {
                if (h1.GetMorningLineupOddsDecimal() < h2.GetMorningLineupOddsDecimal())
                {
                    return 1;
                }
                else if (h1.GetMorningLineupOddsDecimal() > h2.GetMorningLineupOddsDecimal())
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders jockey entries by most TotalRaces first; with 12 and 30 starts, the 30-start entry
     * leads. sortTopJockeys reaches this comparator for ordinal 14.
     */
    private static void sortByMostTopJockeysStarts(List<TopJockeyJson> jockeyResults) {
        Collections.sort(jockeyResults, new Comparator<TopJockeyJson>() {
            @Override
            public int compare(TopJockeyJson h1, TopJockeyJson h2) {
                if (h1.TotalRaces < h2.TotalRaces)
                {
                    return 1;
                }
                else if (h1.TotalRaces > h2.TotalRaces)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders jockey entries by most TotalWins first and is reached for ordinal 15. Two entries
     * with 5 wins each are then ordered by rating.
     */
    private static void sortByMostTopJockeysFirstPlaces(List<TopJockeyJson> jockeyResults) {
        Collections.sort(jockeyResults, new Comparator<TopJockeyJson>() {
            @Override
            public int compare(TopJockeyJson h1, TopJockeyJson h2) {
                if (h1.TotalWins < h2.TotalWins)
                {
                    return 1;
                }
                else if (h1.TotalWins > h2.TotalWins)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Ranks jockey entries by total top-three finishes, wins plus seconds plus thirds, largest
     * first. sortTopJockeys reaches this comparator for ordinal 16.
     */
    private static void sortByMostTimesTopJockeysPlaced(List<TopJockeyJson> jockeyResults) {
        Collections.sort(jockeyResults, new Comparator<TopJockeyJson>() {
            @Override
            public int compare(TopJockeyJson h1, TopJockeyJson h2) {
                // Example: 3 wins, 2 seconds and 1 third give 6, which outranks 4 wins with no
                // other placings at 4, even though the second entry has more wins.
                int place1 = h1.TotalWins + h1.Total2nd + h1.Total3rd;
                int place2 = h2.TotalWins + h2.Total2nd + h2.Total3rd;

                if (place1 < place2)
                {
                    return 1;
                }
                else if (place1 > place2)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Puts entries whose race has not been run ahead of entries that have a result, then lists the
     * earliest race time first, then applies the usual rating and program tail. sortLongshots
     * reaches this comparator for ordinal 19.
     */
    private static void sortByRaceStartTimeLongshot(List<LongshotJson> longshotResults) {
        Collections.sort(longshotResults, new Comparator<LongshotJson>() {
            @Override
            public int compare(LongshotJson h1, LongshotJson h2) {
                // An entry with a RaceResult ordinal above zero goes after a HasNotRaced entry,
                // and the next branch handles the mirrored case. Every other pairing, such as both
                // entries with results or both not raced, falls through to the start-time check.
                // This makes the order depend on RaceResult's declaration order as well as on its
                // HasNotRaced constant.
                if (h1.GetRaceResult().ordinal() > 0 && h2.GetRaceResult() == RaceResult.HasNotRaced)
                {
                    return 1;
                }
                else if (h1.GetRaceResult() == RaceResult.HasNotRaced && h2.GetRaceResult().ordinal() > 0)
                {
                    return -1;
                }
                else if (h1.getDateUtc().getTime() < h2.getDateUtc().getTime())
                {
                    // An earlier getDateUtc() time, compared in epoch milliseconds, returns -1, so
                    // the soonest race is listed first. With times of 1000 ms and 5000 ms, the
                    // 1000 ms entry comes first. Only exactly equal times reach the rating
                    // tie-break.
                    return -1;
                }
                else if (h1.getDateUtc().getTime() > h2.getDateUtc().getTime())
                {
                    return 1;
                }

                // tie so compare TW ratings
                if (h1.TrackWizRating < h2.TrackWizRating)
                {
                    return 1;
                }
                else if (h1.TrackWizRating > h2.TrackWizRating)
                {
                    return -1;
                }
                else
                {
                    if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                    {
                        // tie so compare program numbers
                        String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                        String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                        int p1 = 0;
                        try {
                            p1 = Integer.parseInt(p1str);
                        }
                        catch (NumberFormatException nfe) {}
                        int p2 = 0;
                        try {
                            p2 = Integer.parseInt(p2str);
                        }
                        catch (NumberFormatException nfe) {}

                        if (p1 > p2)
                        {
                            return 1;
                        }
                        else if (p1 < p2)
                        {
                            return -1;
                        }
                    }
                }

                // Reached when results, start times, ratings and program digits all match, or when
                // a program number is null. The stable sort then keeps the pair's incoming order.
                return 0;
            }
        });
    }

    /**
     * Applies the same three-stage order as sortByRaceStartTimeLongshot to top-horse entries:
     * not-yet-run races before races with a result, then earliest getDateUtc() first, then the
     * shared rating and program tail.
     */
    private static void sortByRaceStartTimeTopHorse(List<TopHorseJson> horseResults) {
        Collections.sort(horseResults, new Comparator<TopHorseJson>() {
            @Override
            public int compare(TopHorseJson h1, TopHorseJson h2) {
                // GetRaceResult() is called up to four times in one comparison, so it has to
                // return the same value on each call for Collections.sort to see a consistent
                // order.
                if (h1.GetRaceResult().ordinal() > 0 && h2.GetRaceResult() == RaceResult.HasNotRaced)
                {
                    return 1;
                }
                else if (h1.GetRaceResult() == RaceResult.HasNotRaced && h2.GetRaceResult().ordinal() > 0)
                {
                    return -1;
                }
                else if (h1.getDateUtc().getTime() < h2.getDateUtc().getTime())
                {
                    return -1;
                }
                else if (h1.getDateUtc().getTime() > h2.getDateUtc().getTime())
                {
                    return 1;
                }

                // tie so compare TW ratings
                if (h1.TrackWizRating < h2.TrackWizRating)
                {
                    return 1;
                }
                else if (h1.TrackWizRating > h2.TrackWizRating)
                {
                    return -1;
                }
                else
                {
                    if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                    {
                        // tie so compare program numbers
                        String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                        String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                        int p1 = 0;
                        try {
                            p1 = Integer.parseInt(p1str);
                        }
                        catch (NumberFormatException nfe) {}
                        int p2 = 0;
                        try {
                            p2 = Integer.parseInt(p2str);
                        }
                        catch (NumberFormatException nfe) {}

                        if (p1 > p2)
                        {
                            return 1;
                        }
                        else if (p1 < p2)
                        {
                            return -1;
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * The jockey counterpart of the two race-time comparators above, reached from sortTopJockeys
     * for ordinal 19. If the time order changes, all three copies must be changed in step.
     */
    private static void sortByRaceStartTimeTopJockey(List<TopJockeyJson> jockeyResults) {
        Collections.sort(jockeyResults, new Comparator<TopJockeyJson>() {
            @Override
            public int compare(TopJockeyJson h1, TopJockeyJson h2) {
                if (h1.GetRaceResult().ordinal() > 0 && h2.GetRaceResult() == RaceResult.HasNotRaced)
                {
                    return 1;
                }
                else if (h1.GetRaceResult() == RaceResult.HasNotRaced && h2.GetRaceResult().ordinal() > 0)
                {
                    return -1;
                }
                else if (h1.getDateUtc().getTime() < h2.getDateUtc().getTime())
                {
                    return -1;
                }
                else if (h1.getDateUtc().getTime() > h2.getDateUtc().getTime())
                {
                    return 1;
                }

                // tie so compare TW ratings
                if (h1.TrackWizRating < h2.TrackWizRating)
                {
                    return 1;
                }
                else if (h1.TrackWizRating > h2.TrackWizRating)
                {
                    return -1;
                }
                else
                {
                    if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                    {
                        // tie so compare program numbers
                        String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                        String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                        int p1 = 0;
                        try {
                            p1 = Integer.parseInt(p1str);
                        }
                        catch (NumberFormatException nfe) {}
                        int p2 = 0;
                        try {
                            p2 = Integer.parseInt(p2str);
                        }
                        catch (NumberFormatException nfe) {}

                        if (p1 > p2)
                        {
                            return 1;
                        }
                        else if (p1 < p2)
                        {
                            return -1;
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders jockey entries by most Total3rd first and is reached for ordinal 17. Only third
     * places count, so an entry with 4 thirds outranks one with 10 wins and 2 thirds.
     */
    private static void sortByMostTopJockeysThirdPlaces(List<TopJockeyJson> jockeyResults) {
        Collections.sort(jockeyResults, new Comparator<TopJockeyJson>() {
            @Override
            public int compare(TopJockeyJson h1, TopJockeyJson h2) {
                if (h1.Total3rd < h2.Total3rd)
                {
                    return 1;
                }
                else if (h1.Total3rd > h2.Total3rd)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * The top-horse counterpart of sortByTopJockeysOddsHighestFirst: smaller morning-line decimal
     * odds come first, so 2.0 precedes 6.0, followed by the rating and program tail. sortTopHorses
     * reaches it for ordinal 3.
     */
    private static void sortByOddsTopHorsesHighestFirst(List<TopHorseJson> horseResults) {
        Collections.sort(horseResults, new Comparator<TopHorseJson>() {
            @Override
            public int compare(TopHorseJson h1, TopHorseJson h2) {
                if (h1.GetMorningLineupOddsDecimal() > h2.GetMorningLineupOddsDecimal())
                {
                    return 1;
                }
                else if (h1.GetMorningLineupOddsDecimal() < h2.GetMorningLineupOddsDecimal())
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders top-horse entries by larger morning-line decimal odds first, so 6.0 precedes 2.0.
     * sortTopHorses reaches it for ordinal 4.
     */
    private static void sortByOddsTopHorsesLowestFirst(List<TopHorseJson> horseResults) {
        Collections.sort(horseResults, new Comparator<TopHorseJson>() {
            @Override
            public int compare(TopHorseJson h1, TopHorseJson h2) {
                if (h1.GetMorningLineupOddsDecimal() < h2.GetMorningLineupOddsDecimal())
                {
                    return 1;
                }
                else if (h1.GetMorningLineupOddsDecimal() > h2.GetMorningLineupOddsDecimal())
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders top horses by most TotalRaces first; with 20 and 7 starts, the 20-start horse leads.
     * sortTopHorses reaches it for ordinal 14.
     */
    private static void sortByTopHorsesMostStarts(List<TopHorseJson> horseResults) {
        Collections.sort(horseResults, new Comparator<TopHorseJson>() {
            @Override
            public int compare(TopHorseJson h1, TopHorseJson h2) {
                if (h1.TotalRaces < h2.TotalRaces)
                {
                    return 1;
                }
                else if (h1.TotalRaces > h2.TotalRaces)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders top horses by most TotalWins first and is reached for ordinal 15. Equal win counts
     * fall through to rating and then to program digits.
     */
    private static void sortByTopHorsesMostFirstPlaces(List<TopHorseJson> horseResults) {
        Collections.sort(horseResults, new Comparator<TopHorseJson>() {
            @Override
            public int compare(TopHorseJson h1, TopHorseJson h2) {
                if (h1.TotalWins < h2.TotalWins)
                {
                    return 1;
                }
                else if (h1.TotalWins > h2.TotalWins)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders top horses by their top-three finish count, the sum of TotalWins, Total2nd and
     * Total3rd, largest first. For example, 2+2+2 = 6 ranks above 5+0+0 = 5. sortTopHorses reaches
     * it for ordinal 16.
     */
    private static void sortByMostTimesTopHorsesPlaced(List<TopHorseJson> horseResults) {
        Collections.sort(horseResults, new Comparator<TopHorseJson>() {
            @Override
            public int compare(TopHorseJson h1, TopHorseJson h2) {
                int place1 = h1.TotalWins + h1.Total2nd + h1.Total3rd;
                int place2 = h2.TotalWins + h2.Total2nd + h2.Total3rd;

                if (place1 < place2)
                {
                    return 1;
                }
                else if (place1 > place2)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders top horses by most Total3rd first and is reached for ordinal 17. Wins and seconds
     * play no part until the rating tie-break.
     */
    private static void sortByTopHorsesMostThirdPlaces(List<TopHorseJson> horseResults) {
        Collections.sort(horseResults, new Comparator<TopHorseJson>() {
            @Override
            public int compare(TopHorseJson h1, TopHorseJson h2) {
                if (h1.Total3rd < h2.Total3rd)
                {
                    return 1;
                }
                else if (h1.Total3rd > h2.Total3rd)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * The longshot counterpart of the morning-line odds comparators: smaller decimal odds come
     * first, because compare returns 1 when the first entry's odds exceed the second's.
     * sortLongshots reaches it for ordinal 3.
     */
    private static void sortByOddsLongShotsHighestFirst(List<LongshotJson> longshotResults) {
        Collections.sort(longshotResults, new Comparator<LongshotJson>() {
            @Override
            public int compare(LongshotJson h1, LongshotJson h2) {
                if (h1.GetMorningLineupOddsDecimal() > h2.GetMorningLineupOddsDecimal())
                {
                    return 1;
                }
                else if (h1.GetMorningLineupOddsDecimal() < h2.GetMorningLineupOddsDecimal())
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders longshots by larger morning-line decimal odds first, so 30.0 comes ahead of 15.0.
     * sortLongshots reaches it for ordinal 4.
     */
    private static void sortByOddsLongShotsLowestFirst(List<LongshotJson> longshotResults) {
        Collections.sort(longshotResults, new Comparator<LongshotJson>() {
            @Override
            public int compare(LongshotJson h1, LongshotJson h2) {
                if (h1.GetMorningLineupOddsDecimal() < h2.GetMorningLineupOddsDecimal())
                {
                    return 1;
                }
                else if (h1.GetMorningLineupOddsDecimal() > h2.GetMorningLineupOddsDecimal())
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders longshot entries by most TotalRaces first and is reached for ordinal 14. Entries with
     * the same number of starts fall to rating.
     */
    private static void sortByLongshotsMostStarts(List<LongshotJson> longshotResults) {
        Collections.sort(longshotResults, new Comparator<LongshotJson>() {
            @Override
            public int compare(LongshotJson h1, LongshotJson h2) {
                if (h1.TotalRaces < h2.TotalRaces)
                {
                    return 1;
                }
                else if (h1.TotalRaces > h2.TotalRaces)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders longshot entries by most TotalWins first and is reached for ordinal 15.
     */
    private static void sortByLongshotsMostFirstPlaces(List<LongshotJson> longshotResults) {
        Collections.sort(longshotResults, new Comparator<LongshotJson>() {
            @Override
            public int compare(LongshotJson h1, LongshotJson h2) {
                if (h1.TotalWins < h2.TotalWins)
                {
                    return 1;
                }
                else if (h1.TotalWins > h2.TotalWins)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders longshots by their top-three finish count, wins plus seconds plus thirds, largest
     * first. sortLongshots reaches it for ordinal 16.
     */
    private static void sortByMostTimesLongshotsPlaced(List<LongshotJson> longshotResults) {
        Collections.sort(longshotResults, new Comparator<LongshotJson>() {
            @Override
            public int compare(LongshotJson h1, LongshotJson h2) {
                // Example: 1+3+3 = 7 beats 2+1+1 = 4, so a second or third place weighs exactly as
                // much as a win in this order.
                int place1 = h1.TotalWins + h1.Total2nd + h1.Total3rd;
                int place2 = h2.TotalWins + h2.Total2nd + h2.Total3rd;

                if (place1 < place2)
                {
                    return 1;
                }
                else if (place1 > place2)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders longshot entries by most Total3rd first and is reached for ordinal 17.
     */
    private static void sortByLongshotsMostThirdPlaces(List<LongshotJson> longshotResults) {
        Collections.sort(longshotResults, new Comparator<LongshotJson>() {
            @Override
            public int compare(LongshotJson h1, LongshotJson h2) {
                if (h1.Total3rd < h2.Total3rd)
                {
                    return 1;
                }
                else if (h1.Total3rd > h2.Total3rd)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            }
                            catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            }
                            catch (NumberFormatException nfe) {}

                            if (p1 > p2)
                            {
                                return 1;
                            }
                            else if (p1 < p2)
                            {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders race horses by live decimal odds, smallest first, so 2.5 precedes 10.0. sortHorseJson
     * reaches this comparator for OddsHighest.
     */
    private static void sortByOddsLowestFirst(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                double h1Odds = h1.getLiveOddsDecimal();
                double h2Odds = h2.getLiveOddsDecimal();

                if (h1.getLiveOddsDecimal() > h2.getLiveOddsDecimal())
                {
                    return 1;
                }
                else if (h1.getLiveOddsDecimal() < h2.getLiveOddsDecimal())
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {}

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Ranks horses by how far live odds have moved from morning-line odds, in either direction,
     * smallest move first. sortHorseJson reaches it for OddsChangeLow.
     */
    private static void sortByOddsDifference(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                // Math.abs makes a drift and a shortening count alike. Live 5.0 against a morning
                // line of 3.0 gives 2.0, and live 4.0 against 4.5 gives 0.5, so the second horse
                // is listed first.
                double oddsChange1 = Math.abs(h1.getLiveOddsDecimal() - h1.getMLOddsDecimal());
                double oddsChange2 = Math.abs(h2.getLiveOddsDecimal() - h2.getMLOddsDecimal());

                if (oddsChange1 > oddsChange2)
                {
                    return 1;
                }
                else if (oddsChange1 < oddsChange2)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {}

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Uses the same odds-move measure as sortByOddsDifference but reverses the primary order, so
     * the biggest move comes first; sortHorseJson reaches it for OddsChangeHigh. Only the primary
     * order flips: ties still favour the higher rating and then the lower program number.
     */
    private static void sortByOddsDifferenceReverse(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                double oddsChange1 = Math.abs(h1.getLiveOddsDecimal() - h1.getMLOddsDecimal());
                double oddsChange2 = Math.abs(h2.getLiveOddsDecimal() - h2.getMLOddsDecimal());

                // With moves of 2.0 and 0.5, compare returns 1 when the first horse has the 0.5
                // move, which puts the 2.0 horse ahead.
                if (oddsChange1 < oddsChange2)
                {
                    return 1;
                }
                else if (oddsChange1 > oddsChange2)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {}

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Public, unlike the other comparators, and sorts the given list in place by finish place
     * taken from mRaceDetails. When called directly it neither filters nor copies the list and
     * does not save a preference. mRaceDetails is final because the anonymous comparator captures
     * it.
     */
    public static void sortByProgramNumber(List<HorseRaceJson> horseResults, final RaceJson mRaceDetails) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                // Without race details, both places are 100. That matches neither the 50 case nor
                // either inequality, so every pair compares equal and the stable sort leaves the
                // list in its input order.
                int p1 = (mRaceDetails != null)? mRaceDetails.getFinishPlace(h1) : 100;
                int p2 = (mRaceDetails != null)? mRaceDetails.getFinishPlace(h2) : 100;

                // Program digits decide, in ascending order, only when both horses report finish
                // place 50. A 50 paired with any other value is compared numerically like every
                // other place.
                if (p1 == 50 && p2 == 50)
                {
                    if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                    {
                        // tie so compare program numbers
                        String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                        String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                        int p1pn = 0;
                        try {
                            p1pn = Integer.parseInt(p1str);
                        }
                        catch (NumberFormatException nfe) {}
                        int p2pn = 0;
                        try {
                            p2pn = Integer.parseInt(p2str);
                        }
                        catch (NumberFormatException nfe) {}

                        if (p1pn > p2pn)
                        {
                            return 1;
                        }
                        else if (p1pn < p2pn)
                        {
                            return -1;
                        }
                    }
                }
                else
                {
                    // Smaller finish place comes first, so places 1, 2 and 3 come out in that
                    // order. Two equal places other than 50 return 0 and keep their input order.
                    if (p1 > p2)
                    {
                        return 1;
                    }
                    else if (p1 < p2)
                    {
                        return -1;
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders by JockeyGrade through compareGradeValue, which puts character-wise smaller grade
     * codes first and non-null grades ahead of null ones. Ties then use the shared rating and
     * program tail.
     */
    private static void sortByGradeJockey(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                // compareGradeValue only ever returns -1, 0 or 1, so any non-zero result is
                // returned as the final answer and the rating step runs only on an exact grade
                // tie.
                int comparison = compareGradeValue(h1.JockeyGrade, h2.JockeyGrade);

                if (comparison != 0)
                {
                    return comparison;
                }
                else
                {
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {}

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Works like sortByGradeJockey but reads TrainerGrade. A horse with a null trainer grade sorts
     * after every horse whose grade is present.
     */
    private static void sortByGradeTrainer(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                int comparison = compareGradeValue(h1.TrainerGrade, h2.TrainerGrade);

                if (comparison != 0)
                {
                    return comparison;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {
                            }
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {
                            }

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Compares two grade strings on their first two characters in ascending character order.
     * Non-null grades sort ahead of null ones, and the result is clamped to -1, 0 or 1. The
     * arguments are local copies of the references, so reassigning them does not touch the
     * caller's fields.
     */
    private static int compareGradeValue (String grade1, String grade2)
    {
        if (grade1 != null && grade2 != null) {
            // A one-character grade is padded with ",", so "A" becomes "A,", while "A+" and "A-"
            // stay as they are. Since '+' < ',' < '-' in character order, the three sort as A+, A,
            // A-, and any grade starting with A precedes any grade starting with B.
            if (grade1.length() < 2) {
                grade1 += ",";
            } else {
                // Characters beyond the second are ignored, so two grades that share their first
                // two characters compare equal and fall to the rating tie-break.
                grade1 = grade1.substring(0, 2);
            }

            if (grade2.length() < 2) {
                grade2 += ",";
            } else {
                grade2 = grade2.substring(0, 2);
            }

            // String.compareTo can return any int, such as the difference between two character
            // codes. Mapping it to -1, 0 or 1 gives callers a fixed set of values to pass straight
            // through.
            int comparison = grade1.compareTo(grade2);
            if (comparison == 0) {
                return 0;
            } else if (comparison > 0) {
                return 1;
            } else if (comparison < 0) {
                return -1;
            }
        }

        // Only reached when at least one grade is null, because the block above returns for every
        // possible comparison result. A present grade sorts before a missing one, and two nulls
        // compare equal.
        if (grade1 != null)
        {
            return -1;
        }
        else if (grade2 != null)
        {
            return 1;
        }

        return 0;
    }

    /**
     * Orders horses by highest CareerWinPct first; for values 25 and 18, the 25 horse leads.
     * sortHorseJson reaches this comparator for WinPercent.
     */
    private static void sortByCareerWinPct(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                if (h1.CareerWinPct < h2.CareerWinPct)
                {
                    return 1;
                }
                else if (h1.CareerWinPct > h2.CareerWinPct)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {
                            }
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {
                            }

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders horses by highest InMoneyPct first; sortHorseJson reaches it for InMoneyPercent.
     * Horses with equal percentages, for example both 40, fall to rating.
     */
    private static void sortByInMoneyPct(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                if (h1.InMoneyPct < h2.InMoneyPct)
                {
                    return 1;
                }
                else if (h1.InMoneyPct > h2.InMoneyPct)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {
                            }
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {
                            }

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders horses by highest AvgWinningsPerRace first; sortHorseJson reaches it for
     * AvgMoneyPerRace. Equal averages, including two horses at zero, fall to rating.
     */
    private static void sortByAvgWinningsPerRace(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                if (h1.AvgWinningsPerRace < h2.AvgWinningsPerRace)
                {
                    return 1;
                }
                else if (h1.AvgWinningsPerRace > h2.AvgWinningsPerRace)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {
                            }
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {
                            }

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders horses by highest AvgSpeedL4 first; sortHorseJson reaches it for AvgSpeedLastFour. A
     * figure of 88 is placed ahead of 82.
     */
    private static void sortByAvgSpeedLast4(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                if (h1.AvgSpeedL4 < h2.AvgSpeedL4)
                {
                    return 1;
                }
                else if (h1.AvgSpeedL4 > h2.AvgSpeedL4)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {
                            }
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {
                            }

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders horses by highest ClassRating first; sortHorseJson reaches it for HorseClass. Ties
     * then use rating and program digits.
     */
    private static void sortByHorseClass(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                if (h1.ClassRating < h2.ClassRating)
                {
                    return 1;
                }
                else if (h1.ClassRating > h2.ClassRating)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {
                            }
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {
                            }

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Orders horses by most LikesCount first; sortHorseJson reaches it for LikesCount. A horse
     * with 12 likes precedes one with 9, and equal counts fall to rating.
     */
    private static void sortByHorseLikes(List<HorseRaceJson> horseResults) {
        Collections.sort(horseResults, new Comparator<HorseRaceJson>() {
            @Override
            public int compare(HorseRaceJson h1, HorseRaceJson h2) {
                if (h1.LikesCount < h2.LikesCount)
                {
                    return 1;
                }
                else if (h1.LikesCount > h2.LikesCount)
                {
                    return -1;
                }
                else
                {
                    // tie so compare TW ratings
                    if (h1.TrackWizRating < h2.TrackWizRating)
                    {
                        return 1;
                    }
                    else if (h1.TrackWizRating > h2.TrackWizRating)
                    {
                        return -1;
                    }
                    else
                    {
                        if (h1.ProgramNumber != null && h2.ProgramNumber != null)
                        {
                            // tie so compare program numbers
                            String p1str = h1.ProgramNumber.replaceAll("\\D+", "");
                            String p2str = h2.ProgramNumber.replaceAll("\\D+", "");
                            int p1 = 0;
                            try {
                                p1 = Integer.parseInt(p1str);
                            } catch (NumberFormatException nfe) {}
                            int p2 = 0;
                            try {
                                p2 = Integer.parseInt(p2str);
                            } catch (NumberFormatException nfe) {}

                            if (p1 > p2) {
                                return 1;
                            } else if (p1 < p2) {
                                return -1;
                            }
                        }
                    }
                }

                return 0;
            }
        });
    }
}
