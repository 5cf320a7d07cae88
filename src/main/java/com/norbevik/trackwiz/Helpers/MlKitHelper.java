/*
 * Reads a photographed betting ticket with ML Kit text recognition and turns it into a winner
 * check. processImageForTextRecognition runs the recognizer, processTextBlock flattens the
 * recognized words and hands them to the static TicketParseHelper, and when date, track, race
 * number, program number and bet type are all found and not user-corrected, the server is asked
 * for the outcome and a result dialog is shown; otherwise a dialog marks what is missing.
 * checkRequestId lets a late reply be dropped once a newer scan has finished recognition.
 * similarity gives a normalized edit-distance score for fuzzy keyword matching.
 */
package com.norbevik.trackwiz.Helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.Pair;

import com.norbevik.trackwiz.Models.TicketScanResult;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.ObjectDetection;
import com.google.mlkit.vision.objects.ObjectDetector;
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.koushikdutta.async.future.FutureCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.similarity.LevenshteinDistance;

public class MlKitHelper {
    private ObjectDetector objectDetector;
    /**
     * Set by configureDetection from the constructor, so it is ready before any scan.
     */
    private TextRecognizer textRecognizer;
    private Context parentContext;

    int testIndex = 0;
    /**
     * Counts scans whose recognition succeeded; each winner check keeps the value current at its
     * start and compares it when the reply arrives.
     */
    private int checkRequestId = 0;

    /**
     * searchForKeyword returns only None or Race.
     */
    enum KeywordType {
        None,
        TrackName,
        Race,
        BetType,
        Date
    }

    /**
     * Runs the recognizer on the index-th file of the assets folder tickets, in the order list
     * returns them; an index past the end does nothing and an IOException is ignored.
     */
    void testImage(Context c, int index) {
        try {
            String[] imgs  = c.getAssets().list("tickets");
            if (index < imgs.length) {
                Bitmap bitmap = BitmapFactory.decodeStream(c.getAssets().open("tickets/" + imgs[index]));
                processImageForTextRecognition(bitmap, c);
            }
        }
        catch(IOException e) {
        }
    }

    public MlKitHelper(Context c) {
        parentContext = c;
        configureDetection();
    }


    /**
     * Reads json/answer.json as UTF-8 text with one read into a buffer sized by available(),
     * returning null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset(Context context) {
        String betTypeJson = null;
        try {
            InputStream is = context.getAssets().open("json/answer.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            betTypeJson = new String(buffer, "UTF-8");
            Gson gson = new Gson();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return betTypeJson;
    }

    private void configureDetection() {
        ObjectDetectorOptions options =
                new ObjectDetectorOptions.Builder()
                        .setDetectorMode(ObjectDetectorOptions.SINGLE_IMAGE_MODE)
                        .enableMultipleObjects()
                        .build();

        objectDetector = ObjectDetection.getClient(options);
        textRecognizer = TextRecognition.getClient();
    }


    public void processImageForTextRecognition(Bitmap bitmap, final Context parentContext) {
        // Rotation 0 takes the bitmap upright as it is.
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        textRecognizer.process(image)
                        .addOnSuccessListener(new OnSuccessListener<Text>() {
                            @Override
                            public void onSuccess(Text visionText) {
                                // Task completed successfully
                                if (testIndex == 59) {
                                    Log.d("OnSuccess", "dddd completed");
                                }

                                // Taken before parsing, so the reply can tell whether a newer
                                // successful scan has since overwritten the shared values in
                                // TicketParseHelper.
                                final int requestId = ++checkRequestId;
                                // Fills TicketParseHelper's static state, which the checks below
                                // and the reply handler both read.
                                processTextBlock(visionText);
                                Log.d("OnSuccess", "Correctly completed");
                                String testStr = "Test Ticket: " + testIndex;
                                Log.d("CheckTicket", testStr);


                                // All five values must be present, with ids and numbers above 0,
                                // and not corrected by the user; otherwise the problem dialog is
                                // shown instead of a server check.
                                if (TicketParseHelper.isUserCorrected() == false && TicketParseHelper.getFoundDate() != null && TicketParseHelper.getFoundTrackId() > 0 && TicketParseHelper.getFoundRaceNumber() > 0 && TicketParseHelper.getFoundProgramNumber() != null && TicketParseHelper.getFoundBetType() > 0 ) {
                                    EquiStarWebApi.CheckForWinner(parentContext, TicketParseHelper.getFoundDate(), TicketParseHelper.getFoundTrackId(), TicketParseHelper.getFoundRaceNumber(), TicketParseHelper.getFoundProgramNumber() , TicketParseHelper.getFoundBetType(), new FutureCallback<MobileAppResponseJson>() {
                                        @Override
                                        public void onCompleted(Exception e, MobileAppResponseJson result) {
                                            // A reply for a scan that a newer scan has replaced is
                                            // dropped.
                                            if (requestId != checkRequestId) {
                                                return;
                                            }
                                            // A null result still shows a dialog, with 0 and the
                                            // flag true in place of server data.
                                            if (result != null) {
                                                //parse this with TicketScanResult
                                                //go directly to display the ticket dialog

                                                TicketScanResult r = new TicketScanResult(result.getData(), TicketParseHelper.getFoundDate(), TicketParseHelper.getFoundTrackId(), TicketParseHelper.getFoundRaceNumber(), TicketParseHelper.getFoundProgramNumber() , TicketParseHelper.getFoundBetType());
                                                // parentContext must be an Activity, or this cast
                                                // throws.
                                                ViewHelper.displayTicketResultDialog((Activity)parentContext, r, false);
                                            }
                                            else {
                                                TicketScanResult r = new TicketScanResult(0, TicketParseHelper.getFoundDate(), TicketParseHelper.getFoundTrackId(), TicketParseHelper.getFoundRaceNumber(), TicketParseHelper.getFoundProgramNumber() , TicketParseHelper.getFoundBetType());
                                                ViewHelper.displayTicketResultDialog((Activity)parentContext, r, true);
                                            }
                                        }
                                    });
                                }
                                else {
                                    // Each slot is true where a value is missing, in the order
                                    // date, race number, track, bet type, program number.
                                    boolean[] testFoundArray = new boolean[5];
                                    testFoundArray[0] = TicketParseHelper.getFoundDate() == null;
                                    testFoundArray[1] = TicketParseHelper.getFoundRaceNumber() <= 0;
                                    testFoundArray[2] = TicketParseHelper.getFoundTrackId() <= 0;
                                    testFoundArray[3] = TicketParseHelper.getFoundBetType() <= 0;
                                    testFoundArray[4] = TicketParseHelper.getFoundProgramNumber() == null;
                                    ViewHelper.displayTicketProblemDialog((Activity)parentContext, testFoundArray, true);
                                }
                            }
                        })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // Task failed with an exception
                                        String testStr = "Failed to complete";
                                        // A failed recognition is only logged; no dialog is shown.
                                        Log.d("OnFailure", testStr);
                                    }
                                });
    }

    private void processTextBlocksIndivdually(List<Text.TextBlock> blocks, Bitmap bitmap) {
        List<Pair<Text.TextBlock, String>> individualBlocks = new ArrayList<> ();
        Map<Rect, Text.TextBlock> blockMap = new HashMap<>();

        for (int i = 0; i < blocks.size(); i++) {
        }

        Log.d("processingBlocks", "processIndividualTextBlocksIndivdually: ");
    }

    private void processTextBlock(Text result) {
        String resultText = result.getText();

        List<Text.Element> allElements = new ArrayList<>();

       for (Text.TextBlock block : result.getTextBlocks()) {
           String blockText = block.getText();
           Point[] blockCornerPoints = block.getCornerPoints();
           Rect blockFrame = block.getBoundingBox();
           for (Text.Line line : block.getLines()) {
               String lineText = line.getText();
               Point[] lineCornerPoints = line.getCornerPoints();
               Rect lineFrame = line.getBoundingBox();
               for (Text.Element element : line.getElements()) {
                   String elementText = element.getText();
                   Point[] elementCornerPoints = element.getCornerPoints();
                   Rect elementFrame = element.getBoundingBox();
                   allElements.add(element);
               }

           }
       }
       // Saved values are reset even with no recognized text, so the success handler never sees
       // values from an earlier scan. The flags array has one slot per element, in block, line,
       // element order.
       // Reset must come before the new list and flags are set, so values from an earlier scan
       // do not carry into this one.
       TicketParseHelper.ResetSavedValues();
       if (allElements.size() > 0) {
           boolean[] processedBlocks = new boolean[allElements.size()];
           TicketParseHelper.setProcessedElements(processedBlocks);
           TicketParseHelper.setElementList(allElements);
           // The checks take no arguments and work on the list and flags set just above, so those
           // setters must run first.
           TicketParseHelper.checkDates();
           TicketParseHelper.checkForRaceNumber();
           TicketParseHelper.checkForTrackName();
           TicketParseHelper.locateBetSection();
       }
    }

    private KeywordType searchForKeyword(String input) {
        String match = "race";
        double sim = similarity(input.toLowerCase(), match);
        // Example: "rac" against "race" scores 0.75 and counts as Race; "ra" scores 0.5, which is
        // not above the threshold.
        if (sim > .5) {
            return KeywordType.Race;
        }
        return KeywordType.None;
    }

    /**
     * Scores one minus edit distance over the longer length, from 0 to 1: "kitten" and "sitting"
     * differ by 3 edits over 7 characters, giving 4/7, about 0.57.
     */
    public static double similarity(String s1, String s2) {
        String longer = s1, shorter = s2;
        if (s1.length() < s2.length()) { // longer should always have greater length
            longer = s2; shorter = s1;
        }
        int longerLength = longer.length();
        if (longerLength == 0) { return 1.0; /* both strings are zero length */ }

        return (longerLength - new LevenshteinDistance().apply(longer, shorter)) / (double) longerLength;

    }
}
