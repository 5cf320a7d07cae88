/*
 * Holds the lookup tables sent by the server, filled by Gson, and offers two lookups over them: a
 * wager description by integer code and a track by id.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class LookupTablesJson {
    @SerializedName("Tracks")
    public List<TrackLookupJson> Tracks;
    @SerializedName("TrackTypes")
    public Map<String, String> TrackTypes;
    @SerializedName("DistanceTypes")
    public Map<String, String> DistanceTypes;
    @SerializedName("RaceTypes")
    public Map<String, String> RaceTypes;
    @SerializedName("WagerTypes")
    public Map<Integer, WagerDescriptionJson> WagerTypes;
    @SerializedName("HorseClassifications")
    public Map<String, String> HorseClassifications;
    @SerializedName("MedicalEquipment")
    public Map<String, String> MedicalEquipment;

    public WagerDescriptionJson getWagerTypeDesc(Integer MTPWagerType) {
        // Returns null when the table was never sent or has no entry for the code.
        if (WagerTypes != null && WagerTypes.containsKey(MTPWagerType))
            return WagerTypes.get(MTPWagerType);
        return null;
    }

    public TrackLookupJson getTrack(int trackId) {
        // Returns the first track whose Id matches, or null; Tracks is read without a null check.
        for (TrackLookupJson trackJson : Tracks) {
            if (trackJson.Id == trackId)
                return trackJson;
        }

        return null;
    }
}
