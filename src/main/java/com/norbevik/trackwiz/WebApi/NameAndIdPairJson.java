/*
 * A JSON pair of a name and an integer Equibase id, used for owners and trainers in RaceJsonOld.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class NameAndIdPairJson {
    @SerializedName("Name")
    public String Name;
    @SerializedName("EquibaseId")
    public int EquibaseId;
}
