/*
 * A promotion banner from the server, with track and race ids, display text, order, image and
 * links; getDeepLink turns the integer DeepLink value into a PromotionDeepLinkArea enum.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.Enums.PromotionDeepLinkArea;
import com.google.gson.annotations.SerializedName;

public class PromotionBannerJson {
    @SerializedName("Id")
    public int Id;
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Description")
    public String Description;
    @SerializedName("Order")
    public int Order;
    /**
     * Boxed Boolean, so it stays null rather than false when the JSON omits the key.
     */
    @SerializedName("IsActive")
    public Boolean IsActive;
    @SerializedName("Target")
    public int Target;
    @SerializedName("ImageUrl")
    public String ImageUrl;
    @SerializedName("ExternalLink")
    public String ExternalLink;
    @SerializedName("DeepLink")
    public int mDeepLink;

    public PromotionDeepLinkArea getDeepLink() {
        return PromotionDeepLinkArea.fromInt(mDeepLink);
    }
}
