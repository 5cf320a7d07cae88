// Stand-in for the Play Billing library's BillingClient, which can't be had here.
// It answers as a store account that has bought nothing: no purchases are owned, and a launched
// purchase flow ends as if the user backed out (USER_CANCELED). Product details are answered for
// the products asked for, with a plain price for subscriptions and one-time products. Only a test's own call to
// recordTestPurchase puts a purchase on the account. Every listener is called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    private static final String SUBSCRIPTION_PRICE = "$9.99";
    private static final String ONE_TIME_PRICE = "$2.99";

    // The purchases the store account owns; shared by every client, as the account is.
    private static final List<OwnedPurchase> sOwned = new ArrayList<>();
    // The newest client; its listener is told of purchases a test records.
    private static BillingClient sLatest;

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * For tests only: puts a completed, unacknowledged purchase of the product on the store
     * account and delivers it to the newest client's PurchasesUpdatedListener.
     *
     * @param productType ProductType.SUBS or ProductType.INAPP
     */
    public static void recordTestPurchase(String productId, String productType) {
        OwnedPurchase owned = new OwnedPurchase(productId, productType);
        sOwned.add(owned);
        final BillingClient client = sLatest;
        if (client != null && client.mListener != null) {
            final Purchase purchase = client.toPurchase(owned);
            client.post(new Runnable() {
                @Override
                public void run() {
                    client.mListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
                }
            });
        }
    }

    /**
     * Setup succeeds every time and onBillingServiceDisconnected is never called, unlike the
     * library, where setup can fail and a live connection can drop.
     */
    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!mReady) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // Only SUBSCRIPTIONS is reported as supported; any other feature the library knows gives
        // FEATURE_NOT_SUPPORTED here.
        return result(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        // Details are made for every id asked, at the fixed prices above, where the library
        // answers only for products set up in the store.
        for (QueryProductDetailsParams.Product product : params.productList) {
            List<ProductDetails.SubscriptionOfferDetails> offers = null;
            ProductDetails.OneTimePurchaseOfferDetails oneTime = null;
            if (ProductType.SUBS.equals(product.productType)) {
                ProductDetails.PricingPhases phases = new ProductDetails.PricingPhases(
                        Collections.singletonList(new ProductDetails.PricingPhase(SUBSCRIPTION_PRICE)));
                // The offer token is built from the product id, where the library hands out an
                // opaque token from the store.
                offers = Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(product.productId + ":monthly", phases));
            } else {
                oneTime = new ProductDetails.OneTimePurchaseOfferDetails(ONE_TIME_PRICE);
            }
            details.add(new ProductDetails(product.productId, product.productType, offers, oneTime));
        }
        final BillingResult result = result(mReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result, result.getResponseCode() == BillingResponseCode.OK ? details : new ArrayList<ProductDetails>());
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        if (mReady) {
            for (OwnedPurchase owned : sOwned) {
                if (owned.productType.equals(params.productType)) {
                    purchases.add(toPurchase(owned));
                }
            }
        }
        final BillingResult result = result(mReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, purchases);
            }
        });
    }

    /**
     * Opens no store sheet: the flow ends at once as cancelled by the user.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = BillingResponseCode.USER_CANCELED;
        if (!mReady) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            code = BillingResponseCode.DEVELOPER_ERROR;
        }
        final BillingResult flowResult = result(code);
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(flowResult, null);
            }
        });
        // The caller gets OK, as from a library flow that opened its sheet, while the listener is
        // told USER_CANCELED; other codes go to both.
        return result(code == BillingResponseCode.USER_CANCELED ? BillingResponseCode.OK : code);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        OwnedPurchase owned = find(params.purchaseToken);
        if (owned != null) {
            owned.acknowledged = true;
        }
        final BillingResult result = ownedResult(owned);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        OwnedPurchase owned = find(params.purchaseToken);
        if (owned != null) {
            sOwned.remove(owned);
        }
        final BillingResult result = ownedResult(owned);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    private OwnedPurchase find(String purchaseToken) {
        if (!mReady) {
            return null;
        }
        for (OwnedPurchase owned : sOwned) {
            if (owned.purchaseToken.equals(purchaseToken)) {
                return owned;
            }
        }
        return null;
    }

    private BillingResult ownedResult(OwnedPurchase owned) {
        if (!mReady) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        return owned != null ? result(BillingResponseCode.OK) : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }

    private Purchase toPurchase(OwnedPurchase owned) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", owned.orderId);
            json.put("packageName", mContext.getPackageName());
            json.put("productId", owned.productId);
            json.put("purchaseTime", owned.purchaseTime);
            json.put("purchaseState", 0);
            json.put("purchaseToken", owned.purchaseToken);
            json.put("acknowledged", owned.acknowledged);
            return new Purchase(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }

    private static class OwnedPurchase {
        final String productId;
        final String productType;
        final String orderId = "GPA." + UUID.randomUUID().toString().toUpperCase().substring(0, 23);
        final long purchaseTime = System.currentTimeMillis();
        final String purchaseToken = UUID.randomUUID().toString();
        boolean acknowledged;

        OwnedPurchase(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }
    }

    public static class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        // Pending purchases never arise here, so there is nothing to enable.
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            // Unlike the library, which throws when no listener was set, this build accepts none;
            // recordTestPurchase then delivers nothing.
            sLatest = new BillingClient(mContext, mListener);
            return sLatest;
        }
    }

    /**
     * Holds only the codes this stub gives; the library defines more, such as BILLING_UNAVAILABLE
     * and ERROR.
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String SUBS = "subs";
        String INAPP = "inapp";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
