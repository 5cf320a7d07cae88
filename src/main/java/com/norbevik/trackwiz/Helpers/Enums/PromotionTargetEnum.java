/*
 * Lists the promotion audiences, each tagged with a fixed numeric code.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum PromotionTargetEnum {
    Everyone(0), UnsubscribedOnly(1), PremiumOnly(2), SuperPremiumOnly(3);
    private int type;

    PromotionTargetEnum(int type) {
        this.type = type;
    }
}
