package com.norbevik.trackwiz.Helpers.Enums;

/**
 * Content a race grants the user. All is Horses and TipSheets together.
 */
public enum ContentsPermissionEnum {

    NoPermission(0),
    Horses(1),
    TipSheets(2),
    All(3);

    private int type;

    private ContentsPermissionEnum(int type) {
        this.type = type;
    }

    /**
     * Unknown codes fall back to NoPermission instead of null, since MainActivity switches on the
     * result.
     */
    public static ContentsPermissionEnum fromInt(int n) {
        switch (n) {
            case 0: return NoPermission;
            case 1: return Horses;
            case 2: return TipSheets;
            case 3: return All;
        }
        return NoPermission;
    }
}
