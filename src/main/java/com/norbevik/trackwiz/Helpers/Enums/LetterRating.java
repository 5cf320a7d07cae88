/*
 * Wraps an integer rating and turns it into a letter grade and a matching background drawable.
 * Grade and colour use separate threshold ladders. The colour bands start at 70, 40 and 20, which
 * are also where A-, C+ and D+ begin.
 */
package com.norbevik.trackwiz.Helpers.Enums;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norbevik.trackwiz.R;

public class LetterRating {
    private int ratingValue;
    private Context mContext;

    /**
     * The context is kept only to load drawables in getColor, so it must be non-null by the time
     * that is called.
     */
    public LetterRating(int value, Context context) {
        ratingValue = value;
        mContext = context;
    }

    public int getValue() {
        return ratingValue;
    }

    /**
     * Checks thresholds from the top down and returns at the first one met. The int is compared
     * with 62.5 and 47.5 as a double, so 62 gives B and 63 gives B+. Anything below 10, negatives
     * included, gives D-.
     */
    public String getLetterGrade() {
        if (ratingValue >= 90 ) {
            return "A+";
        }
        if (ratingValue >= 80) {
            return "A";
        }
        if (ratingValue >= 70) {
            return "A-";
        }
        if (ratingValue >= 62.5) {
            return "B+";
        }
        if (ratingValue >= 55) {
            return "B";
        }
        if (ratingValue >= 47.5) {
            return "B-";
        }
        if (ratingValue >= 40) {
            return "C+";
        }
        if (ratingValue >= 33) {
            return "C";
        }
        if (ratingValue >= 26) {
            return "C-";
        }
        if (ratingValue >= 20) {
            return "D+";
        }
        if (ratingValue >= 10) {
            return "D";
        }
        return "D-";
    }

    /**
     * For example, a rating of 75 gives rating_great, 45 gives rating_good, 25 gives rating_okay
     * and 5 gives rating_bad.
     */
    public Drawable getColor() {
        if (ratingValue >= 70) {
            return mContext.getResources().getDrawable(R.drawable.rating_great);
        }
        if (ratingValue >= 40) {
            return mContext.getResources().getDrawable(R.drawable.rating_good);
        }
        if (ratingValue >= 20) {
            return mContext.getResources().getDrawable(R.drawable.rating_okay);
        }
        return mContext.getResources().getDrawable(R.drawable.rating_bad);
    }
}
