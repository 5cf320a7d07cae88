/*
 * Gson-mapped horse entry in a race, plus display fields that updateValues derives from the parsed
 * JSON and from shared HorseProvider state: tip sheet count, up to three providers, the selected
 * race navigation and the user's adjustments. Colours are parsed once into ints, and the
 * fractional odds are turned into decimal values by the helper methods. Call updateValues after
 * deserializing and after HorseProvider's race data is in place. When only the odds change,
 * updateDynamicValues recomputes just the win amount.
 */
package com.norbevik.trackwiz.WebApi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class HorseRaceJson {
    @SerializedName("HorseId")          public int      HorseId;
    @SerializedName("HorseName")        public String   HorseName;
    @SerializedName("PostPosition")     public int      PostPosition;
    @SerializedName("ProgramNumber")    public String   ProgramNumber;
    @SerializedName("PostPositionPct")  public int      PostPositionPct;
    @SerializedName("ClaimingPrice")    public int      ClaimingPrice;
    @SerializedName("SaddleColor")      public String   SaddleColor;
    @SerializedName("NumberColor")      public String   NumberColor;
    @SerializedName("JockeyId")         public int      JockeyId;
    @SerializedName("JockeyName")       public String   JockeyName;
    @SerializedName("JockeyGrade")      public String   JockeyGrade;
    @SerializedName("TrainerId")        public int      TrainerId;
    @SerializedName("TrainerName")      public String   TrainerName;
    @SerializedName("TrainerGrade")     public String   TrainerGrade;
    @SerializedName("Weight")           public int      Weight;
    @SerializedName("AvgWinningsPerRace") public int    AvgWinningsPerRace;
    @SerializedName("CareerWinPct")     public int      CareerWinPct;
    @SerializedName("InMoneyPct")       public int      InMoneyPct;
    @SerializedName("MedicalEquipment") public int      MedicalEquipment;
    @SerializedName("HorseClassification") public int   HorseClassification;
    @SerializedName("ClassRating")      public int      ClassRating;
    @SerializedName("AvgSpeedLast4")    public int      AvgSpeedLast4;
    @SerializedName("AvgSpeedL4")       public float    AvgSpeedL4;
    @SerializedName("TrackWizRating")   public float    TrackWizRating;
    @SerializedName("LikesCount")       public int      LikesCount;
    @SerializedName("MorningLineNumerator") public int  MorningLineNumerator;
    @SerializedName("MorningLineDenominator") public int MorningLineDenominator;
    @SerializedName("LiveOddsNumerator") public int     LiveOddsNumerator;
    @SerializedName("LiveOddsDenominator") public int   LiveOddsDenominator;
    @SerializedName("IsScratched")      public boolean  IsScratched;
    /**
     * Stays null when the JSON has no Alerts key, since Gson leaves absent fields at their
     * defaults.
     */
    @SerializedName("Alerts")           public List<HorseAlertJson> Alerts;
    
    
    // non-deserializers
    public int      mTipCount = 0;
    /**
     * Left null when updateValues is called without a Context.
     */
    public Drawable mRatingDrawable = null;
    /**
     * Packed ARGB int from Color.parseColor, or 0 when the source string is null or empty;
     * mNumberColor follows the same rule.
     */
    public int      mSaddleColor;
    public int      mNumberColor;
    public float    mWinAmount;
    public int      horsePlace;
    public int      finishPlace;
    public double   stakeAmount;
    public List<TipSheetProviderJson> providers = new ArrayList<>();    // up to 3 providers
    public boolean  found = false;        // tip sheet star
    /**
     * Reset to -1 on each updateValues call and kept at -1 when no matching user adjustment
     * exists.
     */
    public int      likeStatus = -1;

    /**
     * Return on a 2-unit stake is decimal odds times 2: live odds of 5/2 give 2.5 × 2 = 5.0, and
     * no live odds give 0.
     */
    public float getStandardWinAmount() {return (float) (2.0 * getLiveOddsDecimal());}
    
    public double getLiveOddsDecimal() {

        double liveOddsDecimal = 0;
        // A numerator of 0 or less counts as no odds and returns 0; a denominator of 0 is read as
        // N/1, so 3/0 yields 3.0.
        if (LiveOddsNumerator > 0) {
            liveOddsDecimal = LiveOddsDenominator != 0 ? LiveOddsNumerator / (double) LiveOddsDenominator : LiveOddsNumerator;
        }

        return liveOddsDecimal;
    }
    
    /**
     * Same conversion as getLiveOddsDecimal, applied to the morning-line fields.
     */
    public double getMLOddsDecimal() {

        double mlOddsDecimal = 0;
        if (MorningLineNumerator > 0) {
            mlOddsDecimal = MorningLineDenominator != 0 ? MorningLineNumerator / (double) MorningLineDenominator : MorningLineNumerator;
        }

        return mlOddsDecimal;
    }

    public double impliedProbability() {

        //Probability as a percentage = 100 * denominator / (numerator + denominator)

        double sum = (double) LiveOddsNumerator + LiveOddsDenominator;
        double liveOdds = 0;
        // Live odds of 5/2 give 2 / 7 × 100 ≈ 28.6; a sum of zero or less returns 0 instead of
        // dividing by zero.
        if (sum > 0.0) {
            liveOdds = LiveOddsDenominator / sum * 100.0;
        }

        return liveOdds;
    }
    
    public HorseTypes.MedicalEquipment getMedicalEquip() { return HorseTypes.MedicalEquipment.fromInt(MedicalEquipment); }

    public HorseTypes.HorseClassification getHorseClass() { return HorseTypes.HorseClassification.fromInt(HorseClassification); }

    /**
     * Both race and headerAppList may be null: each section that needs them is skipped. The
     * providers list is cleared and likeStatus reset, so repeated calls do not pile up state.
     */
    public void updateValues(Context context, RaceJson race, List<RaceHeaderAppJson> headerAppList) {

        mTipCount = HorseProvider.getTipSheetCountForHorse(HorseId);
        if (context != null) {
            mRatingDrawable = UtilityHelper.getRatingDrawable(TrackWizRating, context);
        }

        if (SaddleColor != null && SaddleColor.length() > 0) {
            mSaddleColor = Color.parseColor(SaddleColor);
        } else {
            mSaddleColor = 0;
        }

        if (NumberColor != null && NumberColor.length() > 0) {
            mNumberColor = Color.parseColor(NumberColor);
        } else {
            mNumberColor = 0;
        }
        
        // Only a positive denominator divides; otherwise the raw numerator is used, so 7/0 gives
        // 7.0 and 0/0 gives 0.
        if (LiveOddsDenominator > 0 || LiveOddsNumerator > 0) {
            mWinAmount = LiveOddsDenominator > 0 ? LiveOddsNumerator / (float) LiveOddsDenominator : LiveOddsNumerator;
        } else {
            mWinAmount = 0;
        }

        // 100 stands in for place and position when no race is given. That also makes the
        // horsePlace < 5 test below false.
        horsePlace   = race != null ? race.getFinishPlace(this) : 100;
        finishPlace  = race != null ? race.getFinishPosition(this) : 100;

        // collect a few tip sheet providers
        providers.clear();
        List<Integer> list = HorseProvider.getProvidersListForHorse(HorseId);
        if (list != null) {
            int i = 0;
            for (Integer id : list) {
                // At most three distinct providers are kept; a null or repeated provider is
                // skipped and does not count toward the three.
                if (i >= 3) break;
                TipSheetProviderJson p = HorseProvider.getProviderFromId(id);
                if (p != null && !providers.contains(p)) {
                    i++;
                    providers.add(p);
                }
            }
        }

        // is it a tip sheet star?
        if (headerAppList != null && headerAppList.size() > 0) {
            found = false;
            // Only places below 5 look up a star. The header is found by RaceNumber - 1, so
            // headerAppList is indexed by race number starting at 1. found keeps its previous
            // value when headerAppList is null or empty.
            if (HorseProvider.getSelectedRaceNav() != null && horsePlace < 5) {
                RaceHeaderAppJson header = headerAppList.get(HorseProvider.getSelectedRaceNav().RaceNumber - 1);
                found = header.TipSheetStars.get(horsePlace - 1);
            }
        }

        // like status
        likeStatus = -1;
        List<UserAdjustment> list2 = HorseProvider.getfSelectedRaceUserAdjustments();
        if (list2 != null && race != null) {
            // The loop has no break, so when several adjustments match this race and horse, the
            // last one's flags win.
            for (UserAdjustment item : list2) {
                if (item.RaceId == race.RaceId && item.HorseId == HorseId) {
                    likeStatus = item.UserAdjustmentFlags;
                }
            }
        }
    }

    /**
     * Recomputes only mWinAmount, by the same rule as updateValues, for when just the odds fields
     * have been overwritten.
     */
    public void updateDynamicValues() {

        if (LiveOddsDenominator > 0 || LiveOddsNumerator > 0) {
            mWinAmount = LiveOddsDenominator > 0 ? LiveOddsNumerator / (float) LiveOddsDenominator : LiveOddsNumerator;
        } else {
            mWinAmount = 0;
        }
    }

}
