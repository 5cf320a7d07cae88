/*
 * Nine enums map integer codes to named constants and back. Each constant stores its code in
 * value, and getValue() returns it. A static fromInt switch maps a code to its constant. For 0 or
 * any code it does not list, fromInt returns that enum's zero-coded sentinel (Invalid or None), so
 * it never returns null or throws. fromInt lists each code by hand instead of scanning values(),
 * so a new constant must be added to both the declaration and its switch, or it will decode as the
 * sentinel. RaceType also turns its code into display text.
 */
package com.norbevik.trackwiz.WebApi;

/**
 * Holds no state of its own; it only groups the nested enums, which are referenced as
 * HorseTypes.DistanceType and so on.
 */
public class HorseTypes {

    /**
     * Codes fall in bands with gaps between them: 1–21, 30–43, 50–67, 70–79, 90–93 and 100. A code
     * inside a gap, such as 25 or 68, is not declared and decodes to Invalid.
     */
    public enum DistanceType {
        /**
         * Zero-coded sentinel; fromInt also returns it for every undeclared code, such as 22 or
         * -1.
         */
        Invalid(0),
        OneHundredYards(1),
        OneHundredAndTenYards(2),
        OneHundredAndFiftyYards(3),
        TwoHundredAndTwentyYards(4),
        TwoHundredAndFiftyYards(5),
        ThreeHundredYards(6),
        ThreeHundredAndThirtyYards(7),
        ThreeHundredAndFiftyYards(8),
        FourHundredYards(9),
        FourHundredAndFortyYards(10),
        FiveHundredAndFiftyYards(11),
        FiveHundredAndSeventyYards(12),
        SixHundredYards(13),
        SixHundredAndTenYards(14),
        SixHundredAndThirtyYards(15),
        SixHundredAndSixtyYards(16),
        SevenHundredAndThirtyYards(17),
        SevenHundredAndSeventyYards(18),
        EightHundredAndSeventyYards(19),
        EightHundredAndEightyYards(20),
        OneThousandYards(21),

        /**
         * The next band starts at 30 rather than 22, so ordinal() and the code stop matching from
         * here on (OneFurlong has ordinal 22 but code 30).
         */
        OneFurlong(30),
        TwoFurlongs(31),
        TwoAndOneHalfFurlongs(32),
        ThreeFurlongs(33),
        ThreeAndOneHalfFurlongs(34),
        FourFurlongs(35),
        FourAndOneHalfFurlongs(36),
        FiveFurlongs(37),
        FiveAndOneFourthFurlongs(38),
        FiveAndOneHalfFurlongs(39),
        SixFurlongs(40),
        SixAndOneHalfFurlongs(41),
        SevenFurlongs(42),
        SevenAndOneHalfFurlongs(43),

        OneMile(50),
        OneMileAndFortyYards(51),
        OneMileAndSeventyYards(52),
        OneAndOneSixteenthMiles(53),
        OneAndOneEighthMiles(54),
        OneAndThreeSixteenthMiles(55),
        OneAndOneFourthMiles(56),
        /**
         * Code 62 is declared here, between 56 and 57, so declaration order differs from code
         * order. ordinal(), values() and compareTo put this constant before OneAndThreeEighthMiles
         * (57) even though its code is higher.
         */
        OneAndFiveSixteenthMiles(62),
        OneAndThreeEighthMiles(57),
        OneAndSevenSixteenthMiles(58),
        OneAndOneHalfMiles(59),
        OneAndNineSixteenthMiles(60),
        OneAndFiveEighthMiles(61),
        OneAndElevenSixteenthMiles(63),
        OneAndThreeFourthMiles(64),
        OneAndThirteenSixteenthMiles(65),
        OneAndSevenEighthMiles(66),
        OneAndFifteenSixteenthMiles(67),

        TwoMiles(70),
        TwoMilesAndSeventyYards(71),
        TwoAndOneSixteenthMiles(72),
        TwoAndOneEightMiles(73),
        TwoAndOneFourthMiles(74),
        TwoAndFiveSixteenthMiles(75),
        TwoAndThreeEightMiles(76),
        TwoAndOneHalfMiles(77),
        TwoAndFiveEighthMiles(78),
        TwoAndThreeFourthMiles(79),

        ThreeMiles(90),
        ThreeAndOneEighthMiles(91),
        ThreeAndOneFourthMiles(92),
        ThreeAndOneHalfMiles(93),

        FourMiles(100);

        /**
         * The constant's code, set once by the constructor and not reassigned anywhere in this
         * enum.
         */
        private int value;

        DistanceType(final int value) {
            this.value = value;
        }

        /**
         * Returns the stored code, the inverse of fromInt for every constant here. Encode with
         * this rather than ordinal(), since the two differ from OneFurlong onward.
         */
        public int getValue() {
            return value;
        }

        /**
         * Matches explicit cases, one for each declared code, so fromInt(x.getValue()) returns x
         * for every constant, Invalid included because 0 falls to the default. Example:
         * fromInt(62) gives OneAndFiveSixteenthMiles, and fromInt(-1) gives Invalid.
         */
        public static DistanceType fromInt(int value) {
            switch(value) {
                case 1: return OneHundredYards;
                case 2: return OneHundredAndTenYards;
                case 3: return OneHundredAndFiftyYards;
                case 4: return TwoHundredAndTwentyYards;
                case 5: return TwoHundredAndFiftyYards;
                case 6: return ThreeHundredYards;
                case 7: return ThreeHundredAndThirtyYards;
                case 8: return ThreeHundredAndFiftyYards;
                case 9: return FourHundredYards;
                case 10: return FourHundredAndFortyYards;
                case 11: return FiveHundredAndFiftyYards;
                case 12: return FiveHundredAndSeventyYards;
                case 13: return SixHundredYards;
                case 14: return SixHundredAndTenYards;
                case 15: return SixHundredAndThirtyYards;
                case 16: return SixHundredAndSixtyYards;
                case 17: return SevenHundredAndThirtyYards;
                case 18: return SevenHundredAndSeventyYards;
                case 19: return EightHundredAndSeventyYards;
                case 20: return EightHundredAndEightyYards;
                case 21: return OneThousandYards;

                case 30: return OneFurlong;
                case 31: return TwoFurlongs;
                case 32: return TwoAndOneHalfFurlongs;
                case 33: return ThreeFurlongs;
                case 34: return ThreeAndOneHalfFurlongs;
                case 35: return FourFurlongs;
                case 36: return FourAndOneHalfFurlongs;
                case 37: return FiveFurlongs;
                case 38: return FiveAndOneFourthFurlongs;
                case 39: return FiveAndOneHalfFurlongs;
                case 40: return SixFurlongs;
                case 41: return SixAndOneHalfFurlongs;
                case 42: return SevenFurlongs;
                case 43: return SevenAndOneHalfFurlongs;

                case 50: return OneMile;
                case 51: return OneMileAndFortyYards;
                case 52: return OneMileAndSeventyYards;
                case 53: return OneAndOneSixteenthMiles;
                case 54: return OneAndOneEighthMiles;
                case 55: return OneAndThreeSixteenthMiles;
                case 56: return OneAndOneFourthMiles;
                case 57: return OneAndThreeEighthMiles;
                case 58: return OneAndSevenSixteenthMiles;
                case 59: return OneAndOneHalfMiles;
                case 60: return OneAndNineSixteenthMiles;
                case 61: return OneAndFiveEighthMiles;
                case 62: return OneAndFiveSixteenthMiles;
                case 63: return OneAndElevenSixteenthMiles;
                case 64: return OneAndThreeFourthMiles;
                case 65: return OneAndThirteenSixteenthMiles;
                case 66: return OneAndSevenEighthMiles;
                case 67: return OneAndFifteenSixteenthMiles;

                case 70: return TwoMiles;
                case 71: return TwoMilesAndSeventyYards;
                case 72: return TwoAndOneSixteenthMiles;
                case 73: return TwoAndOneEightMiles;
                case 74: return TwoAndOneFourthMiles;
                case 75: return TwoAndFiveSixteenthMiles;
                case 76: return TwoAndThreeEightMiles;
                case 77: return TwoAndOneHalfMiles;
                case 78: return TwoAndFiveEighthMiles;
                case 79: return TwoAndThreeFourthMiles;

                case 90: return ThreeMiles;
                case 91: return ThreeAndOneEighthMiles;
                case 92: return ThreeAndOneFourthMiles;
                case 93: return ThreeAndOneHalfMiles;

                case 100: return FourMiles;

                // Catches 0, gap codes and negatives alike, so the result alone cannot tell a zero
                // code from an unrecognised one.
                default: return Invalid;
            }
        }
    }

    /**
     * Codes 0–5 follow declaration order, so ordinal() and getValue() agree for each constant.
     */
    public enum RaceStatus {
        None(0),
        Unstarted(1),
        InProgress(2),
        Finished(3),
        Cancelled(4),
        ResultsPending(5);

        private int value;

        RaceStatus(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * fromInt(6) and fromInt(0) both return None, so the two cannot be told apart after
         * decoding.
         */
        public static RaceStatus fromInt(int value) {
            switch(value) {
                case 1: return Unstarted;
                case 2: return InProgress;
                case 3: return Finished;
                case 4: return Cancelled;
                case 5: return ResultsPending;
                default: return None;
            }
        }
    }

    /**
     * BlindersAndLasik's code 3 equals Blinders (1) plus Lasik (2). However, fromInt matches whole
     * codes only and does no bit masking, so a code such as 4 or 7 decodes to None.
     */
    public enum MedicalEquipment {
        None(0),
        Blinders(1),
        Lasik(2),
        BlindersAndLasik(3);
        private int value;

        MedicalEquipment(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MedicalEquipment fromInt(int value) {
            switch(value) {
                case 1: return Blinders;
                case 2: return Lasik;
                case 3: return BlindersAndLasik;
                default: return None;
            }
        }
    }

    /**
     * Only codes 1 and 2 are recognised; every other code, including 0, decodes to Invalid.
     */
    public enum CurrencyType {
        Invalid(0),
        USD(1),
        CAN(2);
        private int value;

        CurrencyType(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static CurrencyType fromInt(int value) {
            switch(value) {
                case 1: return USD;
                case 2: return CAN;
                default: return Invalid;
            }
        }
    }

    /**
     * Codes 0–8 follow declaration order, so ordinal() equals getValue() for every constant.
     */
    public enum TrackType {
        None(0),
        Dirt(1),
        Turf(2),
        DownhillTurf(3),
        AllWeather(4),
        Inner(5),
        Hurdle(6),
        Timber(7),
        SteepleChase(8);
        private int value;

        TrackType(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any code outside 1–8 falls to the default and returns None.
         */
        public static TrackType fromInt(int value) {
            switch(value) {
                case 1: return Dirt;
                case 2: return Turf;
                case 3: return DownhillTurf;
                case 4: return AllWeather;
                case 5: return Inner;
                case 6: return Hurdle;
                case 7: return Timber;
                case 8: return SteepleChase;
                default: return None;
            }
        }
    }

    /**
     * Codes 0–5 follow declaration order. fromInt recognises 1–5 and returns None for anything
     * else.
     */
    public enum HorseLength {
        None(0),
        Nose(1),
        Head(2),
        OneQuarter(3),
        OneHalf(4),
        ThreeQuarter(5);
        private int value;

        HorseLength(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static HorseLength fromInt(int value) {
            switch(value) {
                case 1: return Nose;
                case 2: return Head;
                case 3: return OneQuarter;
                case 4: return OneHalf;
                case 5: return ThreeQuarter;
                default: return None;
            }
        }
    }

    /**
     * Codes run from 1 to 42 with 3 and 24 unassigned, so fromInt(3) and fromInt(24) yield
     * Invalid. MaidenTrial (39) and ClaimingStakes (11) are declared out of numeric order, so
     * ordinal() does not follow the code.
     */
    public enum RaceType {
        Invalid(0),
        Allowance(1),
        AllowanceOptionalClaiming(2),
        Claiming(4),
        ClaimingHandicap(5),
        Consolation(6),
        Derby(7),
        Futurity(8),
        Maiden(9),
        MaidenClaiming(10),
        MaidenOptionalClaiming(12),
        MaidenSpecialWeight(13),
        MaidenTrial(39),
        Maturity(14),
        OptionalClaiming(15),
        Other(16),
        Stakes(17),
        ClaimingStakes(11),
        StarterAllowance(18),
        StarterHandicap(19),
        StarterOptionalClaiming(20),
        Trial(21),
        WaiverClaiming(22),
        WaiverMaidenClaiming(23),
        FuturityTrial(25),
        FuturityConsolation(26),
        StarterStakes(27),
        InvitationalStakes(28),
        HandicapStakes(29),
        MaidenStakes(30),
        Championship_Grade1(31),
        Championship_Grade2(32),
        Championship_Grade3(33),
        Championship(34),
        Derby_Grade1(35),
        Derby_Grade2(36),
        Derby_Grade3(37),
        DerbyTrial(38),
        DerbyConsolation(40),
        SpeedIndexRace(41),
        SpeedIndexTrial(42);

        private int value;

        RaceType(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Switches on the stored code rather than on the constant and returns a spaced label,
         * abbreviating 'Optional' as 'Opt' in several. Every declared constant except Invalid has
         * a case, so only Invalid reaches the default. Example: Championship_Grade1 (code 31)
         * gives 'Championship Grade1'.
         */
        public String getDescription() {
            switch(value) {
                case 1: return "Allowance";
                case 2: return "Allowance Opt Claiming";
                case 4: return "Claiming";
                case 5: return "Claiming Handicap";
                case 6: return "Consolation";
                case 7: return "Derby";
                case 8: return "Futurity";
                case 9: return "Maiden";
                case 10: return "Maiden Claiming";
                case 11: return "Claiming Stakes";
                case 12: return "Maiden Opt Claiming";
                case 13: return "Maiden Special Weight";
                case 14: return "Maturity";
                case 15: return "Opt Claiming";
                case 16: return "Other";
                case 17: return "Stakes";
                case 18: return "Starter Allowance";
                case 19: return "Starter Handicap";
                case 20: return "Starter Opt Claiming";
                case 21: return "Trial";
                case 22: return "Waiver Claiming";
                case 23: return "Waiver Maiden Claiming";
                case 25: return "Futurity Trial";
                case 26: return "Futurity Consolation";
                case 27: return "Starter Stakes";
                case 28: return "Invitational Stakes";
                case 29: return "Handicap Stakes";
                case 30: return "Maiden Stakes";
                case 31: return "Championship Grade1";
                case 32: return "Championship Grade2";
                case 33: return "Championship Grade3";
                case 34: return "Championship";
                case 35: return "Derby Grade1";
                case 36: return "Derby Grade2";
                case 37: return "Derby Grade3";
                case 38: return "Derby Trial";
                case 39: return "Maiden Trial";
                case 40: return "Derby Consolation";
                case 41: return "Speed Index Race";
                case 42: return "Speed Index Trial";
                default: return "Unknown Race Type";
            }
        }

        /**
         * Uses the same case list as getDescription, so a new race type needs a case in both
         * switches. A code missing from both decodes to Invalid, whose description is 'Unknown
         * Race Type'.
         */
        public static RaceType fromInt(int value) {
            switch(value) {
                case 1: return Allowance;
                case 2: return AllowanceOptionalClaiming;
                case 4: return Claiming;
                case 5: return ClaimingHandicap;
                case 6: return Consolation;
                case 7: return Derby;
                case 8: return Futurity;
                case 9: return Maiden;
                case 10: return MaidenClaiming;
                case 11: return ClaimingStakes;
                case 12: return MaidenOptionalClaiming;
                case 13: return MaidenSpecialWeight;
                case 14: return Maturity;
                case 15: return OptionalClaiming;
                case 16: return Other;
                case 17: return Stakes;
                case 18: return StarterAllowance;
                case 19: return StarterHandicap;
                case 20: return StarterOptionalClaiming;
                case 21: return Trial;
                case 22: return WaiverClaiming;
                case 23: return WaiverMaidenClaiming;
                case 25: return FuturityTrial;
                case 26: return FuturityConsolation;
                case 27: return StarterStakes;
                case 28: return InvitationalStakes;
                case 29: return HandicapStakes;
                case 30: return MaidenStakes;
                case 31: return Championship_Grade1;
                case 32: return Championship_Grade2;
                case 33: return Championship_Grade3;
                case 34: return Championship;
                case 35: return Derby_Grade1;
                case 36: return Derby_Grade2;
                case 37: return Derby_Grade3;
                case 38: return DerbyTrial;
                case 39: return MaidenTrial;
                case 40: return DerbyConsolation;
                case 41: return SpeedIndexRace;
                case 42: return SpeedIndexTrial;
                default: return Invalid;
            }
        }
    }

    /**
     * Codes 0–4 follow declaration order; fromInt returns None for any code outside 1–4.
     */
    public enum HorseType {
        None(0),
        Thoroughbred(1),
        QuarterHorse(2),
        Arabian(3),
        Mixed(4);

        private int value;
        HorseType(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static HorseType fromInt(int value) {
            switch (value) {
                case 1: return Thoroughbred;
                case 2: return QuarterHorse;
                case 3: return Arabian;
                case 4: return Mixed;
                default: return None;
            }
        }
    }

    /**
     * Codes 0–8 follow declaration order; fromInt returns Invalid for 0 and any code above 8 or
     * below 0.
     */
    public enum HorseClassification {
        Invalid(0), Colt(1), Filly(2), Stallion(3), Mare(4), Gelding(5), Rig(6), Horse(7), B(8);

        private int value;
        HorseClassification(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
        public static HorseClassification fromInt(int value) {
            switch (value) {
                case 1: return Colt;
                case 2: return Filly;
                case 3: return Stallion;
                case 4: return Mare;
                case 5: return Gelding;
                case 6: return Rig;
                case 7: return Horse;
                case 8: return B;
                default: return Invalid;
            }
        }
    }
}
