/*
 * Codes the answers a user can pick in the survey as numbers from -1 to 4. fromInt and toInt
 * convert in both directions, so fromInt(toInt(a)) returns a for every constant.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum SurveyAnswer {

    None(-1),
    Other(0),
    NotEnoughTracks(1),
    TooExpensive(2),
    AppNotWorkingAsIntended(3),
    NoLongerInterestedInRacing(4);

    private int type;

    private SurveyAnswer(int type) {
        this.type = type;
    }

    /**
     * Unknown codes give null, not None, even though None has its own code, -1.
     */
    public static SurveyAnswer fromInt(int n) {
        switch(n) {
            case -1: return None;
            case 0: return Other;
            case 1: return NotEnoughTracks;
            case 2: return TooExpensive;
            case 3: return AppNotWorkingAsIntended;
            case 4: return NoLongerInterestedInRacing;
        }
        return null;
    }


    /**
     * A null argument throws NullPointerException from the switch. No declared constant reaches
     * the trailing -1.
     */
    public static int toInt(SurveyAnswer Type) {
        switch(Type) {
            case None: return -1;
            case Other: return 0;
            case NotEnoughTracks: return 1;
            case TooExpensive: return 2;
            case AppNotWorkingAsIntended: return 3;
            case NoLongerInterestedInRacing: return 4;
        }
        return -1;
    }
}
