/*
 * Maps server-side integer setting ids to named settings, with the ids spread sparsely (10 to 12,
 * 1000 to 1001, 6000).
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum WebsiteSettingEnum {
    Invalid(0),
    ShowTrialSubscriptionOption(10),
    ShowPromoCodeManager(11),
    ShowDayPassPurchase(12),
    AppleAppVersion(1000),
    AndroidAppVersion(1001),
    Chat_Enabled(6000);

    private int type;

    /*
         * Constructor for enum
         * */
    WebsiteSettingEnum(int t) {
        type = t;
    }


    public static WebsiteSettingEnum fromInt(int t){
        switch (t){
            case 0:
                return Invalid;
            case 10:
                return ShowTrialSubscriptionOption;
            case 11:
                return ShowPromoCodeManager;
            case 12:
                return ShowDayPassPurchase;
            case 1000:
                return AppleAppVersion;
            case 1001:
                return AndroidAppVersion;
            case 6000:
                return Chat_Enabled;
        }

        // Any id not listed above, such as 13 or 999, yields null rather than Invalid, so callers
        // must check for null.
        return null;
    }
}
