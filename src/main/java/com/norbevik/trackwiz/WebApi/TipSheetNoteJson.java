/*
 * Binds one note from JSON, tying a title and text to a horse, a race and a tip sheet by their
 * integer ids; the class has no logic.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class TipSheetNoteJson {

    @SerializedName("HorseId")
    public int HorseId;
    @SerializedName("Id")
    public int Id;
    @SerializedName("Note")
    public String Note;
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("TipSheetId")
    public int TipSheetId;
    @SerializedName("Title")
    public String Title;

}
