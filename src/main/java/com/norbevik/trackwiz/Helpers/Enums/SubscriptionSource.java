/*
 * Lists the ways a subscription can have been obtained, each with a fixed numeric code, and
 * fromInt maps a code back to its constant. The codes are not contiguous: 6, 7 and 15 through 19
 * have no constant, so fromInt returns null for them, as it does for any other unknown number.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum SubscriptionSource {

    None(0),
    Android(1),
    Apple(2),
    Stripe(3),
    Paypal(4),
    Admin(5),
    CustomAssigned(8),
    AffliatedDkSignUp(9),
    AffliateFDSignUp(10),
    TwitterRetweet(11),
    Facebook(12),
    AdViewed(13),
    PromoCode(14),
    FreePeriod(20);

    private int type;

    private SubscriptionSource(int type) {
        this.type = type;
    }
    public static SubscriptionSource fromInt(int n) {
        switch (n) {
            case 0: return None;
            case 1: return Android;
            case 2: return Apple;
            case 3: return Stripe;
            case 4: return Paypal;
            case 5: return Admin;
            case 8: return CustomAssigned;
            case 9: return AffliatedDkSignUp;
            case 10: return AffliateFDSignUp;
            case 11: return TwitterRetweet;
            case 12: return Facebook;
            case 13: return AdViewed;
            case 14: return PromoCode;
            case 20: return FreePeriod;

            default: return null;
        }
    }

}
