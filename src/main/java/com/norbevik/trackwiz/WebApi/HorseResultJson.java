/*
 * Gson-mapped record pairing a horse id with its Finish value.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class HorseResultJson {
    @SerializedName("HorseId") public int HorseId;
    @SerializedName("Finish")  public int Finish;
}
