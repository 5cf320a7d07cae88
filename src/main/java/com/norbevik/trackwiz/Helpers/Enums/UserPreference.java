/*
 * Records whether an item is marked as a favorite, hidden, or neither, with codes 0 to 2 converted
 * in both directions.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum UserPreference {

    None(0),
    Favorite(1),
    Hide(2);

    private int type;

    private UserPreference(int type) {
        this.type = type;
    }

    /**
     * Unlike the other fromInt methods here, an unknown code maps to None instead of null, so the
     * result is never null.
     */
    public static UserPreference fromInt(int n) {
        switch (n) {
            case 0: return None;
            case 1: return Favorite;
            case 2: return Hide;
        }
        return None;
    }

    /**
     * No declared constant reaches the -1 fallback.
     */
    public int getIntValue() {
        switch (this) {
            case None: return 0;
            case Favorite: return 1;
            case Hide: return 2;
        }
        return -1;
    }
}
