package com.norbevik.trackwiz.Helpers.Enums;

public enum SubscriptionStatus {

    None(0),
    Active(1),
    Cancelled(2);

    private int type;

    private SubscriptionStatus(int type) {
        this.type = type;
    }

    /**
     * Unknown codes fall back to None, which does not count as subscribed.
     */
    public static SubscriptionStatus fromInt(int n) {
        switch (n) {
            case 0: return None;
            case 1: return Active;
            case 2: return Cancelled;
        }
        return None;
    }
}
