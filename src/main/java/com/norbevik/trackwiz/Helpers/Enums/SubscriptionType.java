/*
 * Names three subscription levels, coded 0 to 2, and gives each a display text.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum SubscriptionType {

    None(0),
    Premium(1),
    PremiumPlus(2);

    private int type;

    private SubscriptionType(int type) {
        this.type = type;
    }
    /**
     * Codes other than 0, 1 and 2 fall out of the switch and produce null.
     */
    public static SubscriptionType fromInt(int n) {
        switch (n) {
            case 0: return None;
            case 1: return Premium;
            case 2: return PremiumPlus;

        }
        return null;
    }

    /**
     * Returns the user-facing name of the level. The final return null is there because Java
     * requires a return after a switch with no default, and no declared constant reaches it.
     */
    public String getDesc() {
        switch (this) {
            case None:
                return "No Subscription";
            case Premium:
                return "TrackWiz Premium";
            case PremiumPlus:
                return "TrackWiz Premium+";
        }
        return null;
    }
}
