/*
 * Extracts race-ticket details (date, track id, race number, wager type and program number) from
 * ML Kit text elements and keeps each result in static fields that the getters expose and the
 * setters let the user override. The caller first supplies the element list and a flag array of
 * the same length, then runs the check passes. Each pass skips elements already flagged and flags
 * the ones it consumes, so the order of passes decides which element each result claims.
 * checkForTrackName must run before locateBetSection, because it fills trackPosDictionary, which
 * locateBetSection uses to pick the track printed nearest above the wager. Line and neighbour
 * lookups compare bounding boxes, and every text match scores candidates with a Levenshtein-based
 * similarity.
 */
package com.norbevik.trackwiz.Helpers;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.google.mlkit.vision.text.Text;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.text.similarity.LevenshteinDistance;

/**
 * All members are static, so one ticket is parsed at a time. ResetSavedValues clears the results
 * and track positions but leaves the element list, the flags, topOfBet and pageViewed as they
 * were.
 */
public class TicketParseHelper {
    /**
     * Stays null until a date parses. checkDates and checkForMonth keep the first one found, and
     * setFoundDate ignores null.
     */
    static Date foundDate;
    /**
     * Set to 0 by a reset. locateBetSection refines its choice among nearby matches only when this
     * is above 0, so ids of zero or below skip that step.
     */
    static int foundTrackId;
    /**
     * Reset to 1, not 0, so a ticket with no readable race number yields race 1.
     */
    static int foundRaceNumber;
    static int foundBetType;
    /**
     * Parallel to tracksIds: the name at index i belongs to the id at the same index, and the
     * match helpers return that index as the integer part of their score, so both arrays must keep
     * the same order and length (82 each).
     */
    static String[] tracks = {"Ajax Downs", "Albuquerque", "Aqueduct", "Arapahoe", "Arizona Downs", "Arlington", "Assiniboia", "Belmont Park", "Canterbury Park", "Century Downs", "Century Mile", "Charles Town", "Charleston", "Churchill Downs", "Colonial Downs", "Del Mar", "Delaware Park", "Delta Downs", "Ellis Park", "Emerald Downs", "Evangeline", "Fair Grounds", "Fair Meadows", "Fair Play Park", "Fairmount Park", "Ferndale", "Finger Lakes", "Fonner Park", "Fort Erie", "Fresno", "Golden Gate", "Great Meadow", "Gulfstream Park", "Gulfstream Park West", "Hastings", "Hawthorne", "Hazel Park", "Hialeah Park", "Indiana Grand Race Course", "Keeneland", "Kentucky Downs", "Laurel Park", "Lethbridge", "Lone Star", "Los Alamitos Quarter Horse", "Los Alamitos Thoroughbred", "Louisiana Downs", "Mahoning Valley Race", "Meadowlands", "Monmouth Park", "Mountaineer", "Northlands Park", "Oaklawn Park", "Parx Racing", "Penn National", "Philadelphia Park", "Pimlico", "Pleasanton", "Portland Meadows", "Prairie Meadows", "Presque Isle Downs", "Remington Park", "Retama Park", "Rillito", "Ruidoso Downs", "Sacramento", "Sam Houston", "Santa Anita", "Santa Rosa", "Saratoga", "Stockton", "Suffolk Downs", "Sunland Park", "Sunray Park", "Tampa Bay", "Thistledown", "Turf Paradise", "Turfway Park", "Will Rogers", "Woodbine", "Zia Park", "Sun Downs"};

    /**
     * Lower-case three-letter abbreviations whose index is the month, January being 0.
     * getDateOfRelease depends on this three-letter form.
     */
    static String[] months = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
    /**
     * These ids become the keys of trackPosDictionary and the values stored in foundTrackId.
     */
    static int[] tracksIds = {85, 116, 1, 88, 290, 61, 69, 60, 82, 151, 288, 18, 142, 54, 35, 110, 83, 3, 103, 39, 37, 4, 92, -4, 59, 121, 42, 26, 90, 135, 5, 63, 6, 136, 58, 27, 101, 16, 72, 34, 130, 7, 76, 38, 17, 104, 22, 143, 132, 77, 28, 62, 21, 8, 19, -2, 33, 291, 9, 43, 80, 29, 94, 25, 87, 109, 23, 10, 114, 111, 133, 67, 14, 44, 11, 45, 12, 13, 30, 41, 131, -3};
    static String foundProgramNumber;

    /**
     * ResetSavedValues does not clear this flag, so once set it stays set.
     */
    static boolean pageViewed;
    static boolean userCorrected = false;

    /**
     * Flags parallel to elementList: true marks an element consumed by a pass. The loops index it
     * with elementList positions, so its length must match the list, and every scan except
     * checkForMonth skips flagged elements.
     */
    static boolean[] processedElements;
    static List<Text.Element> elementList;

    static View capturedImage;
    static View cameraFeed;
    /**
     * Top edge of the element chosen as the wager. Track matches whose recorded bottom lies above
     * this value are candidates for the ticket's track.
     */
    static int topOfBet = 0;
    // track id -> flat list of (element bottom, element index, score) triples
    static Map<Integer, List<Integer>> trackPosDictionary = new HashMap<>();

    public static void setPageViewed() {
        pageViewed = true;
    }
    public static boolean wasPageViewed() {
        return pageViewed;
    }

    /**
     * Does nothing until assignCameraViews has supplied both views; after that it shows exactly
     * one of the captured picture and the live feed.
     */
    public static void toggleCameraImage(boolean showPicture) {
        if (capturedImage == null || cameraFeed == null) {
            return;
        }
        if(showPicture){
            capturedImage.setVisibility(View.VISIBLE);
            cameraFeed.setVisibility(View.GONE);
        } else {
            capturedImage.setVisibility(View.GONE);
            cameraFeed.setVisibility(View.VISIBLE);
        }
    }
    public static void assignCameraViews(View _capturedImage, View _cameraFeed) {
        capturedImage = _capturedImage;
        cameraFeed = _cameraFeed;
    }

    /**
     * Call before parsing a new ticket. checkForTrackName only appends to trackPosDictionary, so
     * clearing it keeps locateBetSection from weighing positions from an earlier image.
     */
    public static void ResetSavedValues() {
        foundDate = null;
        foundTrackId = 0;
        foundRaceNumber = 1;
        foundBetType = 0;
        foundProgramNumber = null;
        userCorrected = false;
        trackPosDictionary.clear();
    }

    public static boolean isUserCorrected() {
        return userCorrected;
    }

    public static void setUserCorrected(boolean isCorrected) {
        userCorrected = isCorrected;
    }

    public static Date getFoundDate() {
        return foundDate;
    }

    public static int getFoundTrackId() {
        return foundTrackId;
    }

    public static int getFoundRaceNumber() {
        return foundRaceNumber;
    }

    public static int getFoundBetType() {
        return foundBetType;
    }

    public static String getFoundProgramNumber() {
        return foundProgramNumber;
    }

    /**
     * A null argument is ignored, so the date can only be cleared through ResetSavedValues.
     */
    public static void setFoundDate(Date foundDate) {
        if (foundDate != null) {
            TicketParseHelper.foundDate = foundDate;
        }
    }

    public static void setFoundTrackId(int foundTrackId) {
        TicketParseHelper.foundTrackId = foundTrackId;
    }

    public static void setFoundRaceNum(int foundRaceNumber) {
        TicketParseHelper.foundRaceNumber = foundRaceNumber;
    }

    public static void setFoundBet(int foundBetType) {
        TicketParseHelper.foundBetType = foundBetType;
    }

    /**
     * A null argument is ignored, so the program number can only be cleared through
     * ResetSavedValues.
     */
    public static void setFoundHorseNum(String foundProgramNumber) {
        if (foundProgramNumber != null) {
            TicketParseHelper.foundProgramNumber = foundProgramNumber;
        }
    }

    /**
     * Must be set together with setElementList before any pass runs. The passes write their flags
     * straight into the array passed here.
     */
    public static void setProcessedElements(boolean[] _processedElements) {
        processedElements = _processedElements;
    }

    public static void setElementList(List<Text.Element> _elementList) {
        elementList = _elementList;
    }

    /**
     * Builds a band around e1's vertical centre that reaches one third of e1's height each way. e2
     * is on the same line when its top falls inside the band or, failing that, when the band's top
     * lies within e2's vertical span. Example: e1 with top 100 and bottom 130 gives centre 115,
     * gap 10 and band 105 to 125. An e2 with top 120 matches, one spanning 90 to 110 matches
     * through the second test, and one spanning 60 to 100 does not. Only e1's height sets the
     * band, so swapping the arguments can change the answer.
     */
    private static boolean onSameLine(Text.Element e1, Text.Element e2) {
        boolean sameLine = false;

        if (e1 == null || e2 == null || e1.getBoundingBox() == null || e2.getBoundingBox() == null) {
            return false;
        }

        Rect bound1 = e1.getBoundingBox();
        Rect bound2 = e2.getBoundingBox();

        int top1 = bound1.top;
        int bottom1 = bound1.bottom;
        int top2 = bound2.top;
        int bottom2 = bound2.bottom;

        int centerY = (bottom1 + top1) / 2;
        int heightGap = Math.abs(bottom1 - top1) / 3;
        int centerYTop = centerY - heightGap;
        int centerYBottom = centerY + heightGap;

        if (centerYTop > top2 || centerYBottom < top2) {

            if (centerYTop >= top2 && centerYTop <= bottom2) {
                sameLine = true;
            }

        } else {
            sameLine = true;
        }
        return sameLine;
    }

    /**
     * Collects every unflagged element on the given element's line, in list order. The given
     * element is included too when it is unflagged, since for ordinary heights its own box passes
     * onSameLine.
     */
    private static List<Integer> getElementsOnSameLine(int elementIndex) {
        List<Integer> elementsOnLineIndexes = new ArrayList<>();

        Text.Element e1 = elementList.get(elementIndex);
        if (e1 == null || e1.getBoundingBox() == null) {
            return elementsOnLineIndexes;
        }

        for (int i = 0; i < elementList.size(); i++) {
            if (!processedElements[i]) {
                Text.Element e2 = elementList.get(i);
                if (onSameLine(e1, e2)) {
                    elementsOnLineIndexes.add(i);
                }
            }
        }
        return elementsOnLineIndexes;
    }

    /**
     * Finds the unflagged element with the smallest top that is still at or below the given
     * element's bottom, anywhere across the width. The gap comparison reduces to comparing tops,
     * and a tie keeps the earlier index. Returns -1 when nothing lies below.
     */
    private static int getElementOnNextLine(int elementIndex) {
        int closestElementIndex = -1;
        Text.Element e1 = elementList.get(elementIndex);

        int closestTop = -1;
        for (int i = 0; i < elementList.size(); i++) {
            if (i != elementIndex && !processedElements[i]) {
                Text.Element e2 = elementList.get(i);
                if (e1 != null && e2 != null && e1.getBoundingBox() != null && e2.getBoundingBox() != null) {
                    Rect rect1 = e1.getBoundingBox();
                    Rect rect2 = e2.getBoundingBox();
                    int bottom1 = rect1.bottom;
                    int top2 = rect2.top;
                    if (bottom1 <= top2) {
                        if (closestTop == -1 || (top2 - bottom1 < closestTop - bottom1)) {
                            closestTop = top2;
                            closestElementIndex = i;
                        }
                    }
                }
            }
        }
        return closestElementIndex;
    }

    /**
     * Among unflagged same-line elements lying strictly left (or right) of the given one without
     * overlap, keeps the nearest: on the left the largest right edge, on the right the smallest
     * left edge. Example: with the given left edge at 200 and left candidates ending at 150 and
     * 180, the one ending at 180 wins with a 20 px gap; a limitWidth of 15 would reject both and
     * return -1.
     */
    private static int getElementToSideSameLine(int elementIndex, boolean toTheLeft, int limitWidth) {
        // An out-of-range index or lists of different lengths give -1. A limitWidth of zero or
        // less means no gap limit.
        if(elementIndex < 0 || elementList == null || processedElements == null || elementIndex >= elementList.size() || elementList.get(elementIndex) == null || elementIndex > processedElements.length || processedElements.length != elementList.size()){
            return -1;
        }
        int closestElementIndex = -1;
        Text.Element e1 = elementList.get(elementIndex);

        if (e1 == null) {
            return closestElementIndex;
        }
        for (int i = 0; i < elementList.size(); i++) {
            if (i != elementIndex && !processedElements[i]) {
                Text.Element e2 = elementList.get(i);
                if (onSameLine(e1, e2)) {
                    Rect rect2 = e2.getBoundingBox();
                    Rect rect1 = e1.getBoundingBox();
                    if(rect2 == null || rect1 == null){
                        continue;
                    }
                    if (toTheLeft) {

                        if ((rect2.right) < (rect1.left) && (limitWidth <= 0 || Math.abs(rect1.left - rect2.right) <= limitWidth)) {
                            if(closestElementIndex < 0 || rect2.right >  elementList.get(closestElementIndex).getBoundingBox().right){
                                closestElementIndex = i;
                            }
                        }
                    } else {
                        if ((rect1.right) < (rect2.left) && (limitWidth <= 0 || Math.abs(rect1.right - rect2.left) <= limitWidth)) {
                            if(closestElementIndex < 0 || rect2.left <  elementList.get(closestElementIndex).getBoundingBox().left){
                                closestElementIndex = i;
                            }
                        }
                    }
                }
            }
        }
        return closestElementIndex;
    }

    /**
     * Returns null, not an empty list, when nothing lies below. Otherwise it returns the unflagged
     * elements on the line of the nearest lower element, that element included.
     */
    private static List<Integer> getElementIndicesOnNextLine(int elementIndex) {
        int nextLineElementIndex = getElementOnNextLine(elementIndex);
        if (nextLineElementIndex == -1) {
            return null;
        }
        return getElementsOnSameLine(nextLineElementIndex);
    }

    /**
     * Picks the one unflagged element that best matches any of the three wager lists (score above
     * 0.5) and records its wager type. Its top edge settles which recorded track match lies
     * nearest above it, and a program number is read from the line beneath it. Needs elementList,
     * processedElements and a trackPosDictionary already filled by checkForTrackName.
     */
    public static void locateBetSection() {
        if (elementList == null) {
            return;
        }

        // Releases the matches of tracks other than the current foundTrackId so their text can
        // compete as wager text. Only the element that started each recorded match is unflagged,
        // not the rest of its run.
        for(Map.Entry<Integer, List<Integer>> trackEntry : trackPosDictionary.entrySet()) {
            int trackId = trackEntry.getKey();
            List<Integer> positions = trackEntry.getValue();
            for(int i = 0; i < positions.size(); i+=3) {
                if(trackId != foundTrackId){
                    processedElements[positions.get(i + 1)] = false;
                }
            }
        }

        int betSimilarityIdx = -1;
        double betSimilarityScore = 0.0;
        int betListTypeIndex = -1;
        // Each element is compared with all three wager lists, and the best score across every
        // element and list wins. A later candidate needs a strictly higher score, so ties keep the
        // earliest.
        for (int i = 0; i < elementList.size(); i++) {
            if(processedElements[i]){
                continue;
            }
            Text.Element currentElement = elementList.get(i);
            String text = currentElement.getText();

            // Texts of one character or fewer never compete.
            if (text.length() <= 1) {
                continue;
            }

            String[] betListArray0 = WagerTypeEnum.getWagerArray(0);
            for (int j = 0; j < betListArray0.length; j++) {
                String latestBetInList = betListArray0[j];
                if(latestBetInList == null){
                    continue;
                }
                double matchLevel = similarity(text.toLowerCase(), latestBetInList.toLowerCase());
                if (matchLevel > 0.5 && matchLevel > betSimilarityScore) {
                    betSimilarityScore = matchLevel;
                    betSimilarityIdx = i;
                    betListTypeIndex = j;
                }
            }

            String[] betListArray1 = WagerTypeEnum.getWagerArray(1);
            for (int j = 0; j < betListArray1.length; j++) {
                String latestBetInList = betListArray1[j];
                if(latestBetInList == null){
                    continue;
                }
                double matchLevel = similarity(text.toLowerCase(), latestBetInList.toLowerCase());
                if (matchLevel > 0.5 && matchLevel > betSimilarityScore) {
                    betSimilarityScore = matchLevel;
                    betSimilarityIdx = i;
                    betListTypeIndex = j;
                }
            }

            String[] betListArray2 = WagerTypeEnum.getWagerArray(2);
            for (int j = 0; j < betListArray2.length; j++) {
                String latestBetInList = betListArray2[j];
                if(latestBetInList == null){
                    continue;
                }
                double matchLevel = similarity(text.toLowerCase(), latestBetInList.toLowerCase());
                if (matchLevel > 0.5 && matchLevel > betSimilarityScore) {
                    betSimilarityScore = matchLevel;
                    betSimilarityIdx = i;
                    betListTypeIndex = j;
                }
            }
        }
        // When no element scored above 0.5, nothing in the result fields changes.
        if (betSimilarityScore > 0.0) {
            Text.Element currentElement = elementList.get(betSimilarityIdx);
            topOfBet = currentElement.getBoundingBox().top;
            int closestTop = 0;
            // A wager top of 0 or less skips the track choice entirely and leaves foundTrackId as
            // it was.
            if(topOfBet > 0){
                for(Map.Entry<Integer, List<Integer>> trackEntry : trackPosDictionary.entrySet()) {
                    int trackId = trackEntry.getKey();
                    List<Integer> positions = trackEntry.getValue();
                    for(int i = 0; i < positions.size(); i+=3) {
                        // Keeps the match with the largest recorded bottom that is still above the
                        // wager top, which is the track line printed closest above the wager.
                        // Example: bottoms of 300 and 305 with a wager top of 320 choose the 305
                        // match. If no bottom lies above, foundTrackId is left unchanged.
                        if(positions.get(i) < topOfBet && (closestTop == 0 || closestTop < positions.get(i))){
                            foundTrackId = trackId;
                            closestTop = positions.get(i);
                        }
                    }
                }
                // Among matches whose bottoms lie within 10 px of that closest bottom, the highest
                // stored score wins. Example: track A at bottom 305 scoring 55 and track B at
                // bottom 300 scoring 80 end with B.
                if (foundTrackId > 0) {
                    double closestTrackScore = 0.0;
                    for(Map.Entry<Integer, List<Integer>> trackEntry : trackPosDictionary.entrySet()) {
                        int trackId = trackEntry.getKey();
                        List<Integer> positions = trackEntry.getValue();
                        for(int i = 0; i < positions.size(); i+=3){
                            if(Math.abs(positions.get(i) - closestTop) < 10){
                                if(positions.get(i + 2) > closestTrackScore){
                                    foundTrackId = trackId;
                                    closestTrackScore = positions.get(i + 2);
                                }
                            }
                        }
                    }
                }
                // Unflags the starting elements of the losing tracks again, now measured against
                // the final choice.
                for(Map.Entry<Integer, List<Integer>> trackEntry : trackPosDictionary.entrySet()) {
                    int trackId = trackEntry.getKey();
                    List<Integer> positions = trackEntry.getValue();
                    for(int i = 0; i < positions.size(); i+=3){
                        if(trackId != foundTrackId){
                            processedElements[positions.get(i + 1)] = false;
                        }
                    }
                }
            }
            processedElements[betSimilarityIdx] = true;
            foundBetType = WagerTypeEnum.getWagerValueFromIndex(betListTypeIndex);

            // Every element on the next line whose leading digits give a value above 0 overwrites
            // foundProgramNumber, so the last one in list order wins: "7" followed by "12A" leaves
            // "12". Only leading digits count, so "#7" gives nothing.
            List<Integer> nextLineElements = getElementIndicesOnNextLine(betSimilarityIdx);
            if (nextLineElements != null) {
                for (Integer nxt : nextLineElements) {
                    int programNumber = getIntFromString(elementList.get(nxt).getText(), false);
                    if (programNumber > 0) {
                        Log.d("Parse", "BeT Found HorseNum: " + programNumber);
                        foundProgramNumber = "" + programNumber;
                    }
                }
            }
        }
    }

    /**
     * Scores the text against one wager list. If any entry scores above 0.5, it flags idxMark,
     * stores the best entry's mapped value in foundBetType and returns true. Text of one character
     * or fewer, or text with no such entry, returns false and changes nothing.
     */
    private static boolean getMatchLevelWithBetList(String text, int betListType, int idxMark) {
        if (text != null && text.length() > 1) {
            double hiscore = 0.0;
            int hiIdx = 0;
            String[] betListArray = WagerTypeEnum.getWagerArray(betListType);
            for (int i = 0; i < betListArray.length; i++) {
                String latestBetInList = betListArray[i];
                if(latestBetInList == null){
                    continue;
                }
                double matchLevel = similarity(text.toLowerCase(), latestBetInList.toLowerCase());
                if (matchLevel > 0.5 && matchLevel > hiscore) {
                    hiIdx = i;
                    hiscore = matchLevel;
                }
            }

            if (hiscore > 0.0) {
                processedElements[idxMark] = true;
                Log.d("Parse", "BeT Found Original:" + text + " List: " + betListArray[hiIdx]);
                foundBetType = WagerTypeEnum.getWagerValueFromIndex(hiIdx);
                return true;
            }
        }
        return false;
    }

    /**
     * For each element that starts an unflagged run of words to its right, joins the word texts
     * without spaces and tests every growing prefix against the track names. Any prefix whose
     * fraction is above 0.4 flags the whole run and appends the starting element's bottom, its
     * index and the score times 100 under that track's id. Returns the name from the last match,
     * or an empty string.
     */
    public static String checkForTrackName() {
        if (elementList == null) {
            return "";
        }

        String result = "";
        for (int i = 0; i < elementList.size(); i++) {
            List<Integer> singleLineElementIndexes = getLongestTextLine(i);
            if (singleLineElementIndexes == null) {
                singleLineElementIndexes = new ArrayList<>();
            }

            String line = "";
            // every growing prefix of the line is matched against the track list
            for(int x : singleLineElementIndexes) {
                line += elementList.get(x).getText();
                // Example: the run "Santa", "Anita" first tests "Santa", which scores 5/10 = 0.5
                // against "santa rosa" and is recorded as 50. It then tests "SantaAnita", which
                // lacks only the space of "santa anita", scores 10/11 and is recorded as 90. Both
                // entries share one bottom, so locateBetSection's 10 px step picks Santa Anita.
                double trackNameVal = getMatchLevelWithTrackList(line);
                int roundedDouble = (int)trackNameVal;
                double decVal =  trackNameVal - roundedDouble;
                // The integer part of the value is the track index and the fraction is the
                // similarity, so 0.4 is the acceptance threshold.
                if (decVal > 0.4) {
                    int elementTop = elementList.get(i).getBoundingBox().top;

                    if (trackNameVal > 0.0) {

                        if(singleLineElementIndexes != null){
                            for (int y : singleLineElementIndexes) {
                                // Flagging the run stops later iterations of the outer loop from
                                // starting a new run at any of its elements, because
                                // getLongestTextLine returns an empty list for a flagged start.
                                processedElements[y] = true;
                            }
                        }
                        if(roundedDouble >= 0 && roundedDouble < tracks.length) {
                            result = tracks[roundedDouble];
                            // Each match appends three integers, and locateBetSection reads them
                            // back in steps of three.
                            List<Integer> trackPosList = trackPosDictionary.get(tracksIds[roundedDouble]);
                            if (trackPosList != null) {
                                int elementBottom = elementList.get(i).getBoundingBox().bottom;
                                trackPosList.add(elementBottom);
                                trackPosList.add(i);
                                trackPosList.add((int)(decVal * 100));
                            } else {
                                trackPosList = new ArrayList<>();
                                int elementBottom = elementList.get(i).getBoundingBox().bottom;
                                trackPosList.add(elementBottom);
                                trackPosList.add(i);
                                trackPosList.add((int)(decVal * 100));
                                trackPosDictionary.put(tracksIds[roundedDouble], trackPosList);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    // Returns the best matching index plus its similarity (capped below 1) as the fraction.
    private static double getMatchLevelWithTrackList(String text) {
        double hiscore = 0.0;
        int hiIdx = 0;
        // Text of 0 or 1 characters returns 0.0. Ties keep the earlier name, and clamping a
        // perfect 1.0 to 0.999 keeps the integer part equal to the index: "aqueduct" returns
        // 2.999.
        if (text != null && text.length() > 1) {
            for (int i = 0; i < tracks.length; i++) {
                String latestBetInList = tracks[i];
                double matchLevel = similarity(text.toLowerCase(), latestBetInList.toLowerCase());
                if (matchLevel > hiscore) {
                    hiIdx = i;
                    hiscore = matchLevel;
                }
            }
            if(hiscore >= 1.0){
                hiscore = 0.999;
            }
            return hiIdx + hiscore;
        }
        return hiscore;
    }

    // Returns the best matching index plus its similarity (capped below 1) as the fraction.
    private static double getMatchLevelWithMonthList(String text) {
        double hiscore = 0.0;
        int hiIdx = 0;
        // Example: "Au9" scores 2/3 against "aug" and returns about 7.667, while "august" scores
        // only 3/6 = 0.5 against "aug".
        if (text != null && text.length() > 1) {
            for (int i = 0; i < months.length; i++) {
                String latestBetInList = months[i];
                double matchLevel = similarity(text.toLowerCase(), latestBetInList.toLowerCase());
                if (matchLevel > hiscore) {
                    hiIdx = i;
                    hiscore = matchLevel;
                }
            }
            if(hiscore >= 1.0){
                hiscore = 0.999;
            }
            return hiIdx + hiscore;
        }
        return hiscore;
    }

    /**
     * Tries every unflagged element as a date. The first date parsed sticks, because later finds
     * are only logged and an existing foundDate is not replaced. Dated elements are not flagged.
     * The fuzzy month search runs only when no date resulted.
     */
    public static void checkDates() {
        if (elementList == null) {
            return;
        }

        String text;
        for (int i = 0; i < elementList.size(); i++) {
            Text.Element currentElement = elementList.get(i);
            text = currentElement.getText();
            if (!processedElements[i]) {
                Date dateFound = getDateOfRelease(currentElement.getText(), i);
                if (dateFound != null) {
                    Log.d("Parse", "Date Found: " + dateFound);
                    if (foundDate == null) {
                        foundDate = dateFound;
                    }
                }
            }
        }

        if (foundDate == null) {
            checkForMonth();
        }
    }

    /**
     * Scans all elements, flagged or not. A fraction above 0.65 admits "Au9" (0.667) but rejects
     * "august" (0.5). The element's neighbours then supply day and year around the exact
     * abbreviation, and the scan stops at the first date that parses.
     */
    public static void checkForMonth() {
        if (elementList == null) {
            return;
        }

        double dateVal;
        for (int i = 0; i < elementList.size(); i++) {
            dateVal = getMatchLevelWithMonthList(elementList.get(i).getText());
            int month = (int) dateVal;
            double dec = dateVal - month;
            if (dec > 0.65 && dateVal > 0.0) {
                if(month >= 0 && month < months.length) {
                    Date dateFound = getDateOfRelease(months[month], i);

                    if (dateFound != null) {
                        Log.d("Parse", "Date Found: " + dateFound);
                        if (foundDate == null) {
                            foundDate = dateFound;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Walks right from the given element, adding each nearest right neighbour (at any gap) until
     * one is more than half digits; that neighbour is left out and the walk ends. Example:
     * "Santa", "Anita", "R5", "12" yields the first three, since "R5" has 1 digit against a limit
     * of 1 but "12" has 2. Each step lands on an element whose left edge is beyond the current
     * right edge, so the recursion ends. A flagged start gives an empty list.
     */
    private static List<Integer> getLongestTextLine(int elementIndex) {
        List<Integer> singleLineElements = new ArrayList<>();
        if(elementList == null || elementIndex < 0 ||  processedElements[elementIndex]){
            return singleLineElements;
        }
        singleLineElements.add(elementIndex);
        // find next element to the right
        int nextElement = getElementToSideSameLine(elementIndex, false, 0);
        if(nextElement >= 0){
            String eleText = elementList.get(nextElement).getText();
            int digitCount = digitCount(eleText);
            if (digitCount <= (eleText.length() / 2)) {
                List<Integer> nextElementList = getLongestTextLine(nextElement);
                if (nextElementList != null) {
                    singleLineElements.addAll(nextElementList);
                }
            }
            return singleLineElements;
        }

        return singleLineElements;
    }

    /**
     * Counts only the ASCII characters '0' to '9'; null counts as 0.
     */
    private static int digitCount(String input) {
        int digits = 0;
        if (input != null) {
            for (final char c : input.toCharArray()) {
                if (c >= 48 && c <= 57) {
                    digits += 1;
                }
            }
        }
        return digits;
    }

    /**
     * Matches a whole text that ends in "P" followed by up to two digits or an "S", so "TRIP1"
     * gives group 2 "1". It only logs the find and returns nothing.
     */
    private static void getBetRegex(String input) {
        Pattern betPattern = Pattern.compile("(.*?)P([0-9]{0,2}|S)");
        Matcher foundMatch = betPattern.matcher(input);
        if (foundMatch.matches()) {
            String firstVal = "(P " + foundMatch.group(2) + ")";
            Log.d("Parse", "Complex Bet Found: " + firstVal);
        }
    }

    /**
     * Matches a whole text made of digits, then W, P or S, then more digits, then W, P or a run of
     * S. "1W2P" logs the groups W, 2 and P; nothing is returned.
     */
    private static void getBetRegexAny(String input) {
        Pattern betPattern = Pattern.compile("([0-9]*)(W|P|S)([0-9]*)(W|P|S*?)");
        Matcher foundMatch = betPattern.matcher(input);
        if (foundMatch.matches()) {
            String firstVal = input + " (1:" + foundMatch.group(2) + " 2:" + foundMatch.group(3) + " 3:" + foundMatch.group(4) + ")";
            Log.d("Parse", "Complex Bet Found: " + firstVal);
        }
    }

    /**
     * With endOfString, the reluctant prefix grows until up to two digits close the text: "race5"
     * gives 5, "race123" gives 23 and "race" gives -1. Otherwise the prefix stays empty and the
     * number must lead the text: "12A" gives 12, "123" gives 12 and "A5" gives -1.
     */
    private static int getIntFromString(String input, boolean endOfString) {
        Pattern firstNumberPattern = endOfString ? Pattern.compile("(.*?)([0-9]{0,2})") : Pattern.compile("(.*?)([0-9]{0,2})(.*?)");
        Matcher foundMatch = firstNumberPattern.matcher(input);
        if (foundMatch.matches() && foundMatch.group(2) != null && foundMatch.group(2).length() > 0) {
            try {
                return Integer.parseInt(foundMatch.group(2));
            } catch (NumberFormatException nfe) {
                // not a number, fall through to -1
            }
        }
        return -1;
    }

    /**
     * Reads one or two leading digits: "5th" gives 5, "123" gives 12 and "A5" gives -1.
     */
    private static int getIntFromStringBeginning(String input) {
        Pattern firstNumberPattern = Pattern.compile("([0-9]{0,2})(.*?)");
        Matcher foundMatch = firstNumberPattern.matcher(input);
        if (foundMatch.matches() && foundMatch.group(1) != null && foundMatch.group(1).length() > 0) {
            try {
                return Integer.parseInt(foundMatch.group(1));
            } catch (NumberFormatException nfe) {
                // not a number, fall through to -1
            }
        }
        return -1;
    }

    /**
     * A whole text of up to two digits, three letters and up to two digits is respaced, so
     * "15MAR24" becomes "15 MAR 24". A missing day or year is taken from the nearest unflagged
     * element to the left or right, and a missing neighbour gives null. Text that does not fit
     * this shape, such as "15-MAR-24", is parsed unchanged. Neighbours used here are not flagged.
     */
    private static Date getDateOfRelease(String input, int rectIndex) {
        Pattern datePattern = Pattern.compile("([0-9]{0,2})([A-Za-z]{3})([0-9]{0,2})");

        Matcher foundMatch = datePattern.matcher(input);
        if (foundMatch.matches()) {
            input = foundMatch.group(1) + " " + foundMatch.group(2) + " " + foundMatch.group(3);
            // With an empty group 1 the rebuilt text starts with a space, so the left text joins
            // directly: "15" and "MAR24" give "15 MAR 24".
            if (foundMatch.group(1) == null || foundMatch.group(1).length() == 0) {
                int leftEleIdx = getElementToSideSameLine(rectIndex, true, 0);
                if(leftEleIdx < 0){
                    return null;
                }
                String dayText = elementList.get(leftEleIdx).getText();
                input = dayText + input;
            }
            if (foundMatch.group(3) == null || foundMatch.group(3).length() == 0) {
                int rightEleIdx = getElementToSideSameLine(rectIndex, false, 0);
                if(rightEleIdx < 0){
                    return null;
                }
                String yearText = elementList.get(rightEleIdx).getText();
                input = input + yearText;
            }
        }
        if(StringUtils.isEmpty(input)){
            return null;
        }
        try {
            // " UTC" is appended to fill the zone field of both formats, which are tried in order;
            // a text that fits neither gives null.
            return DateUtils.parseDate(input  + " UTC", Locale.ENGLISH, "dd MMM yy zzz", "dd-MMM-yy zzz");
        } catch (ParseException pth) {
            // unparseable date, fall through to null
        }
        return null;
    }

    /**
     * Any element scoring above 0.6 against "race" qualifies: "race5" scores 0.8, "race12" about
     * 0.67, while "place" (0.6) is left for the bet. Later matches overwrite foundRaceNumber.
     */
    public static void checkForRaceNumber() {
        if (elementList == null) {
            return;
        }
        for (int i = 0; i < elementList.size(); i++) {
            if(!processedElements[i]) {
                Text.Element currentElement = elementList.get(i);
                double currentMatchRace = similarity(currentElement.getText().toLowerCase(), "race");
                if (currentMatchRace > 0.6) {
                    processedElements[i] = true;
                    // With trailing digits, a right neighbour within 15 px may hold more digits.
                    // "RACE1" then "2" joins to "12", but the joined text keeps only its first two
                    // digits, so "RACE1" then "23" gives 12. A trailing 0 is accepted here, and
                    // the neighbour is not flagged.
                    int raceNumber = getIntFromString(currentElement.getText(), true);

                    if (raceNumber >= 0) {
                        int nextElement = getElementToSideSameLine(i, false, 15);
                        if (nextElement >= 0) {
                            String nextText = elementList.get(nextElement).getText();
                            Log.d("Parse", "Found: RACE " + nextText);
                            int raceNumbNext = getIntFromStringBeginning(elementList.get(nextElement).getText());
                            if(raceNumbNext >= 0){
                                raceNumber = getIntFromString("" + raceNumber + raceNumbNext, false);
                            }
                        }
                        foundRaceNumber = raceNumber;
                    } else {

                        // With no trailing digits ("RACE" alone), the nearest right neighbour at
                        // any gap is flagged. Its leading digits become the race number if they
                        // are above 0, so "RACE" then "7" gives 7.
                        int nextElement = getElementToSideSameLine(i, false, 0);
                        if (nextElement >= 0) {
                            processedElements[nextElement] = true;
                            String nextText = elementList.get(nextElement).getText();
                            Log.d("Parse", "Found: RACE " + nextText);
                            int raceNumbNext = getIntFromString(elementList.get(nextElement).getText(), false);
                            if (raceNumbNext > 0) {
                                foundRaceNumber = raceNumbNext;
                            }
                        } else {
                            String followingText = i + 1 < elementList.size() ? elementList.get(i + 1).getText() : "";
                            Log.d("Parse", "RACE Num not Found: " + elementList.get(i).getText() + " " + followingText);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 1 minus the edit distance over the longer length, so results run from 0 to 1:
     * "race5" against "race" is (5 - 1) / 5 = 0.8. Two empty strings give 1.0. The comparison is
     * case-sensitive, which is why callers lowercase first.
     */
    public static double similarity(String s1, String s2) {
        String longer = s1, shorter = s2;
        if (s1.length() < s2.length()) {
            longer = s2;
            shorter = s1;
        }
        int longerLength = longer.length();
        if (longerLength == 0) {
            return 1.0;
        }

        LevenshteinDistance levenshteinDistance = new LevenshteinDistance();

        return (longerLength - levenshteinDistance.apply(longer, shorter)) / (double) longerLength;
    }
}
