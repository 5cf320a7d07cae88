/*
 * Gson-mapped tip sheet from one provider: provider id, colour and image strings, sheet name, an
 * accuracy rating and its list of wagers.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class HorseTipSheetAppJson {
    @SerializedName("ProviderColor")        public String ProviderColor;
    @SerializedName("ProviderId")           public int    ProviderId;
    @SerializedName("ProviderImage")        public String ProviderImage;
    @SerializedName("TipSheetName")         public String TipSheetName;
    @SerializedName("ProviderAccuracyRating") public int ProviderAccuracyRating;
    /**
     * Null when the JSON omits Wagers, since Gson leaves absent fields unset.
     */
    @SerializedName("Wagers")               public List<TipSheetWagerJson> Wagers;
}
