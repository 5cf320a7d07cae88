/*
 * Maps one track lookup record from JSON: name, location parts, coordinates and id.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class TrackLookupJson {
    @SerializedName("Abbreviation")
    public String Abbreviation;
    @SerializedName("City")
    public String City;
    @SerializedName("Country")
    public String Country;
    @SerializedName("Name")
    public String Name;
    @SerializedName("State")
    public String State;
    @SerializedName("Latitude")
    public double Latitude;
    @SerializedName("Longitude")
    public double Longitude;
    /**
     * The JSON key TrackId is read into the field Id.
     */
    @SerializedName("TrackId")
    public int Id;
}
