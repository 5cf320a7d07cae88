/*
 * Pedigree names and Equibase ids for a sire, dam and dam's sire, stored as the values of
 * RaceJsonOld.Pedigrees and filled by Gson.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class PedigreeScrapedDataJson {
    @SerializedName("DamSireEquibaseId")
    public int DamSireEquibaseId;
    @SerializedName("SireEquibaseId")
    public int SireEquibaseId;
    @SerializedName("DamEquibaseId")
    public int DamEquibaseId;
    @SerializedName("DamName")
    public String DamName;
    @SerializedName("SireName")
    public String SireName;
    @SerializedName("DamSireName")
    public String DamSireName;
}
