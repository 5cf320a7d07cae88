package com.norbevik.trackwiz.Helpers.Enums;

/**
 * Status of a MobileAppResponseJson. 100 is success, as in ChatJson and AuthenticationResponseJson.
 */
public enum MobileAppResponseResult {

    Success(100);

    private int type;

    private MobileAppResponseResult(int type) {
        this.type = type;
    }

    /**
     * Any code other than 100 returns null; callers only compare against Success.
     */
    public static MobileAppResponseResult fromInt(int n) {
        switch (n) {
            case 100: return Success;
        }
        return null;
    }
}
