/*
 * A JSON pair of a name and a string data value, read and written by Gson.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class NameAndDataPairJson {
    @SerializedName("Name")
    public String Name;
    @SerializedName("Data")
    public String Data;
}
