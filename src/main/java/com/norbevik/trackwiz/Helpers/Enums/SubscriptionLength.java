package com.norbevik.trackwiz.Helpers.Enums;

/**
 * UserProfileJson.setSubLength stores the ordinal, so the declaration order must match the codes.
 */
public enum SubscriptionLength {

    None(0),
    Daily(1),
    Monthly(2);

    private int type;

    private SubscriptionLength(int type) {
        this.type = type;
    }

    /**
     * Unknown codes fall back to None.
     */
    public static SubscriptionLength fromInt(int n) {
        switch (n) {
            case 0: return None;
            case 1: return Daily;
            case 2: return Monthly;
        }
        return None;
    }
}
