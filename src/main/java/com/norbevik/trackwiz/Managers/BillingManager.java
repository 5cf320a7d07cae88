/*
 * Keeps one Google Play billing client in static state so screens can show prices, buy the
 * subscription or the day pass, and restore earlier purchases. The constructor, or any purchase or
 * consume call that finds no client, builds and connects the client. Product-detail queries fill
 * productDetailsDict, and billingFlowParameterProduct reads it, so a product can be bought only
 * after a price query for it has succeeded. Purchases from onPurchasesUpdated or restorePurchases
 * go to the server through notifyTrackWizServerOfPurchase. When the server reports success, the
 * profile is upgraded, day passes are consumed and subscriptions are acknowledged. Results go to
 * the one BillingInterface held in mCallback.
 */
package com.norbevik.trackwiz.Managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norbevik.trackwiz.Helpers.AppEventLogger;
import com.norbevik.trackwiz.Helpers.Enums.MobileAppResponseResult;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionLength;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionType;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.koushikdutta.async.future.FutureCallback;

import java.util.HashMap;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * One client shared by every instance and static method. It is null until the constructor or a
     * purchase or consume call builds it, and it stays non-null even if its connection fails.
     */
    private static BillingClient mBillingClient;
    /**
     * The Activity given to the last constructor call. Server notifications, toasts and product-id
     * lookups all use it, so it must be set before any purchase is reported.
     */
    public static Context currentContext;
    private static final String TAG = "BillingManager";

    /**
     * Set true just before a consume starts on a newly built client, and cleared when that consume
     * answers or by resetConsumptionBool. canEnableInteraction reads it.
     */
    private static boolean consumptionsInProgress;

    /**
     * Maps a product id to its latest ProductDetails. Each successful details query adds entries,
     * a later result for the same id replaces the earlier one, and nothing removes them.
     */
    private static HashMap<String, ProductDetails> productDetailsDict = new HashMap<>();

    public static boolean isBillingReady() {
        // Checks only that a client exists, not that its connection has finished or is still
        // alive.
        return mBillingClient != null;
    }

    /**
     * The single listener for all billing results. setCallback and createBillingListener both
     * replace it, so only the last screen registered is told. Most listeners call it directly, so
     * it must be set before prices or purchases arrive.
     */
    private static BillingInterface mCallback;

    public static void setCallback(BillingInterface mCallback) {
        BillingManager.mCallback = mCallback;
    }

    /**
     * The Activity becomes both currentContext and the context of a new client. The callback is
     * stored on every call, whether or not a client already exists.
     */
    public BillingManager (Activity activity, BillingInterface callback) {
        // CREATING THE BILLING CLIENT
        // mBillingClient is of type BillingClient a Google API class

        Log.d(BillingManager.TAG, "Creating Billing client.");

        BillingManager.currentContext = activity;

        setCallback(callback);

        // Only the first construction builds a client. Later constructions just swap in the new
        // context and callback. Purchase results still reach the first instance's
        // onPurchasesUpdated, which reads the static mCallback, so the newest callback receives
        // them.
        if(mBillingClient == null) {

            Log.d(BillingManager.TAG, "New Billing client.");

            mBillingClient = BillingClient.newBuilder(activity)
                    .enablePendingPurchases()
                    .setListener(this) // This class implements PurchasesUpdatedListener
                    .build();

            // STARTING BILLING CLIENT CONNECTION
            Log.d(BillingManager.TAG, "Starting setup.");
            // Setup runs asynchronously. If it fails, the client stays non-null but no prices are
            // cached, so purchase attempts find no details until getCurrentPrices succeeds.
            mBillingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The BillingClient is ready. Query the subscription and the one-time product.
                    if (billingResult.getResponseCode() ==  BillingResponseCode.OK) {

                        // Both product ids come from string resources. The same ids are matched
                        // again in notifyTrackWizServerOfPurchase to decide between consuming and
                        // acknowledging.
                        ImmutableList<QueryProductDetailsParams.Product> productListSubscription =
                                ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(activity.getString(R.string.premium_sub_new))
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build());

                        QueryProductDetailsParams queryProductDetailsParamsSubscription =
                                QueryProductDetailsParams.newBuilder()
                                .setProductList(productListSubscription)
                                .build();

                        mBillingClient.queryProductDetailsAsync(queryProductDetailsParamsSubscription,
                                new ProductDetailsResponseListener() {
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                // No null check on the list here. updateProductInDict skips a null
                                // list itself, but the callback still receives it as given.
                                if(billingResult != null && billingResult.getResponseCode() ==  BillingResponseCode.OK) {
                                    updateProductInDict(productDetailsList);
                                    mCallback.onPriceUpdateProduct(productDetailsList);
                                }
                            }
                        });

                        ImmutableList<QueryProductDetailsParams.Product> productListInApp = ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(activity.getString(R.string.day_pass_purchase_new))
                                    .setProductType(BillingClient.ProductType.INAPP)
                                        .build());

                        QueryProductDetailsParams queryProductDetailsParamsInApp =
                                QueryProductDetailsParams.newBuilder()
                                .setProductList(productListInApp)
                                .build();

                        // The two queries run independently, so onPriceUpdateProduct may be called
                        // twice, once per product type, in either order.
                        mBillingClient.queryProductDetailsAsync(queryProductDetailsParamsInApp,
                                new ProductDetailsResponseListener() {
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                if (billingResult != null && billingResult.getResponseCode() == BillingResponseCode.OK) {
                                    if(productDetailsList != null) {
                                        updateProductInDict(productDetailsList);
                                        mCallback.onPriceUpdateProduct(productDetailsList);
                                    }
                                }
                            }
                        });
                    }
                }

                // No reconnection is tried here. Later methods check isReady and do nothing while
                // the client is disconnected.
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            Log.d(BillingManager.TAG, "Reusing Billing client.");
        } // if(mBillingClient == null)
    }

    /**
     * Each product is keyed by its own id, so a list holding both products fills two entries. A
     * null list leaves the map unchanged.
     */
    private static void updateProductInDict( List<ProductDetails> productDetailsList ) {
        if (productDetailsList != null) {
            for (ProductDetails productDetails : productDetailsList) {
                productDetailsDict.put(productDetails.getProductId(), productDetails);
            }
        }
    }

    /**
     * Returns true when no consume is pending, or when no client exists at all. Example: a consume
     * has started and the client exists, so the result is false until the consume answers or
     * resetConsumptionBool runs.
     */
    public static boolean canEnableInteraction() {
        return !consumptionsInProgress || mBillingClient == null;
    }

    public static void resetConsumptionBool() {
        consumptionsInProgress = false;
    }

    /**
     * Shared by every acknowledgement. A failure is only logged: nothing is retried, and the
     * profile change already made locally is left in place.
     */
    private static AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                Log.e("BillingManager:", " Acknowledge Response Not OK: " + billingResult.getDebugMessage());
            }
        }
    };

    /**
     * Acts only on a purchase that is in the PURCHASED state and not yet acknowledged, so pending
     * or already-acknowledged purchases are left untouched. The profile is set to monthly
     * PremiumPlus before the acknowledgement answers. A client must already exist.
     */
    public static void acknowledgeSub(Purchase purchase) {
        if( !purchase.isAcknowledged() &&
                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            HorseProvider.getUserProfile().setSubLength(SubscriptionLength.Monthly);
            HorseProvider.getUserProfile().setSubType(SubscriptionType.PremiumPlus);

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();

            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Chains two queries: subscriptions first, then restorePurchasesInApp with the subscription
     * outcome, so that a single onRestoreComplete reports both. Nothing happens, and the callback
     * is never called, when no client exists.
     */
    public static void restorePurchases() {
        // restore any Premium+ purchase, Premium+ and Day Pass
        if (mBillingClient == null) {
            return;
        }

        // restore any subscription, then continue with the one-time products
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        // Failure is not returned early. The in-app step still runs, so a day pass
                        // can be restored even if the subscription query fails.
                        boolean success = billingResult.getResponseCode() == BillingResponseCode.OK;
                        if (success && list != null) {
                            for (Purchase purchase : list) {
                                // Every owned subscription is resent to the server. On server
                                // success, acknowledgeSub runs again, but it skips purchases that
                                // are already acknowledged.
                                notifyTrackWizServerOfPurchase(purchase, true);
                            }
                        }
                        // Passes the subscription list's size whether or not the query succeeded,
                        // to be added to the in-app count.
                        restorePurchasesInApp(success, list != null ? list.size() : 0);
                    }
                }
        );
    }

    /**
     * Finishes a restore. The success flag is true if either query succeeded, and the count adds
     * the sizes of both lists. Example: subscriptions OK with 1 purchase and in-app OK with 0
     * gives onRestoreComplete(true, 1).
     */
    public static void restorePurchasesInApp (boolean subHistorySuccess, int subPurchaseListSize) {
        // restore any Day Pass purchase
        if (mBillingClient == null) {
            return;
        }

        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        boolean success = billingResult.getResponseCode() == BillingResponseCode.OK;
                        if (success && list != null) {
                            for (Purchase purchase : list) {
                                // Each day pass found here is sent to the server again. On success
                                // it is consumed, so it is not returned by a later in-app query.
                                notifyTrackWizServerOfPurchase(purchase, true);
                            }
                        }
                        // The callback fires as soon as the query answers, before any server
                        // notification started above has finished.
                        if (mCallback != null)
                            mCallback.onRestoreComplete(billingResult.getResponseCode() == BillingResponseCode.OK || subHistorySuccess, (list != null ? list.size() : 0) + subPurchaseListSize);
                    }
                });
    }

    /**
     * Refreshes the cached details and the shown prices. It does nothing while the client is
     * missing or disconnected, so the cache keeps any details already stored. Both queries are
     * independent, and each reaches the callback on its own.
     */
    public static void getCurrentPrices (Context context) {
        if( mBillingClient == null || !mBillingClient.isReady() ) {
            return;
        }

        // SUBSCRIPTION
        ImmutableList<QueryProductDetailsParams.Product> productListSubscription =
                ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(context.getString(R.string.premium_sub_new))
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

        QueryProductDetailsParams queryProductDetailsParamsSubscription =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productListSubscription)
                        .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParamsSubscription,
            new ProductDetailsResponseListener() {
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    if(billingResult != null && billingResult.getResponseCode() ==  BillingResponseCode.OK) {
                        updateProductInDict(productDetailsList);
                        mCallback.onPriceUpdateProduct(productDetailsList);
                    }
                }
            });

        // PASS
        ImmutableList<QueryProductDetailsParams.Product> productListInApp =
                ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(context.getString(R.string.day_pass_purchase_new))
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParamsInApp =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productListInApp)
                        .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParamsInApp,
            new ProductDetailsResponseListener() {
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    if(billingResult != null && billingResult.getResponseCode() ==  BillingResponseCode.OK && productDetailsList != null) {
                        updateProductInDict(productDetailsList);
                        mCallback.onPriceUpdateProduct(productDetailsList);
                    }
                }
            });
    }

    /**
     * The context must be an Activity that also implements PurchasesUpdatedListener, because it is
     * cast to both. A client built here sends purchase results to that context rather than to this
     * class's onPurchasesUpdated. If a client exists but is not connected, nothing happens.
     */
    public static void startPremiumPlusPurchase (Context context) {
        // Check if BillingClient has been set up or not
        if (mBillingClient == null) {
            // client creation
            mBillingClient = BillingClient.newBuilder(context).setListener((PurchasesUpdatedListener)context).enablePendingPurchases().build();
            mBillingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) { // The BillingClient is ready to query purchases
                        // see if the client supports the Google Play feature
                        if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingResponseCode.OK) {
                            // The event is logged even when no cached details exist and therefore
                            // no billing flow opens.
                            AppEventLogger.logSubscribeInitiatedEvent();
                            // This path issues no details query, so the flow opens only if an
                            // earlier query already cached the subscription in the static map.
                            BillingFlowParams billingFlowParameters = billingFlowParameterProduct(context.getString(R.string.premium_sub_new));
                            if (billingFlowParameters != null) {
                                mBillingClient.launchBillingFlow((Activity)context, billingFlowParameters);
                            }
                        } else {
                            Log.e("Subscription:", " Device does not support subscriptions");
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else if (mBillingClient.isReady()) { // The BillingClient is ready to query purchases

            // See if the client supports the Google Play feature
            if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingResponseCode.OK) {

                BillingFlowParams billingFlowParameters = billingFlowParameterProduct(context.getString(R.string.premium_sub_new));
                if (billingFlowParameters != null) {
                    mBillingClient.launchBillingFlow((Activity)context, billingFlowParameters);
                }
                // In the connected path the event is logged after the launch attempt, and again
                // whether or not a flow was launched.
                AppEventLogger.logSubscribeInitiatedEvent();

            } else {
                Log.e("Subscription:", " Device does not support subscriptions");
            }
        }
    }

    /**
     * Same preconditions on the context as startPremiumPlusPurchase. No feature check is needed
     * because the day pass is a one-time product.
     */
    public static void startDayPassPurchase (Context context) {
        // Check if BillingClient has been set up or not
        if (mBillingClient == null) {
            // client creation
            mBillingClient = BillingClient.newBuilder(context).setListener((PurchasesUpdatedListener)context).enablePendingPurchases().build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) { // The BillingClient is ready to query purchases
                        // As with the subscription, a new client launches the flow only if the day
                        // pass details are already cached.
                        BillingFlowParams billingFlowParameters = billingFlowParameterProduct(context.getString(R.string.day_pass_purchase_new));
                        if (billingFlowParameters != null) {
                            mBillingClient.launchBillingFlow((Activity)context, billingFlowParameters);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("Billing service", "The billing service was disconnected");
                }
            });
        } else if (mBillingClient.isReady()) { // The BillingClient is ready to query purchases
            BillingFlowParams billingFlowParameters = billingFlowParameterProduct(context.getString(R.string.day_pass_purchase_new));
            if (billingFlowParameters != null) {
                mBillingClient.launchBillingFlow((Activity)context, billingFlowParameters);
            }
        }
    }

    // CALLED from notifyTrackWizServerOfPurchase if the Day Pass purchase was successful
    public static void consumeAsync(Context context, Purchase purchase) {
        // Check if BillingClient has been set up or not
        if (mBillingClient == null) {
            // client creation
            mBillingClient = BillingClient.newBuilder(context).setListener((PurchasesUpdatedListener)context).enablePendingPurchases().build();
            // The day pass token can be consumed only once the new connection is up. If setup
            // fails, the purchase is left unconsumed and consumptionsInProgress is not set.
            mBillingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                        ConsumeResponseListener onConsumeResponseListener =
                                new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                                        // Cleared before the result is checked, so a failed
                                        // consume also re-enables interaction through
                                        // canEnableInteraction.
                                        consumptionsInProgress = false;
                                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                            // A consumed day pass marks the profile as daily
                                            // PremiumPlus. This replaces the monthly value the
                                            // server path had just written for the same purchase.
                                            HorseProvider.getUserProfile().setSubLength(SubscriptionLength.Daily);
                                            HorseProvider.getUserProfile().setSubType(SubscriptionType.PremiumPlus);
                                            mCallback.returnFromConsume();
                                        }
                                    }
                                };

                        // Start the consumption
                        consumptionsInProgress = true;
                        // The flag is set before the request, so canEnableInteraction already sees
                        // it while the consume is in flight.
                        mBillingClient.consumeAsync(consumeParams, onConsumeResponseListener);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else if (mBillingClient.isReady()) {
            // When a connected client already exists, the consume runs at once and
            // consumptionsInProgress is neither set nor cleared.
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            ConsumeResponseListener onConsumeResponseListener =
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                HorseProvider.getUserProfile().setSubLength(SubscriptionLength.Daily);
                                HorseProvider.getUserProfile().setSubType(SubscriptionType.PremiumPlus);
                                // The callback is told only when the consume succeeds. A failure
                                // produces no notification here.
                                mCallback.returnFromConsume();
                            }
                        }
                    };
            // Start the consumption
            mBillingClient.consumeAsync(consumeParams, onConsumeResponseListener);
        }
    }

    /**
     * Same effect as setCallback: it replaces the single listener.
     */
    public static void createBillingListener(BillingInterface billingListener) {
        mCallback = billingListener;
    }

    /**
     * Returns params only for a product already cached by a product-details query. A subscription
     * qualifies with at least one offer, and its first offer is used; a one-time product qualifies
     * as it is. Otherwise null is returned and no billing flow is launched.
     */
    public static BillingFlowParams billingFlowParameterProduct(String productId) {
        // Only details cached by a successful query can be found. A product that was never
        // queried, or whose query failed, yields null.
        ProductDetails productDetails = productDetailsDict.get(productId);
        if (productDetails != null) {

            // For subscription
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
            if (offerDetailsList != null && offerDetailsList.size() > 0) {
                // The first offer is taken in the order Play returned the offers. No base plan or
                // offer is chosen by any other rule.
                String offerToken = offerDetailsList.get(0).getOfferToken();

                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // "productDetails" comes from queryProductDetailsAsync()
                                        .setProductDetails(productDetails)
                                        // the first offer available to the user
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                return BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

            }
            // A one-time product (the day pass) has no subscription offers and needs no offer token.
            if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType())) {
                return BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
            }
            Log.e("BillingFlowParams:", " offerDetailsList was null!");
        }
        Log.e("BillingFlowParams:", " productDetails was null!");
        // Callers check for null and then skip launchBillingFlow, so a missing product fails
        // silently apart from these logs.
        return null;
    }

/***********************************************
 *
 * This method is overridden from PurchasesUpdatedListener
 *
 * ********************************************/

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        // Only an OK result sends purchases to the server. Cancelled and failed results go
        // straight to the callback.
        if( billingResult.getResponseCode() == BillingResponseCode.OK ) {
            if(purchases != null) {
                for (Purchase purchase : purchases) {
                    // Each purchase goes to the server on its own, and errors are shown to the
                    // user if the server rejects it.
                    notifyTrackWizServerOfPurchase(purchase, true);
                }
            }
            // The callback receives the raw list, which may be null, and fires before any server
            // response arrives.
            mCallback.onPurchasesUpdated(purchases);
        } else if (billingResult.getResponseCode() ==
                BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            // A user cancel is reported as true with no message, so screens can tell it apart from
            // a real failure.
            mCallback.onPurchaseCancelled(true, null);
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: "
                    + billingResult.getResponseCode());
            String message = billingResult.getDebugMessage();
            // An empty or missing debug message is replaced, so the callback always receives a
            // non-empty message on failure.
            if (message == null || message.length() == 0)
                message = "Purchase attempt failed for unknown reason.";
            mCallback.onPurchaseCancelled(false, message);
        }
    } // END of onPurchasesUpdated


    // USED INTERNALLY
    private static void notifyTrackWizServerOfPurchase(Purchase purchase, boolean showErrorIfOccurs) {
        // Splits the purchase into the purchase time and the raw JSON the server needs, keeping
        // the Purchase itself for the consume or acknowledge step.
        notifyTrackWizServerOfPurchase(purchase, purchase.getPurchaseTime(), purchase.getOriginalJson(), showErrorIfOccurs);
    }

    private static void notifyTrackWizServerOfPurchase(Purchase purchase, Long purchaseTime, String originalJson, boolean showErrorIfOccurs) {
        // The request goes out with currentContext. The answer arrives in onCompleted, which
        // handles a success, a server-reported error and a missing result separately.
        EquiStarWebApi.ProcessInAppReceipt(currentContext, purchaseTime, originalJson, new FutureCallback<MobileAppResponseJson>() {
            @Override
            public void onCompleted(Exception e, MobileAppResponseJson result) {
                try {
                    boolean showError = false;
                    String errorMessage = null;
                    if (result != null) {
                        if (result.getStatus() == MobileAppResponseResult.Success) {
                            // The profile is reloaded from the server before the cached tip sheets
                            // are reset and refreshed.
                            HorseProvider.reloadUserProfile();
                            // The tip sheets cached before the purchase hold its picks locked.
                            HorseProvider.resetTipsheetToday();
                            HorseProvider.refreshTipSheets();
                            // update local profile object
                            HorseProvider.getUserProfile().setSubLength(SubscriptionLength.Monthly);
                            HorseProvider.getUserProfile().setSubType(SubscriptionType.PremiumPlus);
                            Log.d("Restore Purchase", String.format("User status: %s", HorseProvider.getUserProfile().getSubType().getDesc()));
                            // The success toast and onPurchaseSuccess both come before the consume
                            // or acknowledgement has started.
                            Toast.makeText(currentContext, "Purchase has completed successfully!", Toast.LENGTH_LONG).show();
                            if( mCallback != null ) {
                                mCallback.onPurchaseSuccess();
                            }
                            // day passes are consumed, subscriptions are acknowledged
                            List<String> productIds = purchase.getProducts();
                            if (productIds != null) {
                                for (String productId : productIds) {
                                    if( currentContext.getString(R.string.day_pass_purchase_new).equals(productId)) {
                                        // The day pass is consumed with currentContext. If no
                                        // client exists, the consume builds one, which requires
                                        // that context to implement PurchasesUpdatedListener.
                                        consumeAsync(currentContext, purchase);
                                    } else if( currentContext.getString(R.string.premium_sub_new).equals(productId)) {
                                        acknowledgeSub(purchase);
                                        AppEventLogger.logSubscribeEvent();
                                    }
                                }
                            }
                        } else {
                            // The server's own error text is used when it gives one. Otherwise the
                            // generic message below is shown.
                            errorMessage = result.getError();
                            showError = true;
                        }
                    } else {
                        // no result from the server
                        showError = true;
                    }
                    // Every current caller passes true, so any failure with a shown context
                    // produces a toast.
                    if(showError && showErrorIfOccurs) {
                        if (errorMessage == null || errorMessage.length() == 0)
                            errorMessage = "There was an error with your purchase, please try again shortly or contact: info@company.example";
                        Toast.makeText(currentContext, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex ) {
                    // Any exception in the handling, including one thrown by the profile or the
                    // toast, is reported instead of escaping the callback.
                    UtilityHelper.report(ex);
                }
            }
        });
    }

    /**
     * Implemented by the screen that drives billing. Calls may arrive from billing-library or
     * network callbacks rather than from the screen's own calls.
     */
    public interface BillingInterface {

        /**
         * May be called once per product query, each time with that query's list, which on the
         * subscription path can be null.
         */
        void onPriceUpdateProduct (List<ProductDetails> productDetailsList);
        /**
         * Called only after a day pass consume succeeds, when the profile already shows daily
         * PremiumPlus.
         */
        void returnFromConsume();
        void onRestoreComplete (boolean result, int numberOfPurchases); // result means the restore was successful
        /**
         * The first argument is true with a null message for a user cancel, and false with a
         * non-empty message for any other failure.
         */
        void onPurchaseCancelled (boolean userCancelled, String errorMessage);
        /**
         * Called with the list from Play, possibly null, before the server has confirmed any
         * purchase.
         */
        void onPurchasesUpdated ( List<Purchase> purchases );
        /**
         * Called after the server accepts a purchase and the profile is updated, but before the
         * consume or acknowledgement.
         */
        void onPurchaseSuccess();
    }
}
