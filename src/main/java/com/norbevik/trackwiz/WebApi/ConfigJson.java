/*
 * Gson model of config timestamps, held as strings, telling when the lookup-table JSON and the
 * track-nav JSON last changed.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class ConfigJson {

    @SerializedName("LookupTablesJsonUpdated")
    public String LookupTablesJsonUpdated;

    @SerializedName("TrackNavJsonUpdated")
    public String TrackNavJsonUpdated;
}
