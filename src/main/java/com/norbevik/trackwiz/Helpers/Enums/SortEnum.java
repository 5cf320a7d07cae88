/*
 * Defines the sort criteria for a list view and maps each one to a numeric code, a styled label, a
 * drawable id and a count from a stats object. fromInt turns a code into a constant. The static
 * helpers then switch on that constant: fromEnum builds a SpannableStringBuilder through
 * ViewHelper.appendSpannable, imageIdFromEnum and imageIdFromEnumWhite pick an R.drawable id, and
 * winCountFromEnum reads one field of a SortByStatsJson. The helpers share no state, and each is a
 * plain lookup keyed on the constant. A new criterion needs a case in every switch where the
 * default result would be wrong for it.
 */
package com.norbevik.trackwiz.Helpers.Enums;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.SortByStatsJson;

/**
 * Each constant's code, from 0 to 21, equals its declaration position, so values()[n] and
 * fromInt(n) agree for every valid n.
 */
public enum SortEnum {

    ProgramNum(0),
    Post(1),
    TW_Rating(2),
    OddsHighest(3),
    OddsLowest(4),
    OddsChangeHigh(5),
    OddsChangeLow(6),
    ExpertPicksCount(7),
    JockeyGrade(8),
    TrainerGrade(9),
    WinPercent(10),
    InMoneyPercent(11),
    AvgMoneyPerRace(12),
    AvgSpeedLastFour(13),
    MostStarts(14),
    Most1st(15),
    MostPlace(16),
    MostShow(17),
    Default(18),
    UpcomingRace(19),
    HorseClass(20),
    LikesCount(21);



    /**
     * Set by the constructor. fromInt does not read it but repeats the same numbers in its own
     * switch, so changing a code here also means changing the matching case there.
     */
    private int type;

    private SortEnum(int type) {
        this.type = type;
    }

    /**
     * Turns a numeric code back into its constant. Any value outside 0..21, such as -1 or 22,
     * yields null rather than Default, so callers must check for null before passing the result to
     * imageIdFromEnum or winCountFromEnum.
     */
    public static SortEnum fromInt(int n) {
        switch (n) {
            case 0: return ProgramNum;
            case 1: return Post;
            case 2: return TW_Rating;
            case 3: return OddsHighest;
            case 4: return OddsLowest;
            case 5: return OddsChangeHigh;
            case 6: return OddsChangeLow;
            case 7: return ExpertPicksCount;
            case 8: return JockeyGrade;
            case 9: return TrainerGrade;
            case 10: return WinPercent;
            case 11: return InMoneyPercent;
            case 12: return AvgMoneyPerRace;
            case 13: return AvgSpeedLastFour;
            case 14: return MostStarts;
            case 15: return Most1st;
            case 16: return MostPlace;
            case 17: return MostShow;
            case 18: return Default;
            case 19: return UpcomingRace;
            case 20: return HorseClass;
            case 21: return LikesCount;
            default: return null;
        }
    }


    /**
     * Builds the label by appending one or two pieces of text to a fresh SpannableStringBuilder,
     * passing the same color each time and a factor of 1, .80f or .70f for each piece. For
     * example, OddsHighest gives "Odds " with factor 1 followed by "(Best)" with .70f, so the text
     * reads "Odds (Best)".
     */
    public static SpannableStringBuilder fromEnum(SortEnum value, Context context, int color) {
        SpannableStringBuilder sb1 = new SpannableStringBuilder();
        Resources resources =  context.getResources();
        // Unlike the other helpers, this one accepts null and labels it "Default", the same text
        // produced for ProgramNum, for Default and by the default branch.
        if(value == null) {
            ViewHelper.appendSpannable(resources, sb1, "Default", 1, color);
            return sb1;
        }
        switch(value) {
            case ProgramNum: { ViewHelper.appendSpannable(resources, sb1, "Default", 1, color); return sb1; }
            case Post:  { ViewHelper.appendSpannable(resources, sb1, "Post Position", 1, color); return sb1; }
            // TW_Rating is the only one-piece label appended with .80f instead of 1.
            case TW_Rating: { ViewHelper.appendSpannable(resources, sb1, "TrackWiz Rating", .80f, color); return sb1; }
            // The odds, odds-change and expert-picks labels share one pattern: a base word ending
            // in a space, then a qualifier in parentheses at .70f. The trailing space is what
            // separates the two pieces.
            case OddsHighest: { ViewHelper.appendSpannable(resources, sb1, "Odds ", 1, color); ViewHelper.appendSpannable(resources, sb1, "(Best)", .70f, color); return sb1; }
            case OddsLowest: { ViewHelper.appendSpannable(resources, sb1, "Odds ", 1, color); ViewHelper.appendSpannable(resources, sb1, "(Worst)", .70f, color); return sb1; }
            case OddsChangeHigh: { ViewHelper.appendSpannable(resources, sb1, "Odds Change ", 1, color); ViewHelper.appendSpannable(resources, sb1, "(Highest)", .70f, color); return sb1; }
            case OddsChangeLow: { ViewHelper.appendSpannable(resources, sb1, "Odds Change ", 1, color); ViewHelper.appendSpannable(resources, sb1, "(Lowest)", .70f, color); return sb1; }
            case ExpertPicksCount: { ViewHelper.appendSpannable(resources, sb1, "Expert Picks ", 1, color); ViewHelper.appendSpannable(resources, sb1, "(Most)", .70f, color); return sb1; }
            case JockeyGrade: { ViewHelper.appendSpannable(resources, sb1, "Jockey Rating", 1, color); return sb1; }
            case TrainerGrade: { ViewHelper.appendSpannable(resources, sb1, "Trainer Rating", 1, color); return sb1; }
            case WinPercent: { ViewHelper.appendSpannable(resources, sb1, "Highest Win %", 1, color); return sb1; }
            case InMoneyPercent: { ViewHelper.appendSpannable(resources, sb1, "Highest In $ %", 1, color); return sb1; }
            case AvgMoneyPerRace: { ViewHelper.appendSpannable(resources, sb1, "Avg $/R", 1, color); return sb1; }
            case AvgSpeedLastFour: { ViewHelper.appendSpannable(resources, sb1, "Avg Speed/Last4", 1, color); return sb1; }
            case MostStarts: { ViewHelper.appendSpannable(resources, sb1, "Most Starts", 1, color); return sb1; }
            case Most1st:  { ViewHelper.appendSpannable(resources, sb1, "Most Wins", 1, color); return sb1; }
            case MostPlace: { ViewHelper.appendSpannable(resources, sb1, "Most WPS", 1, color); return sb1; }
            case MostShow: { ViewHelper.appendSpannable(resources, sb1, "Most Shows", 1, color); return sb1; }
            case UpcomingRace: { ViewHelper.appendSpannable(resources, sb1, "Minutes to Post", 1, color); return sb1; }
            case HorseClass: { ViewHelper.appendSpannable(resources, sb1, "Class", 1, color); return sb1; }
            case LikesCount: { ViewHelper.appendSpannable(resources, sb1, "Favs", 1, color); return sb1; }
            case Default: { ViewHelper.appendSpannable(resources, sb1, "Default", 1, color); return sb1; }
            // No declared constant reaches this branch, since each one has a case above; it still
            // returns a label if a constant is added without a case.
            default: ViewHelper.appendSpannable(resources, sb1, "Default", 1, color); return sb1;
        }
    }

    /**
     * Chooses between a colored drawable and its "_white" variant. The value must not be null,
     * because a switch on a null enum throws NullPointerException. MostShow has no case here, so
     * it falls to the default branch and shares that icon with Default and HorseClass.
     */
    public static int imageIdFromEnum(SortEnum value, boolean colored) {
        switch(value) {
            // The condition is negated here, but the outcome matches the other cases: colored
            // gives v9_sortbydefault and uncolored gives v9_sortbydefault_white.
            case ProgramNum: { return((!colored) ? R.drawable.v9_sortbydefault_white : R.drawable.v9_sortbydefault); }
            case Post:  { return((colored) ? R.drawable.v9_sortbyposition : R.drawable.v9_sortbyposition_white) ;}
            case TW_Rating: { return((colored) ? R.drawable.v9_sortbytwrating : R.drawable.v9_sortbytwrating_white) ;}
            case OddsHighest: { return ((colored) ? R.drawable.v9_sortbybestodds : R.drawable.v9_sortbybestodds_white) ;}
            case OddsLowest: { return ((colored) ? R.drawable.v9_sortbyworstodds : R.drawable.v9_sortbyworstodds_white) ;}
            case OddsChangeHigh: { return((colored) ? R.drawable.v9_sortbyhighoddschange : R.drawable.v9_sortbyhighoddschange_white) ;}
            case OddsChangeLow: { return((colored) ? R.drawable.v9_sortbylowoddschange : R.drawable.v9_sortbylowoddschange_white) ; }
            case ExpertPicksCount: { return((colored) ? R.drawable.v9s_sortbyexpertpicks : R.drawable.v9_sortbyexpertpicks_white) ;}
            case JockeyGrade: { return((colored) ? R.drawable.v9_sortbyjockeyrating : R.drawable.v9_sortbyjockeyrating_white) ;}
            case TrainerGrade: { return((colored) ? R.drawable.v9_sortbytrainerrating : R.drawable.v9_sortbytrainerrating_white) ;}
            case WinPercent: { return((colored) ? R.drawable.v9_sortbyhighwinratio : R.drawable.v9_sortbyhighwinratio_white) ;}
            case InMoneyPercent: { return((colored) ? R.drawable.v9_sortbyhighdollarratio : R.drawable.v9_sortbymoney_white) ;}
            case AvgMoneyPerRace: { return((colored) ? R.drawable.v9_sortbyavgdollarperrace : R.drawable.v9_sortbyavgdollarperrace_white) ;}
            case AvgSpeedLastFour: { return((colored) ? R.drawable.v9_sortbyavgspdper4races : R.drawable.v9_sortbyavgspdper4races_white) ;}
            case MostStarts: { return((colored) ? R.drawable.v9_sortbymoststarts : R.drawable.v9_sortbymoststarts_white) ;}
            case Most1st:  { return((colored) ? R.drawable.v9_sortbymostwins : R.drawable.v9_sortbymostwins_white) ;}
            case MostPlace: { return((colored) ? R.drawable.v9_sortbymostwps : R.drawable.v9_sortbymostwps_white) ;}
            case UpcomingRace: { return ((colored) ? R.drawable.v9_sortbysoonestrace : R.drawable.v9_sortbysoonestrace_white) ;}
            case HorseClass: { return ((colored) ? R.drawable.v9_sortbydefault : R.drawable.v9_sortbydefault_white) ;}
            // Both branches return the same drawable, so the colored flag changes nothing for
            // LikesCount.
            case LikesCount: { return ((colored) ? R.drawable.sort_heart : R.drawable.sort_heart) ;}
            case Default: {return ((colored) ? R.drawable.v9_sortbydefault : R.drawable.v9_sortbydefault_white) ;}
            default: return ((colored) ? R.drawable.v9_sortbydefault : R.drawable.v9_sortbydefault_white) ;
        }
    }


    /**
     * Picks one white icon per criterion from a different set of drawables than imageIdFromEnum.
     * MostStarts, Most1st, MostPlace, MostShow, Default, UpcomingRace and HorseClass have no case
     * and get shield_white, like ProgramNum. A null value throws NullPointerException.
     */
    public static int imageIdFromEnumWhite(SortEnum value) {
        switch(value) {
            case ProgramNum: return R.drawable.shield_white;
            case Post: return R.drawable.sort_postpositionwhite;
            case TW_Rating: return R.drawable.sort_ratingwhite;
            case OddsHighest: return R.drawable.sort_bestoddswhite;
            case OddsLowest: return R.drawable.sort_worstoddswhite;
            case OddsChangeHigh: return R.drawable.sort_highoddschangewhite;
            case OddsChangeLow: return R.drawable.sort_lowoddschangewhite;
            case ExpertPicksCount: return R.drawable.sort_expertpickswhite;
            case JockeyGrade: return R.drawable.sort_jockeyratingwhite;
            case TrainerGrade: return R.drawable.sort_trainerratingwhite;
            case WinPercent: return R.drawable.sort_highwinratiowhite;
            case InMoneyPercent: return R.drawable.sort_highdollarratiowhite;
            case AvgMoneyPerRace: return R.drawable.sort_avgdollarperracewhite;
            case AvgSpeedLastFour: return R.drawable.sort_avgspeedper4raceswhite;
            case LikesCount: return R.drawable.sort_heart;
            default: return R.drawable.shield_white;
        }
    }


    /**
     * Returns the SortByStatsJson field matching the criterion; for example, JockeyGrade reads
     * stats.JockeyRating and LikesCount reads stats.Favorites. ProgramNum, MostStarts, Most1st,
     * MostPlace, MostShow, UpcomingRace and Default return 0 without touching stats, so only those
     * criteria tolerate a null stats. A null value throws.
     */
    public static int winCountFromEnum(SortEnum value, SortByStatsJson stats) {
        switch(value) {
            case Post:  return stats.PostPosition;
            case TW_Rating: return stats.TrackWizRating;
            case OddsHighest: return stats.OddsBest;
            case OddsLowest: return stats.OddsWorst;
            case OddsChangeHigh: return stats.OddsChangeHighest;
            case OddsChangeLow: return stats.OddsChangeLowest;
            case ExpertPicksCount: return stats.ExpertPicks;
            case JockeyGrade: return stats.JockeyRating;
            case TrainerGrade: return stats.TrainerRating;
            case WinPercent: return stats.WinPct;
            case InMoneyPercent: return stats.InMoneyPct;
            case AvgMoneyPerRace: return stats.AvgWinningsPerRace;
            case AvgSpeedLastFour: return stats.AvgSpeedLast4;
            case HorseClass: return stats.ClassRating;
            case LikesCount: return stats.Favorites;
            default: return 0;
        }
    }
}
