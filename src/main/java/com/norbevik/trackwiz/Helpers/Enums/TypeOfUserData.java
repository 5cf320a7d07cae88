/*
 * Lists the categories of user data with codes 0 to 9, gives each a string through getDescription,
 * and lets fromInt turn a code back into its constant.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum TypeOfUserData {

    None(0),
    FavoriteHorses(1),
    FavoriteTracks(2),
    Alerts(3),
    Wagers(4),
    Notes(5),
    LookupTable(6),
    LastAlertFavTime(7),
    SelectedTrack(8),
    LobbyMenuStats(9);

    private int type;

    private TypeOfUserData(int type) {
        this.type = type;
    }

    /**
     * Any code outside 0..9 returns null.
     */
    public static TypeOfUserData fromInt(int n) {
        switch(n) {
            case 0: return None;
            case 1: return FavoriteHorses;
            case 2: return FavoriteTracks;
            case 3: return Alerts;
            case 4: return Wagers;
            case 5: return Notes;
            case 6: return LookupTable;
            case 7: return LastAlertFavTime;
            case 8: return SelectedTrack;
            case 9: return LobbyMenuStats;
        }
        return null;
    }

    /**
     * Each string is written out per case rather than taken from name(), so callers must match it
     * exactly. Some differ from the constant names: FavoriteTracks gives "favoriteTrack",
     * SelectedTrack gives "selectedtrack", and None gives a capitalized "None".
     */
    public String getDescription() {
        switch (this) {
            case None: return "None";
            case FavoriteHorses: return "favoriteHorses";
            case FavoriteTracks: return "favoriteTrack";
            case Alerts: return "alerts";
            case Wagers: return "wagers";
            case Notes: return "notes";
            case LookupTable: return "lookupTable";
            case LastAlertFavTime: return "lastAlertFavTime";
            case SelectedTrack: return "selectedtrack";
            case LobbyMenuStats: return "lobbyMenuStats";
        }
        return null;
    }

}
