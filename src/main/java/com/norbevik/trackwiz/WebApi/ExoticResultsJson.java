/*
 * Gson wrapper holding the list of exotic-bet results from one reply.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExoticResultsJson {

    @SerializedName("Results")
    public List<ExoticResultJson> Results;

}
