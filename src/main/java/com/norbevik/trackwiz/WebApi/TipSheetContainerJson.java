/*
 * Groups the providers, tip sheets and horses for one track and date into a single Gson-bound
 * object; several Java field names differ from their JSON keys in case or wording.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TipSheetContainerJson {

    @SerializedName("Providers")
    public List<TipSheetProviderJson> Providers;

    @SerializedName("TipSheets")
    public List<TipSheetJson> tipSheetJsonList;

    @SerializedName("Horses")
    public List<TipSheetHorseJson> Horses;

    @SerializedName("TrackId")
    public int trackId;
    @SerializedName("ForDate")
    public String forDate;

}
