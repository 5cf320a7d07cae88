/*
 * Gson model for the active-promotions payload, holding its list of promotion banners.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivePromotionsJson {

    @SerializedName("Banners")
    public List<PromotionBannerJson> Banners;

}
