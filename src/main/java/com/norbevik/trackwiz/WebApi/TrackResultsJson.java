/*
 * Maps a track's results summary from JSON. It carries a count and a payout for win, WPS, place
 * and show, each split into Algo and NonAlgo variants. It also carries consensus exotic picks as
 * string lists and exotic result lists, each paired with a count field. The type only carries
 * data; no method derives one field from another.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackResultsJson {

    public TrackResultsJson() {
    }

    public int raceCount;

    /**
     * Each count field is followed by its payout as a double; the two are separate JSON values and
     * nothing here checks one against the other.
     */
    @SerializedName("WinAlgo")
    public int WinAlgo;

    @SerializedName("WinAlgoPayout")
    public double WinAlgoPayout;

    @SerializedName("WPSAlgo")
    public int WPSAlgo;

    @SerializedName("WPSAlgoPayout")
    public double WPSAlgoPayout;

    @SerializedName("PlaceAlgo")
    public int PlaceAlgo;

    @SerializedName("PlaceAlgoPayout")
    public double PlaceAlgoPayout;

    @SerializedName("ShowAlgo")
    public int ShowAlgo;

    @SerializedName("ShowAlgoPayout")
    public double ShowAlgoPayout;

    @SerializedName("WinNonAlgo")
    public int WinNonAlgo;

    @SerializedName("WinNonAlgoPayout")
    public double WinNonAlgoPayout;

    @SerializedName("WPSNonAlgo")
    public int WPSNonAlgo;

    @SerializedName("WPSNonAlgoPayout")
    public double WPSNonAlgoPayout;

    @SerializedName("PlaceNonAlgo")
    public int PlaceNonAlgo;

    @SerializedName("PlaceNonAlgoPayout")
    public double PlaceNonAlgoPayout;

    @SerializedName("ShowNonAlgo")
    public int ShowNonAlgo;

    @SerializedName("ShowNonAlgoPayout")
    public double ShowNonAlgoPayout;

    /**
     * Consensus lists hold plain strings per wager type and stay null when the JSON omits them,
     * since Gson leaves absent fields untouched.
     */
    @SerializedName("ConsensusExacta")
    public List<String> ConsensusExacta;

    @SerializedName("ConsensusTrifecta")
    public List<String> ConsensusTrifecta;

    @SerializedName("ConsensusSuperfecta")
    public List<String> ConsensusSuperfecta;

    @SerializedName("ConsensusDailyDouble")
    public List<String> ConsensusDailyDouble;

    @SerializedName("ConsensusPick3")
    public List<String> ConsensusPick3;

    @SerializedName("ConsensusPick4")
    public List<String> ConsensusPick4;

    @SerializedName("ConsensusPick5")
    public List<String> ConsensusPick5;

    @SerializedName("ConsensusPick6")
    public List<String> ConsensusPick6;


    /**
     * Each exotic result list comes with an int count read separately from JSON, so the count need
     * not equal the list's size.
     */
    @SerializedName("DailyDouble")
    public List<ExoticResultJson> DailyDouble;

    @SerializedName("DoubleCount")
    public int DoubleCount;

    @SerializedName("Pick3")
    public List<ExoticResultJson> Pick3;

    @SerializedName("Pick3Count")
    public int Pick3Count;

    @SerializedName("Pick4")
    public List<ExoticResultJson> Pick4;

    @SerializedName("Pick4Count")
    public int Pick4Count;

    @SerializedName("Pick5")
    public List<ExoticResultJson> Pick5;

    @SerializedName("Pick5Count")
    public int Pick5Count;

    @SerializedName("Pick6")
    public List<ExoticResultJson> Pick6;

    @SerializedName("Pick6Count")
    public int Pick6Count;

    @SerializedName("Exacta")
    public List<ExoticResultJson> Exacta;

    @SerializedName("ExactaCount")
    public int ExactaCount;

    @SerializedName("Trifecta")
    public List<ExoticResultJson> Trifecta;

    @SerializedName("TrifectaCount")
    public int TrifectaCount;

    @SerializedName("Superfecta")
    public List<ExoticResultJson> Superfecta;

    @SerializedName("SuperfectaCount")
    public int SuperfectaCount;
}
