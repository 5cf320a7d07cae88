/*
 * Maps server-side integer wager codes to enum constants and back, and builds the labels and
 * descriptions a wager picker shows. Each constant holds its code in type; codes run from 0 to 37
 * and each is used once, but from Pick9 to SuperHighFive the declaration order differs from the
 * codes, so ordinal and code cannot be swapped for each other. getWagerArray builds a label array
 * indexed by ordinal, and getWagerValueFromIndex turns a position in that array back into the code
 * to send, so both depend on values() keeping the same order. fromInt and getDesc switch on the
 * code directly.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum WagerTypeEnum {
    Unkown(0),
    Win(1),
    Place(2),
    Show(3),
    ConsolationDouble(4),
    ConsolationPick3(5),
    DailyDouble(6),
    Exacta(7),
    Perfecta(8),
    Trifecta(9),
    Superfecta(10),
    Quinella(11),
    GrandSlam(12),
    Other(13),
    Pick3(14),
    Pick4(15),
    Pick5(16),
    Pick6(17),
    Pick7(18),
    Pick8(19),
    /**
     * Declared between Pick8 and Pick10 but given code 29, so from Pick10 through SuperHighFive
     * the ordinal is one more than the code (Pick10 is ordinal 21, code 20), and RollingDouble
     * lines the two up again at 30.
     */
    Pick9(29),
    Pick10(20),
    Pick4Jackpot(21),
    Pick5Jackpot(22),
    Pick6Jackpot(23),
    Pick7Jackpot(24),
    Pick9Jackpot(25),
    PlacePick8(26),
    PlacePick9(27),
    SuperHighFive(28),
    RollingDouble(30),
    PlacePick5(31),
    PlacePick6(32),
    PlacePick7(33),
    Pick8Jackpot(34),
    WinPlaceShow(35),
    WinPlace(36),
    PlaceShow(37);

    /**
     * Server code for the constant; only the constructor assigns it, and getDesc and
     * getWagerValueFromIndex read it.
     */
    private int type;

    /*
         * Constructor for enum
         * */
    WagerTypeEnum(int t) {
        type = t;
    }

    /*
     * Get the wager description for the enum
     * */
    public WagerDesc getDesc() {
        // Passes this constant's own code, and every code from 0 to 37 has a case below, so this
        // never returns null; each call builds a new WagerDesc.
        return getDesc(type);
    }

    /**
     * Gets the wager description of the wager type passed in
     *
     * @param t the type int value of the wager type
     * @return WagerDesc for the wager type
     */
    private WagerDesc getDesc(int t) {
        // Cases are keyed by code, not by declaration order, which is why 29 sits before 20. The
        // Pick, Jackpot, Place Pick, double, Consolation Pick 3 and Grand Slam cases pass true and
        // all others pass false. Unkown and Other pass -1 where the rest pass a positive count.
        switch (t) {

            case 1:
                return new WagerDesc("Win Bet", "This is betting on a horse to come in first place. If the horse you bet on crosses the finish line first, you win.", 1, false);
            case 2:
                return new WagerDesc("Place Bet", "The horse must come in first or second place for you to win the bet.", 1, false);
            case 3:
                return new WagerDesc("Show Bet", "The horse must come in either first, second, or third to win this bet.", 1, false);
            case 4:
                return new WagerDesc("Consolation Double", "Consolation Double is where you select the winning horse from 2 different races.", 2, true);
            case 5:
                return new WagerDesc("Consolation Pick 3", "Consolation Pick 3 is where you select the winning horse from 3 different races.", 3, true);
            case 6:
                return new WagerDesc("Daily Double", "Your selected horses must win the next two consecutive races to win this bet.", 2, true);
            case 7:
                return new WagerDesc("Exacta", "Your horses must finish 1st and 2nd in the exact order you choose. You may optionally \'box\' multiple horses to come in any order, this will automatically place multiple bets on your behalf at a higher cost.", 2, false);
            case 8:
                return new WagerDesc("Perfecta", "Perfecta is where you select the top 2 horses, in the correct order.", 2, false);
            case 9:
                return new WagerDesc("Trifecta", "Your horses must finish in the top three places in the exact order you choose.  You may optionally \'box\' multiple horses to come in any order, this will automatically place multiple bets on your behalf at a higher cost.", 3, false);
            case 10:
                return new WagerDesc("Superfecta", "Your horses must finish in the top 4 places in the exact order you choose. You may optionally \'box\' multiple horses to come in any order, this will automatically place multiple bets on your behalf at a higher cost.", 4, false);
            case 11:
                return new WagerDesc("Quinella", "Your horses must finish 1st and 2nd in any order.", 2, false);
            case 12:
                return new WagerDesc("Grand Slam", "Grand Slam is where you select a horse that places in each of the first three races and the winning horse in the 4th race.", 4, true);
            case 14:
                return new WagerDesc("Pick 3", "Your selected horses must win three consecutive races. If one race is lost, the entire bet is lost.", 3, true);
            case 15:
                return new WagerDesc("Pick 4", "Your selected horses must win four consecutive races. If one race is lost, the entire bet is lost.", 4, true);
            case 16:
                return new WagerDesc("Pick 5", "Your selected horses must win five consecutive races. If one race is lost, the entire bet is lost.", 5, true);
            case 17:
                return new WagerDesc("Pick 6", "Your selected horses must win six consecutive races. If one race is lost, the entire bet is lost.", 6, true);
            case 18:
                return new WagerDesc("Pick 7", "Your selected horses must win seven consecutive races. If one race is lost, the entire bet is lost.", 7, true);
            case 19:
                return new WagerDesc("Pick 8", "Your selected horses must win eight consecutive races. If one race is lost, the entire bet is lost.", 8, true);
            case 29:
                return new WagerDesc("Pick 9", "Your selected horses must win nine consecutive races. If one race is lost, the entire bet is lost.", 9, true);
            case 20:
                return new WagerDesc("Pick 10", "Your selected horses must win ten consecutive races. If one race is lost, the entire bet is lost.", 10, true);
            case 21:
                // The Jackpot, Place Pick and Super Hi 5 cases pass an empty description string.
                return new WagerDesc("Pick 4 Jackpot", "", 4, true);
            case 22:
                return new WagerDesc("Pick 5 Jackpot", "", 5, true);
            case 23:
                return new WagerDesc("Pick 6 Jackpot", "", 6, true);
            case 24:
                return new WagerDesc("Pick 7 Jackpot", "", 7, true);
            case 25:
                return new WagerDesc("Pick 9 Jackpot", "", 9, true);
            case 26:
                return new WagerDesc("Place Pick 8", "", 8, true);
            case 27:
                return new WagerDesc("Place Pick 9", "", 9, true);
            case 28:
                return new WagerDesc("Super Hi 5", "", 5, false);

            case 30:
                return new WagerDesc("Rolling Double", "Rolling Double is where you select the winning horse from 2 different races", 2, true);
            case 31:
                return new WagerDesc("Place Pick 5", "", 5, true);
            case 32:
                return new WagerDesc("Place Pick 6", "", 6, true);
            case 33:
                return new WagerDesc("Place Pick 7", "", 7, true);
            case 34:
                return new WagerDesc("Pick 8 Jackpot", "", 8, true);
            case 35:
                return new WagerDesc("Win, Place, Show", "This is three individual bets, one to win, one to place, one to show. If your horse comes in first, you win all three bets. If it comes in second, you would only win the place and show bets. If it finished in third you would only win the show bet. Beyond third you win nothing.", 3, false);
            case 36:
                return new WagerDesc("Win, Place", "This is two individual bets, one to win, one to place. If your horse comes in first, you win both bets. If it comes in second, you would only win the place bet. If it finished beyond second you lose both bets.", 2, false);
            case 37:
                return new WagerDesc("Place, Show", "This is two individual bets, one to place, one to show. If your horse comes in first, you win both bets. If it comes in second, you would only win the place bet. If it finished in third you would only win the show bet. Beyond third you win nothing.", 2, false);
            case 0:
                return new WagerDesc("UNKOWN","Unkown bet type",-1,false);
            case 13:
                return new WagerDesc("Other","Other Bet",-1,false);
        }
        // Reached only for a code with no case, that is, outside 0 to 37; getDesc() never passes
        // one.
        return null;
    }

    /**
     * Converts an int value to the enum Value
     *
     * @param typeID Server side typeID
     * @return the converted Enum value
     */
    public static WagerTypeEnum fromInt(int typeID) {
        // Inverse of the constructor codes: each code from 0 to 37 maps to exactly one constant,
        // so 29 gives Pick9 and 20 gives Pick10.
        switch (typeID) {

            case 0:
                return Unkown;
            case 1:
                return Win;
            case 2:
                return Place;
            case 3:
                return Show;
            case 4:
                return ConsolationDouble;
            case 5:
                return ConsolationPick3;
            case 6:
                return DailyDouble;
            case 7:
                return Exacta;
            case 8:
                return Perfecta;
            case 9:
                return Trifecta;
            case 10:
                return Superfecta;
            case 11:
                return Quinella;
            case 12:
                return GrandSlam;
            case 13:
                return Other;
            case 14:
                return Pick3;
            case 15:
                return Pick4;
            case 16:
                return Pick5;
            case 17:
                return Pick6;
            case 18:
                return Pick7;
            case 19:
                return Pick8;
            case 20:
                return Pick10;
            case 21:
                return Pick4Jackpot;
            case 22:
                return Pick5Jackpot;
            case 23:
                return Pick6Jackpot;
            case 24:
                return Pick7Jackpot;
            case 25:
                return Pick9Jackpot;
            case 26:
                return PlacePick8;
            case 27:
                return PlacePick9;
            case 28:
                return SuperHighFive;
            case 29:
                return Pick9;
            case 30:
                return RollingDouble;
            case 31:
                return PlacePick5;
            case 32:
                return PlacePick6;
            case 33:
                return PlacePick7;
            case 34:
                return Pick8Jackpot;
            case 35:
                return WinPlaceShow;
            case 36:
                return WinPlace;
            case 37:
                return PlaceShow;
        }
        // Any other code, such as -1 or 38, yields null, so callers must check the result before
        // using it.
        return null;
    }

    /**
     * Picks the label for a wager type at a given selection count. A count of 1 gives a short code
     * (Exacta gives "EX"). A count of 2 gives a label only for Superfecta ("SF"). Any other count,
     * including 0 or a negative one, gives the spelled-out name. Only ten types have cases here;
     * the rest, such as DailyDouble or Pick3, get null from the default, as does a null type, and
     * getWagerArray treats null as not available.
     */
    private static String getWagerRepresentations(WagerTypeEnum type, int selectionCount){
        String val = null;

        if (type == null) return null;

        switch (type){
            case Win:
                if (selectionCount == 1)
                    val = "W";
                else if (selectionCount == 2)
                    val = null;
                else
                    val = "WIN";
                break;
            case Place:
                if (selectionCount == 1)
                    val = "PLC";
                else if (selectionCount == 2)
                    val = null;
                else
                    val = "PLACE";
                break;
            case Show:
                if (selectionCount == 1)
                    val = "SHW";
                else if (selectionCount == 2)
                    val = null;
                else
                    val = "SHOW";
                break;
            case Exacta:
                if (selectionCount == 1)
                    val = "EX";
                else if (selectionCount == 2)
                    val = null;
                else
                    val = "EXACTA";
                break;
            case Trifecta:
                if (selectionCount == 1)
                    val = "TR";
                else if (selectionCount == 2)
                    val = null;
                else
                    val = "TRIFECTA";
                break;
            case Superfecta:
                if (selectionCount == 1)
                    val = "SU";
                else if (selectionCount == 2)
                    val = "SF";
                else
                    val = "SUPERFECTA";
                break;
            case Quinella:
                if (selectionCount == 1)
                    val = "QN";
                else if (selectionCount == 2)
                    val = null;
                else
                    val = "QUINELLA";
                break;
            case WinPlaceShow:
                if (selectionCount == 1)
                    val = "WPS";
                else if (selectionCount == 2)
                    val = null;
                else
                    val = "WINPLACESHOW";
                break;
            case WinPlace:
                if (selectionCount == 1)
                    val = "WP";
                else if (selectionCount == 2)
                    val = null;
                else
                    val = "WINPLACE";
                break;
            case PlaceShow:
                if (selectionCount == 1)
                    val = "PS";
                else if (selectionCount == 2)
                    val = null;
                else
                    val = "PLACESHOW";
                break;
            default:
                val = null;
        }

        return val;
    }

    /**
     * Determines the wager types available for the picks given the pick count
     *
     * @param selectionCount the number of picks
     * @return an array of available wager types
     */
    public static String[] getWagerArray(int selectionCount) {
        // The array has one slot per constant, so slot i matches ordinal i. Slots for unavailable
        // types stay null rather than being compacted, which keeps positions valid for
        // getWagerValueFromIndex.
        String[] tempArray = new String[WagerTypeEnum.values().length];
        WagerTypeEnum[] wteArr = WagerTypeEnum.values();

        for (int i = 0; i < wteArr.length; ++i) {

            WagerTypeEnum w = wteArr[i];
            if (w == null) continue;

            // With selectionCount 1, slots 1, 2, 3, 7, 9, 10, 11, 35, 36 and 37 get short codes.
            // With 2, only slot 10 (Superfecta) gets "SF" and the other 37 slots stay null.
            String val = WagerTypeEnum.getWagerRepresentations(w,selectionCount);

            if (val != null)
                tempArray[i] = val;

        }

        // The length is always the constant count, 38, and the array may hold nulls that a display
        // must skip.
        return tempArray;
    }

    /**
     * Returns the wager type int value at the index position of the array
     * @param idx the index in the wager type array
     * @return int value that needs to be sent to the server
     */
    public static int getWagerValueFromIndex(int idx){
        // Looks up by ordinal, not by code, so idx must be a position in a values()-ordered array
        // such as the one getWagerArray returns.
        WagerTypeEnum[] wtea = WagerTypeEnum.values();

        // An out-of-range index returns -1, which no constant uses as its code.
        if(idx < 0 || idx >= wtea.length) return -1;
        WagerTypeEnum wte = wtea[idx];

        if(wte == null) return -1;

        // Returns the code, which differs from idx for ordinals 20 to 29: idx 20 gives 29 (Pick9)
        // and idx 21 gives 20 (Pick10).
        return wte.type;

    }
}
