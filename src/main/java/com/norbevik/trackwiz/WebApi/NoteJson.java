/*
 * A note holding a source, header, text and image string, read from JSON by Gson; RaceId and
 * HorseId link it to a race and a horse.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class NoteJson {
    @SerializedName("NoteId")
    public int NoteId;
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("HorseId")
    public int HorseId;
    @SerializedName("NoteSource")
    public String NoteSource;
    @SerializedName("NoteHeader")
    public String NoteHeader;
    @SerializedName("NoteText")
    public String NoteText;
    @SerializedName("NoteImage")
    public String NoteImage;
}
