package com.norbevik.trackwiz.Helpers.Enums;

/**
 * Result from a Finish position. HasNotRaced must stay first: SortHelper treats an ordinal above
 * zero as raced.
 */
public enum RaceResult {

    HasNotRaced(0),
    First(1),
    Second(2),
    Third(3),
    DidNotPlace(4);

    private int type;

    private RaceResult(int type) {
        this.type = type;
    }

    /**
     * Any finish from 4 on did not place; 0 and below have not raced. Never returns null, since
     * callers switch on the result.
     */
    public static RaceResult fromInt(int n) {
        switch (n) {
            case 1: return First;
            case 2: return Second;
            case 3: return Third;
        }
        return n >= 4 ? DidNotPlace : HasNotRaced;
    }
}
