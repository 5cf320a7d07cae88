/*
 * Maps a wager type's description from JSON: title, text, whether it spans several races, a horse
 * count and an integer Wager value.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class WagerDescriptionJson {

    @SerializedName("Title")
    public String Title;

    @SerializedName("Description")
    public String Description;

    @SerializedName("SpansMultipleRaces")
    public boolean SpansMultipleRaces;

    @SerializedName("HorseCount")
    public int HorseCount;

    @SerializedName("Wager")
    public int Wager;
}
