/*
 * Builds fixed sample tip sheets in memory. populateList fills tipsheetList with nine entries
 * ordered by falling confidence, and populateListFree fills tipsheetListFree with three entries.
 * Both clear their list first, so calling either again refills the list rather than appending to
 * it. The lists and the playsound flag are public static, shared by any code that reads them, and
 * each list stays empty until its populate method runs.
 */
package com.norbevik.trackwiz.Helpers;

import com.norbevik.trackwiz.WebApi.TipSheetJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DemoClass {

    /**
     * Empty until populateList runs; each run replaces its contents.
     */
    public static List<TipSheetJson> tipsheetList = new ArrayList<>();
    /**
     * Filled by populateListFree with three references to one bundled entry.
     */
    public static List<TipSheetJson> tipsheetListFree = new ArrayList<>();
    /**
     * Public flag that any class can read or change; it starts true and nothing here changes it.
     */
    public static boolean playsound = true;

    public static void populateList(){

        // The \' escape is legal in a Java string literal and yields a plain apostrophe.
        String tipSheetName1 = "Samus\' Tip Sheet";
        String tipName1 = "Del Mar";
        boolean live1 = true;
        boolean scratches1 = false;
        // Confidence ratings fall across the nine sheets, from 99 here to 40 in the last, which
        // sets the order of the list.
        int trackConfidenceRating1 = 99;
        int singles1 = 99;
        int exactas1 = 99;
        int horizontal1 = 99;
        boolean isBundled1 = false;
        Integer[] top1 = {1,2,3,4};
        // Arrays.asList gives a fixed-size view of the array, so it is copied into an ArrayList to
        // hand the constructor a growable list.
        List<Integer> topList1 = Arrays.asList(top1);
        ArrayList<Integer> topHorseIds1 = new ArrayList<>(topList1);
        Integer[] race1 = {4};
        List<Integer> raceList1 = Arrays.asList(race1);
        ArrayList<Integer> topRaces1 = new ArrayList<>(raceList1);
        // Arguments follow the constructor's order: two names, the live and scratches flags, four
        // scores, the bundled flag, then the top horse ids and race numbers.
        TipSheetJson soloItem1 = new TipSheetJson(tipSheetName1, tipName1, live1, scratches1, trackConfidenceRating1, singles1, exactas1, horizontal1, isBundled1, topHorseIds1, topRaces1);

        // The second sheet lists its races from highest to lowest (4, 3, 2); the code keeps
        // whatever order it is given.
        String tipSheetName2 = "Ridley\'s Tip Sheet";
        String tipName2 = "Santa Rosa";
        boolean live2 = true;
        boolean scratches2 = true;
        int trackConfidenceRating2 = 95;
        int singles2 = 95;
        int exactas2 = 95;
        int horizontal2 = 95;
        boolean isBundled2 = false;
        Integer[] top2 = {1,2,3};
        List<Integer> topList2 = Arrays.asList(top2);
        ArrayList<Integer> topHorseIds2 = new ArrayList<>(topList2);
        Integer[] race2 = {4,3,2};
        List<Integer> raceList2 = Arrays.asList(race2);
        ArrayList<Integer> topRaces2 = new ArrayList<>(raceList2);
        TipSheetJson soloItem2 = new TipSheetJson(tipSheetName2, tipName2, live2, scratches2, trackConfidenceRating2, singles2, exactas2, horizontal2, isBundled2, topHorseIds2, topRaces2);

        // First sheet that is not live; its two races, 8 then 5, are also not in ascending order.
        String tipSheetName3 = "Track Wiz\'s Tip Sheet";
        String tipName3 = "Indiana Ground";
        boolean live3 = false;
        boolean scratches3 = false;
        int trackConfidenceRating3 = 90;
        int singles3 = 85;
        int exactas3 = 90;
        int horizontal3 = 95;
        boolean isBundled3 = false;
        Integer[] top3 = {1,2};
        List<Integer> topList3 = Arrays.asList(top3);
        ArrayList<Integer> topHorseIds3 = new ArrayList<>(topList3);
        Integer[] race3 = {8,5};
        List<Integer> raceList3 = Arrays.asList(race3);
        ArrayList<Integer> topRaces3 = new ArrayList<>(raceList3);
        TipSheetJson soloItem3 = new TipSheetJson(tipSheetName3, tipName3, live3, scratches3, trackConfidenceRating3, singles3, exactas3, horizontal3, isBundled3, topHorseIds3, topRaces3);

        // From this sheet on, every race list is 1 to 4; only the names, flags, scores and top
        // horses change.
        String tipSheetName4 = "Mario\'s Tip Sheet";
        String tipName4 = "Lone Star";
        boolean live4 = false;
        boolean scratches4 = true;
        int trackConfidenceRating4 = 85;
        int singles4 = 87;
        int exactas4 = 85;
        int horizontal4 = 82;
        boolean isBundled4 = false;
        Integer[] top4 = {3,4};
        List<Integer> topList4 = Arrays.asList(top4);
        ArrayList<Integer> topHorseIds4 = new ArrayList<>(topList4);
        Integer[] race4 = {1,2,3,4};
        List<Integer> raceList4 = Arrays.asList(race4);
        ArrayList<Integer> topRaces4 = new ArrayList<>(raceList4);
        TipSheetJson soloItem4 = new TipSheetJson(tipSheetName4, tipName4, live4, scratches4, trackConfidenceRating4, singles4, exactas4, horizontal4, isBundled4, topHorseIds4, topRaces4);

        String tipSheetName5 = "Line Star\'s Tip Sheet";
        String tipName5 = "Tampa Bay";
        boolean live5 = true;
        boolean scratches5 = false;
        int trackConfidenceRating5 = 70;
        int singles5 = 70;
        int exactas5 = 75;
        int horizontal5 = 73;
        boolean isBundled5 = false;
        Integer[] top5 = {2,3,4};
        List<Integer> topList5 = Arrays.asList(top5);
        ArrayList<Integer> topHorseIds5 = new ArrayList<>(topList5);
        Integer[] race5 = {1,2,3,4};
        List<Integer> raceList5 = Arrays.asList(race5);
        ArrayList<Integer> topRaces5 = new ArrayList<>(raceList5);
        TipSheetJson soloItem5 = new TipSheetJson(tipSheetName5, tipName5, live5, scratches5, trackConfidenceRating5, singles5, exactas5, horizontal5, isBundled5, topHorseIds5, topRaces5);

        String tipSheetName6 = "Magic\'s Tip Sheet";
        String tipName6 = "Aqueduct";
        boolean live6 = false;
        boolean scratches6 = false;
        int trackConfidenceRating6 = 60;
        int singles6 = 60;
        int exactas6 = 80;
        int horizontal6 = 49;
        boolean isBundled6 = false;
        Integer[] top6 = {1,2,4};
        List<Integer> topList6 = Arrays.asList(top6);
        ArrayList<Integer> topHorseIds6 = new ArrayList<>(topList6);
        Integer[] race6 = {1,2,3,4};
        List<Integer> raceList6 = Arrays.asList(race6);
        ArrayList<Integer> topRaces6 = new ArrayList<>(raceList6);
        TipSheetJson soloItem6 = new TipSheetJson(tipSheetName6, tipName6, live6, scratches6, trackConfidenceRating6, singles6, exactas6, horizontal6, isBundled6, topHorseIds6, topRaces6);

        // Top horse 6 here is the only id above 4 among the nine samples.
        String tipSheetName7 = "Cool Tip Sheet";
        String tipName7 = "Charles Town";
        boolean live7 = true;
        boolean scratches7 = false;
        int trackConfidenceRating7 = 50;
        int singles7 = 45;
        int exactas7 = 50;
        int horizontal7 = 55;
        boolean isBundled7 = false;
        Integer[] top7 = {1,6};
        List<Integer> topList7 = Arrays.asList(top7);
        ArrayList<Integer> topHorseIds7 = new ArrayList<>(topList7);
        Integer[] race7 = {1,2,3,4};
        List<Integer> raceList7 = Arrays.asList(race7);
        ArrayList<Integer> topRaces7 = new ArrayList<>(raceList7);
        TipSheetJson soloItem7 = new TipSheetJson(tipSheetName7, tipName7, live7, scratches7, trackConfidenceRating7, singles7, exactas7, horizontal7, isBundled7, topHorseIds7, topRaces7);

        // Has a single top horse; with confidence 45 it sits second from last.
        String tipSheetName8 = "Super Tip Sheet";
        String tipName8 = "Del Mar";
        boolean live8 = true;
        boolean scratches8 = true;
        int trackConfidenceRating8 = 45;
        int singles8 = 45;
        int exactas8 = 45;
        int horizontal8 = 45;
        boolean isBundled8 = false;
        Integer[] top8 = {4};
        List<Integer> topList8 = Arrays.asList(top8);
        ArrayList<Integer> topHorseIds8 = new ArrayList<>(topList8);
        Integer[] race8 = {1,2,3,4};
        List<Integer> raceList8 = Arrays.asList(race8);
        ArrayList<Integer> topRaces8 = new ArrayList<>(raceList8);
        TipSheetJson soloItem8 = new TipSheetJson(tipSheetName8, tipName8, live8, scratches8, trackConfidenceRating8, singles8, exactas8, horizontal8, isBundled8, topHorseIds8, topRaces8);

        // Last sample; its scores vary most, from 10 for singles to 90 for exactas.
        String tipSheetName9 = "Master Tip Sheet";
        String tipName9 = "Del Mar";
        boolean live9 = true;
        boolean scratches9 = true;
        int trackConfidenceRating9 = 40;
        int singles9 = 10;
        int exactas9 = 90;
        int horizontal9 = 40;
        boolean isBundled9 = false;
        Integer[] top9 = {1,2,3,4};
        List<Integer> topList9 = Arrays.asList(top9);
        ArrayList<Integer> topHorseIds9 = new ArrayList<>(topList9);
        Integer[] race9 = {1,2,3,4};
        List<Integer> raceList9 = Arrays.asList(race9);
        ArrayList<Integer> topRaces9 = new ArrayList<>(raceList9);
        TipSheetJson soloItem9 = new TipSheetJson(tipSheetName9, tipName9, live9, scratches9, trackConfidenceRating9, singles9, exactas9, horizontal9, isBundled9, topHorseIds9, topRaces9);

        // Clearing first keeps the list at exactly nine entries however often this runs.
        tipsheetList.clear();
        tipsheetList.add(soloItem1);
        tipsheetList.add(soloItem2);
        tipsheetList.add(soloItem3);
        tipsheetList.add(soloItem4);
        tipsheetList.add(soloItem5);
        tipsheetList.add(soloItem6);
        tipsheetList.add(soloItem7);
        tipsheetList.add(soloItem8);
        // Entries are added in order of falling confidence, so each index matches the sheet's
        // rank.
        tipsheetList.add(soloItem9);

    }

    /**
     * Builds one bundled sheet, scored higher than the nine-item list's entry with the same title,
     * and adds it three times.
     */
    public static void populateListFree(){
        String tipSheetName8 = "Master Tip Sheet";
        String tipName8 = "Del Mar";
        boolean live8 = true;
        boolean scratches8 = true;
        int trackConfidenceRating8 = 90;
        int singles8 = 86;
        int exactas8 = 90;
        int horizontal8 = 80;
        // The only sample marked as bundled; every entry in the other list passes false.
        boolean isBundled8 = true;
        Integer[] top8 = {1,2,3,4};
        List<Integer> topList8 = Arrays.asList(top8);
        ArrayList<Integer> topHorseIds8 = new ArrayList<>(topList8);
        Integer[] race8 = {1,2,3,4};
        List<Integer> raceList8 = Arrays.asList(race8);
        ArrayList<Integer> topRaces8 = new ArrayList<>(raceList8);
        TipSheetJson soloItem8 = new TipSheetJson(tipSheetName8, tipName8, live8, scratches8, trackConfidenceRating8, singles8, exactas8, horizontal8, isBundled8, topHorseIds8, topRaces8);
        tipsheetListFree.clear();
        // All three slots refer to the same object, so a change made through one index shows
        // through all three.
        tipsheetListFree.add(soloItem8);
        tipsheetListFree.add(soloItem8);
        tipsheetListFree.add(soloItem8);
    }
}
