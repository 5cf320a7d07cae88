/*
 * Maps a tip's id, image string and name from JSON through Gson, with no behaviour of its own.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class TipJson {

    @SerializedName("TipId")
    public int TipId;
    @SerializedName("TipImage")
    public String TipImage;
    @SerializedName("TipName")
    public String TipName;
}
