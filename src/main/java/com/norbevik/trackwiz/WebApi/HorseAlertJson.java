/*
 * Gson model of a horse alert: display text plus an int image code.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class HorseAlertJson {

    @SerializedName("Text")
    public String Text;

    @SerializedName("Image")
    public int Image;

}
