/*
 * Holds a single survey question coded as 1: fromInt returns null for any other number, and toInt
 * returns 1.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum SurveyQuestion {

    WhyCancelling(1);

    private int type;

    private SurveyQuestion(int type) {
        this.type = type;
    }

    public static SurveyQuestion fromInt(int n) {
        switch(n) {
            case 1: return WhyCancelling;
        }
        return null;
    }


    public static int toInt(SurveyQuestion Type) {
        switch(Type) {
            case WhyCancelling: return 1;
        }
        return -1;
    }

}
