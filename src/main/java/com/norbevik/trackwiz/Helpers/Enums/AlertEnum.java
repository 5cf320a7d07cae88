/*
 * Maps numeric alert codes to alert kinds and gives each kind a drawable icon and a sentiment
 * category. A raw int comes in through fromInt, which yields a constant or None. getIcon then
 * picks an R.drawable resource for that constant. The static getCategory sorts a raw int into 1, 2
 * or 0 using its own table of the same numbers. Because the numbers are written out again in
 * fromInt and in getCategory, a constant added to the list but not to fromInt resolves to None
 * inside getIcon. A constant missing from getCategory lands in category 0.
 */
package com.norbevik.trackwiz.Helpers.Enums;

import com.norbevik.trackwiz.R;

/**
 * Codes are not contiguous: 5 to 9 and 48 belong to no constant, so those numbers come back as
 * None from fromInt and as 0 from getCategory.
 */
public enum AlertEnum {
    /**
     * None is also the fallback for every number fromInt does not recognise, and it has no case of
     * its own in getIcon.
     */
    None(0),
    ArrowUp(1),
    ArrowDown(2),
    Like(3),
    Dislike(4),
    TrackPos(10),
    TrackNeg(11),
    DirtPos(12),
    DirtNeg(13),
    GrassPos(14),
    GrassNeg(15),
    TurfPos(16),
    TurfNeg(17),
    JockeyPos(18),
    JockeyNeg(19),
    JockeyHorseComboPos(20),
    JockeyHorseComboNeg(21),
    NewJockey(22),
    JockeyCurrentDayPos(23),
    JockeyCurrentDayNeg(24),
    WorkoutPos(25),
    WorkoutNeg(26),
    PolePositionPos(27),
    PolePositionNeg(28),
    RestTimePos(29),
    RestTimeNeg(30),
    ClaimingPricePos(31),
    ClaimingPriceNeg(32),
    LasixPos(33),
    LasixNeg(34),
    BlinkersPos(35),
    BlinkersNeg(36),
    BlinkersNeutral(37),
    TrendingUp(38),
    TrendingDown(39),
    RaceDistancePos(40),
    RaceDistanceNeg(41),
    RaceDistanceChangePos(42),
    RaceDistanceChangeNeg(43),
    RaceFrequencyPos(44),
    RaceFrequenceyNeg(45),
    BeatenFavorite(46),
    WinAtHighOdds(47),
    HorseWasInFastRacePos(49),
    HorseWasInFastRaceNeg(50),
    HorseHadLuckyWinPos(51),
    HorseHadLuckyWinNeg(52),
    WeatherPos(53),
    WeatherNeg(54),
    HorseAgePos(55),
    HorseAgeNeg(56),
    PedigreePos(57),
    PedigreeNeg(58),
    TrainerPos(59),
    TrainerNeg(60),
    TrainerChangePos(61),
    TrainerChangeNeg(62),
    RibbonPos(63),
    RibbonNeg(64),
    MultipleRibbonsPos(65),
    MultipleRibbonsNeg(66),
    WonLastRace(67),
    MultipleWinsInRow(68),
    FirstRaceOnSurface(69),
    FirstRaceAtDistance(70),
    HorseWonRaceByLandslide(71),
    LasixVersusNonLasixHorses(72),
    NoLasixVersusLasixHorses(73),
    FirstRaceOnDirt(74),
    FirstRaceOnTurf(75),
    FirstRaceOnGrass(76),
    Fast5RaceAverage(77),
    Slow5RaceAverage(78),
    FastLastRace(79),
    SlowLastRace(80),
    TighteningUp(81),
    TopHorses(82),
    TopJockey(83),
    Consistent(84),
    RecentWin(85),
    RecentWinCriteria(86),
    LikelyLongshot(87),
    JockeyTrainerComboPos(88),
    JockeyTrainerComboNeg(89),
    WonLastRaceSurfaceDistance(90);
    /**
     * Numeric code taken from the constant list; being private, it is read here only by getIcon,
     * which turns it back into a constant through fromInt.
     */
    private int type;

    /**
     * Enum constructors run once per constant when the enum is initialised, so each constant keeps
     * the fixed code written beside it.
     */
    AlertEnum(int type) {
        this.type = type;
    }

    /**
     * Looks the constant up with one explicit case per code rather than by scanning values(), so
     * each new constant needs its own case here. For example fromInt(13) returns DirtNeg, while
     * fromInt(48) or fromInt(-1) hits the default and returns None rather than null.
     */
    public static AlertEnum fromInt(int type) {
        switch (type) {
            case 0:
                return None;
            case 1:
                return ArrowUp;
            case 2:
                return ArrowDown;
            case 3:
                return Like;
            case 4:
                return Dislike;
            case 10:
                return TrackPos;
            case 11:
                return TrackNeg;
            case 12:
                return DirtPos;
            case 13:
                return DirtNeg;
            case 14:
                return GrassPos;
            case 15:
                return GrassNeg;
            case 16:
                return TurfPos;
            case 17:
                return TurfNeg;
            case 18:
                return JockeyPos;
            case 19:
                return JockeyNeg;
            case 20:
                return JockeyHorseComboPos;
            case 21:
                return JockeyHorseComboNeg;
            case 22:
                return NewJockey;
            case 23:
                return JockeyCurrentDayPos;
            case 24:
                return JockeyCurrentDayNeg;
            case 25:
                return WorkoutPos;
            case 26:
                return WorkoutNeg;
            case 27:
                return PolePositionPos;
            case 28:
                return PolePositionNeg;
            case 29:
                return RestTimePos;
            case 30:
                return RestTimeNeg;
            case 31:
                return ClaimingPricePos;
            case 32:
                return ClaimingPriceNeg;
            case 33:
                return LasixPos;
            case 34:
                return LasixNeg;
            case 35:
                return BlinkersPos;
            case 36:
                return BlinkersNeg;
            case 37:
                return BlinkersNeutral;
            case 38:
                return TrendingUp;
            case 39:
                return TrendingDown;
            case 40:
                return RaceDistancePos;
            case 41:
                return RaceDistanceNeg;
            case 42:
                return RaceDistanceChangePos;
            case 43:
                return RaceDistanceChangeNeg;
            case 44:
                return  RaceFrequencyPos;
            case 45:
                return RaceFrequenceyNeg;
            case 46:
                return BeatenFavorite;
            case 47:
                return WinAtHighOdds;
            case 49:
                return HorseWasInFastRacePos;
            case 50:
                return HorseWasInFastRaceNeg;
            case 51:
                return HorseHadLuckyWinPos;
            case 52:
                return HorseHadLuckyWinNeg;
            case 53:
                return WeatherPos;
            case 54:
                return WeatherNeg;
            case 55:
                return HorseAgePos;
            case 56:
                return HorseAgeNeg;
            case 57:
                return PedigreePos;
            case 58:
                return PedigreeNeg;
            case 59:
                return TrainerPos;
            case 60:
                return TrainerNeg;
            case 61:
                return TrainerChangePos;
            case 62:
                return TrainerChangeNeg;
            case 63:
                return RibbonPos;
            case 64:
                return RibbonNeg;
            case 65:
                return MultipleRibbonsPos;
            case 66:
                return MultipleRibbonsNeg;
            case 67:
                return WonLastRace;
            case 68:
                return MultipleWinsInRow;
            case 69:
                return FirstRaceOnSurface;
            case 70:
                return FirstRaceAtDistance;
            case 71:
                return HorseWonRaceByLandslide;
            case 72:
                return LasixVersusNonLasixHorses;
            case 73:
                return NoLasixVersusLasixHorses;
            case 74:
                return FirstRaceOnDirt;
            case 75:
                return FirstRaceOnTurf;
            case 76:
                return FirstRaceOnGrass;
            case 77:
                return Fast5RaceAverage;
            case 78:
                return Slow5RaceAverage;
            case 79:
                return FastLastRace;
            case 80:
                return SlowLastRace;
            case 81:
                return TighteningUp;
            case 82:
                return TopHorses;
            case 83:
                return TopJockey;
            case 84:
                return Consistent;
            case 85:
                return RecentWin;
            case 86:
                return RecentWinCriteria;
            case 87:
                return LikelyLongshot;
            case 88:
                return JockeyTrainerComboPos;
            case 89:
                return JockeyTrainerComboNeg;
            case 90:
                return WonLastRaceSurfaceDistance;
            // Unknown or unused codes become None instead of null, so callers can switch on the
            // result without a null check.
            default:
                return None;
        }
    }

    /**
     * Returns an R.drawable resource id for this constant; most kinds have their own image, a few
     * share one, and anything unmatched gets the red-circle image.
     */
    public int getIcon() {
        // Switching on fromInt(type) rather than on this yields the same constant as long as
        // fromInt has a case for the code; if it lacks one, the lookup becomes None and the
        // default icon is returned.
        switch (fromInt(type)) {
            case HorseHadLuckyWinPos:
                return R.drawable.v10_horsehadluckywinpos;
            case FirstRaceOnSurface:
                return R.drawable.v10_firstraceonsurface;
            case LikelyLongshot:
                return R.drawable.v10_likelylongshot;
            // The arrow and trending kinds share the rising-chart image here and the falling-chart
            // image just below.
            case ArrowUp:
            case TrendingUp:
                return R.drawable.v10_chart_increasing;
            case ArrowDown:
            case TrendingDown:
                return R.drawable.v10_chart_decreasing;
            case Like:
                return R.drawable.v9_icon_likedgood;
            case Dislike:
                return R.drawable.v9_icon_nolikedbad;
            case TrackPos:
                return R.drawable.v10_stadium;
            case DirtNeg:
                return R.drawable.v10_dirt_neg;
            case TurfNeg:
                return R.drawable.v10_turfneg;
            case PolePositionNeg:
                return R.drawable.v10_polepositionneg;
            case GrassNeg:
                return R.drawable.v10_grassneg;
            case TrackNeg:
                return R.drawable.v10_trackneg;
            case WorkoutNeg:
                return R.drawable.v10_workoutneg;
            case ClaimingPriceNeg:
                return R.drawable.v10_claimingpriceneg;
            case LasixNeg:
                return R.drawable.v10_lasixneg;
            case BlinkersNeg:
                return R.drawable.v10_blinkersneg;
            case NoLasixVersusLasixHorses:
                return R.drawable.v10_lasixversuslasixhorses;
            case DirtPos:
                return R.drawable.v10_dirtpos;
            case PedigreeNeg:
                return R.drawable.v10_pedigreeneg;
            case GrassPos:
                return R.drawable.v10_grasspos;
            case PolePositionPos:
                return R.drawable.v10_polepositionpos;
            case RaceDistancePos:
                return R.drawable.v10_racedistancepos;
            case TurfPos:
                return R.drawable.v10_turf_pos;
            case JockeyHorseComboPos:
                return R.drawable.v10_jockeyplushorsegoodcombo;
            case JockeyCurrentDayPos:
                return R.drawable.v10_jockeycurrentdaypos;
            case TopJockey:
                return R.drawable.v10_topjockey;
            case JockeyPos:
                return R.drawable.v10_jock;
            case JockeyNeg:
                return R.drawable.v10_jockeybad;
            case JockeyHorseComboNeg:
                return R.drawable.v10_jockeyhorsecomboneg;
            // A negative current-day jockey alert and a slow five-race average show the same
            // image.
            case JockeyCurrentDayNeg:
            case Slow5RaceAverage:
                return R.drawable.v10_cold_face;
            case TrainerNeg:
                return R.drawable.v10_trainerbad;
            case TrainerChangeNeg:
                return R.drawable.v10_trainerchangeneg;
            case NewJockey:
                return R.drawable.v10_newjockey;
            case BlinkersNeutral:
                return R.drawable.v10_blinkersinfo;
            case FirstRaceAtDistance:
                return R.drawable.v10_straight_ruler;
            // The three surface-specific first-race kinds share one image, while the general
            // FirstRaceOnSurface has its own at the top of the switch.
            case FirstRaceOnGrass:
            case FirstRaceOnDirt:
            case FirstRaceOnTurf:
                return R.drawable.v10_firstraceonturf;
            case WorkoutPos:
                return R.drawable.v10_stopwatch;
            case RestTimePos:
                return R.drawable.v10_bed_green;
            case RestTimeNeg:
                return R.drawable.v10_resttimeneg;
            case TighteningUp:
                return R.drawable.v10_tighteningup;
            case ClaimingPricePos:
                return R.drawable.v10_money_bag;
            case LasixPos:
                return R.drawable.v10_pill;
            case LasixVersusNonLasixHorses:
                return R.drawable.v10_lasixversus_nonlasix;
            case BlinkersPos:
                return R.drawable.v10_horse_face;
            case RaceDistanceChangeNeg:
                return R.drawable.v10_racedistancechangeneg;
            case RaceDistanceNeg:
                return R.drawable.v10_turtle_red;
            case RaceFrequenceyNeg:
                return R.drawable.v10_racefrequencyneg;
            case HorseWasInFastRaceNeg:
                return R.drawable.v10_horsewasinfastraceneg;
            case RaceDistanceChangePos:
                return R.drawable.v10_racedistancechangepos;
            case TrainerChangePos:
                return R.drawable.v10_repeat_button;
            case RaceFrequencyPos:
                return R.drawable.v10_calendar;
            case BeatenFavorite:
                return R.drawable.v10_game_die;
            case WinAtHighOdds:
                return R.drawable.v10_athighodds;
            case HorseWasInFastRacePos:
            case Fast5RaceAverage:
                return R.drawable.v10_high_voltage;
            case FastLastRace:
                return R.drawable.v10_fastlastrace;
            case HorseHadLuckyWinNeg:
                return R.drawable.v10_luckywin_neg;
            case HorseAgeNeg:
                return R.drawable.v10_horseageneg;
            case RibbonNeg:
                return R.drawable.v10_ribbonneg;
            case SlowLastRace:
                return R.drawable.v10_slowlastrace;
            case MultipleRibbonsNeg:
                return R.drawable.v10_warning;
            case WeatherPos:
                return R.drawable.v10_sun;
            case WeatherNeg:
                return R.drawable.v10_cloud_with_lightning_and_rain;
            case HorseAgePos:
                return R.drawable.v10_sparkling_heart;
            case PedigreePos:
                return R.drawable.v10_dna;
            case TrainerPos:
                return R.drawable.v10_trainer;
            case RibbonPos:
                return R.drawable.v10_clapping_hands;
            case MultipleRibbonsPos:
                return R.drawable.v10_fire;
            case HorseWonRaceByLandslide:
                return R.drawable.v10_wonracebylandslide;
            case WonLastRace:
                return R.drawable.v10_1st_place_medal;
            case RecentWin:
                return R.drawable.v10_recentwin;
            case RecentWinCriteria:
                return R.drawable.v10_recentwincriteria;
            case MultipleWinsInRow:
                return R.drawable.v10_multiplewinsinrow;
            // TopHorses reuses the same horse-face image as BlinkersPos.
            case TopHorses:
                return R.drawable.v10_horse_face;
            case Consistent:
                return R.drawable.v10_consistent;
            case JockeyTrainerComboPos:
                return R.drawable.v10_jockeyplustrainergoodcombo;
            case JockeyTrainerComboNeg:
                return R.drawable.v10_jockeytrainerbad;
            case WonLastRaceSurfaceDistance:
                return R.drawable.v10_pinata;
            // Reached by None, which has no case above, and by any constant whose code fromInt
            // does not recognise.
            default:
                return R.drawable.alert_redcircle;
        }
    }

    /**
     * Sorts a raw code, not an enum constant, into one of three groups: 1 holds the codes whose
     * case comments name ...Pos kinds plus others such as TopJockey and LikelyLongshot, 2 holds
     * the ...Neg kinds and a few others, and 0 holds the rest. It does not call fromInt, so it
     * answers for any int. For example getCategory(81) (TighteningUp) returns 2, and
     * getCategory(67) (WonLastRace) returns 0 while getCategory(90) (WonLastRaceSurfaceDistance)
     * returns 1.
     */
    public static int getCategory(int type) {
        //if you add an alert then place it in the appropriate category

        switch (type) {
            // A code may appear in only one group, since a duplicate case label in the same switch
            // does not compile.
            case 1://ArrowUp
            case 3://Like
            case 10://TrackPos,
            case 12://DirtPos
            case 14://GrassPos
            case 16://TurfPos
            case 18://JockeyPos
            case 20://JockeyHorseComboPos
            case 23://JockeyCurrentDayPos
            case 25://WorkoutPos
            case 27://PolePositionPos
            case 29://RestTimePos
            case 31://ClaimingPricePos
            case 33://LasixPos
            case 35://BlinkersPos
            case 38://TrendingUp
            case 40://RaceDistancePos
            case 42://RaceDistanceChangePos
            case 44://RaceFrequencyPos
            case 49://HorseWasInFastRacePos
            case 51://HorseHadLuckyWinPos
            case 53://WeatherPos
            case 55://HorseAgePos
            case 57://PedigreePos
            case 59://TrainerPos
            case 61://TrainerChangePos
            case 63://RibbonPos
            case 65://MultipleRibbonsPos
            case 71://HorseWonRaceByLandslide
            case 72://LasixVersusNonLasixHorses
            case 77://Fast5RaceAverage
            case 79://FastLastRace
            case 82://TopHorses
            case 83://TopJockey
            case 84://Consistent
            case 85://RecentWin
            case 86://RecentWinCriteria
            case 87://LikelyLongshot
            case 88://JockeyTrainerComboPos
            case 90://WonLastRaceSurfaceDistance
                return 1;

            // Group 2 includes TighteningUp and NoLasixVersusLasixHorses alongside the ...Neg
            // codes, while the counterpart LasixVersusNonLasixHorses sits in group 1.
            case 2://ArrowDown
            case 4://Dislike
            case 11://TrackNeg
            case 13://DirtNeg
            case 15://GrassNeg
            case 17://TurfNeg
            case 19://JockeyNeg
            case 21://JockeyHorseComboNeg
            case 24://JockeyCurrentDayNeg
            case 26://WorkoutNeg
            case 28://PolePositionNeg
            case 30://RestTimeNeg
            case 32://ClaimingPriceNeg
            case 34://LasixNeg
            case 36://BlinkersNeg
            case 39://TrendingDown
            case 41://RaceDistanceNeg
            case 43://RaceDistanceChangeNeg
            case 45://RaceFrequenceyNeg
            case 50://HorseWasInFastRaceNeg
            case 52://HorseHadLuckyWinNeg
            case 54://WeatherNeg
            case 56://HorseAgeNeg
            case 58://PedigreeNeg
            case 60://TrainerNeg
            case 62://TrainerChangeNeg
            case 64://RibbonNeg
            case 66://MultipleRibbonsNeg
            case 73://NoLasixVersusLasixHorses
            case 78://Slow5RaceAverage
            case 80://SlowLastRace
            case 81://TighteningUp
            case 89://JockeyTrainerComboNeg
                return 2;

            // These labels only document membership: they fall through to default and return the
            // same 0 as any unlisted code such as 48.
            case 0: //None
            case 22://NewJockey
            case 37://BlinkersNeutral
            case 46://BeatenFavorite
            case 47://WinAtHighOdds
            case 67://WonLastRace
            case 68://MultipleWinsInRow
            case 69://FirstRaceOnSurface
            case 70://FirstRaceAtDistance
            case 74://FirstRaceOnDirt
            case 75://FirstRaceOnTurf
            case 76://FirstRaceOnGrass
            default:
                return 0;//Alerts without a declared category fall into no category.
        }
    }
}
