/*
 * Maps numeric codes to the app areas a promotion can point to, falling back to None.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum PromotionDeepLinkArea {
    None(0), Track(1), TipSheet(2), Race(3), HowTo(4), Lobby(5), TopJockeys(6), TopHorses(7), PremiumArea(8), AboutUs(9), Settings(10), Longshots(11);
    private int type;

    PromotionDeepLinkArea(int type) {
        this.type = type;
    }

    /**
     * Numbers 0 to 11 map one-to-one onto the constants; anything else, such as 12 or -1, leaves
     * the switch and returns None rather than null.
     */
    public static PromotionDeepLinkArea fromInt(int type) {
        switch(type) {
            case 0:
                return None;
            case 1:
                return Track;
            case 2:
                return TipSheet;
            case 3:
                return Race;
            case 4:
                return HowTo;
            case 5:
                return Lobby;
            case 6:
                return TopJockeys;
            case 7:
                return TopHorses;
            case 8:
                return PremiumArea;
            case 9:
                return AboutUs;
            case 10:
                return Settings;
            case 11:
                return Longshots;
        }
        return None;
    }
}
