// Stand-in for the Play Billing library's Purchase, which can't be had here.
// It reads everything from its purchase JSON, the one the stand-in BillingClient writes.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String mOriginalJson;
    private final JSONObject mJson;

    Purchase(String originalJson) throws JSONException {
        mOriginalJson = originalJson;
        mJson = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged");
    }

    public List<String> getProducts() {
        return Collections.singletonList(mJson.optString("productId"));
    }

    // The JSON says 0 for a completed purchase; the stand-in writes no other state.
    public int getPurchaseState() {
        return mJson.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
