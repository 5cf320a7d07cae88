/*
 * Names the four chart kinds by number and gives each a fixed display label.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum ChartEnum {
    FullChart(0), SimpleChart(1), SimilarSurface(2), ClassRating(3);
    private int type;
    ChartEnum(int type) {
        this.type = type;
    }

    /**
     * Unlike the other lookups in this package, an unknown number such as 4 yields null here
     * rather than a default constant.
     */
    public static ChartEnum fromInt(int type) {
        switch(type) {
            case 0:
                return FullChart;
            case 1:
                return SimpleChart;
            case 2:
                return SimilarSurface;
            case 3:
                return ClassRating;
        }
        return null;
    }

    //TODO, pull from strings.xml
    public static String asString(ChartEnum chart){

        // The chart must not be null, because switching on a null enum throws
        // NullPointerException; a null from fromInt cannot be passed straight in.
        switch (chart){
            case FullChart:
                return "Full Chart";
            case SimpleChart:
                return "Simple Chart";
            case SimilarSurface:
                return "Similar Surface/Distance Chart";
            case ClassRating:
                return "Class Ratings Chart";
            default:
                return "";
        }
    }
}
