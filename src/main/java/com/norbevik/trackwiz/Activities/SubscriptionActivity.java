/*
 * Runs the subscription screen: it shows store prices, decides which purchase, promo and
 * subscribed cards appear, and starts purchases, restores or promo code redemption. onCreate
 * disables interaction, sets BillingManager's static context and callbacks, renders the layout
 * through manageUserUI from the stored profile and settings, then requests prices. The billing
 * callbacks re-enable interaction after a purchase, cancel or restore, and fill in the price
 * labels. A successful purchase, and any closing of the promo result dialog, opens a new
 * subscription screen and finishes this one, so manageUserUI runs again on a fresh instance.
 * Anonymous Firebase users get a registration dialog instead of any purchase or redeem action.
 */
package com.norbevik.trackwiz.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.norbevik.trackwiz.Helpers.Enums.MobileAppResponseResult;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionLength;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionStatus;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.Managers.BillingManager;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.UserProfileJson;
import com.norbevik.trackwiz.WebApi.WebsiteSettings;
import com.koushikdutta.async.future.FutureCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SubscriptionActivity extends TrackWizActivity{
    /**
     * These card fields are only assigned in manageUserUI, so they stay null until onCreate has
     * called it.
     */
    FrameLayout PremiumPlusView;
    FrameLayout DayPassView;
    private LinearLayout PromoView;
    private CardView SubscribedView;
    private TextView tvPrivacy;
    private TextView tvTOS;
    private EditText editText;
    private ProgressBar spinner;
    private LinearLayout MainLayout;
    private TextView tvSubTerms;
    private String TAG = "Subscription Activity -";
    /**
     * Holds the instance built in onCreate; prices, purchases and restore are started through
     * BillingManager's static methods instead.
     */
    private BillingManager mBillingManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        UserManager.updateStatusBar((TextView) findViewById(R.id.tool_status), null, SubscriptionActivity.this, (ImageView) findViewById(R.id.toolbar_image));
        editText = findViewById(R.id.editText);
        TextView tvPremiumPlusPrice = findViewById(R.id.tvPremiumPlusPrice);
        TextView tvPremiumPlusPriceTitle = findViewById(R.id.tvPremiumPlusPriceTitle);
        TextView tvDayPassPrice = findViewById(R.id.tvDayPassPrice);
        TextView tvRestore = findViewById(R.id.tvRestore);
        spinner = findViewById(R.id.spinner);
        MainLayout = findViewById(R.id.MainLayout);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvTOS = findViewById(R.id.tvTOS);
        tvSubTerms = findViewById(R.id.tvSubTerms);

        tvRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Interaction stays disabled until BillingManager calls onRestoreComplete.
                ViewHelper.disableUserInteraction(SubscriptionActivity.this);
                BillingManager.restorePurchases();
            }
        });

        //Initialize our billing manager.
        //Disabling and physically hiding user interaction.
        ViewHelper.disableUserInteraction(SubscriptionActivity.this);
        // Static and shared by every BillingManager caller. It is set before the manager is built
        // and before the static price, purchase and restore calls below run.
        BillingManager.currentContext = SubscriptionActivity.this;
        // Each callback that ends a purchase or restore re-enables interaction, undoing the
        // disable done before the flow started.
        mBillingManager = new BillingManager(SubscriptionActivity.this, new BillingManager.BillingInterface() {
            @Override
            public void returnFromConsume() {

            }

            @Override
            public void onPriceUpdateProduct(List<ProductDetails> skuDetailsList) {
                // A subscription's price comes from the first pricing phase of its first offer, a
                // one-time product's (the day pass) from its one-time offer.
                for (ProductDetails details : skuDetailsList) {
                    String sku = details.getProductId();
                    String price = "";
                    // A subscription with an empty pricing-phase list and no one-time offer keeps
                    // price as "", so its label reads " per month".
                    if ((details.getSubscriptionOfferDetails() != null)
                            && (details.getSubscriptionOfferDetails().size() > 0)
                            && (details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() > 0)) {
                        price = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    } else if (details.getOneTimePurchaseOfferDetails() != null) {
                        price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    }

                    // Products are matched by ID against string resources; any ID other than these
                    // two is ignored.
                    if (getString(R.string.premium_sub_new).equals(sku)) {
                        tvPremiumPlusPrice.setText(price + " per month");
                        tvPremiumPlusPriceTitle.setText("Monthly Subscription");
                        HorseProvider.getUserProfile();
                    } else if (getString(R.string.day_pass_purchase_new).equals(sku)) {
                        tvDayPassPrice.setText(price + " for one day");
                    }
                }
            }

            @Override
            public void onPurchaseSuccess() {
                //If we have a successful purchase reopen the subscription page and dismiss this one
                ViewHelper.enableUserInteraction(SubscriptionActivity.this);
                // The new screen is started before finish(), so the user lands on a freshly built
                // subscription page showing the new state.
                NavigationHelper.gotoSubscription(SubscriptionActivity.this);
                finish();
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchaseList) {
                // The purchase list is not read here; this callback only unlocks the screen.
                ViewHelper.enableUserInteraction(SubscriptionActivity.this);
            }

            @Override
            public void onPurchaseCancelled(boolean wasError, String errorDescription) {
                ViewHelper.enableUserInteraction(SubscriptionActivity.this);
            }

            @Override
            public void onRestoreComplete(final boolean wasSuccess, final int restoreAttemptCount) {
                // Exceptions thrown while posting to the UI thread are passed to
                // UtilityHelper.report rather than ending the callback.
                try {
                    runOnUiThread(new Runnable() { //Toasts and view changes have to run on the UI thread.
                        @Override
                        public void run() {
                            if (wasSuccess) {
                                Toast.makeText(SubscriptionActivity.this, "Restore has completed successfully", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(SubscriptionActivity.this, "The restore process failed.", Toast.LENGTH_LONG).show();
                            }
                            ViewHelper.enableUserInteraction(SubscriptionActivity.this);
                        }
                    });
                } catch (Exception ex) {
                    UtilityHelper.report(ex);
                }
            }
        });

        //Load the user profile and settings from memory.
        UserProfileJson user = HorseProvider.getUserProfile();
        // Settings may still be null if they have not been downloaded; manageUserUI checks for
        // that.
        List<WebsiteSettings> settings = HorseProvider.getSettings();
        manageUserUI(user, settings);

        // Interaction is unlocked once the layout is configured, without waiting for prices; the
        // price labels are filled later by onPriceUpdateProduct.
        ViewHelper.enableUserInteraction(spinner,SubscriptionActivity.this);

        //Load the prices
        BillingManager.getCurrentPrices(this);
        // This must run after the view fields above are assigned, because the listeners are
        // attached to editText, tvPrivacy, tvTOS and tvSubTerms.
        setClickListeners();
        BillingManager.resetConsumptionBool();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        //Re-enable user interaction.
        if (BillingManager.canEnableInteraction()) {
            ViewHelper.enableUserInteraction(spinner,SubscriptionActivity.this);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    /**
     * user must be non-null because it is dereferenced at once; currentSettings may be null. The
     * settings loop sets promo and day-pass visibility first, and the subscription branch below
     * can then override it. RestoreView is shown on every path.
     */
    public void manageUserUI(UserProfileJson user, List<WebsiteSettings> currentSettings){
        TextView tvSubscribedTitle = findViewById(R.id.tvSubscribedTitle);
        TextView expirationDate = findViewById(R.id.expirationDate);
        LinearLayout RestoreView = findViewById(R.id.RestoreView);
        TextView tvExpirationStr = findViewById(R.id.tvExpirationStr);

        boolean isCancelled = false;
        if(user.getSubStatus() == SubscriptionStatus.Cancelled){
            isCancelled = true;
        }

        boolean isRenewable = user.isSubscriptionRewewable();

        SubscribedView = findViewById(R.id.SubscribedView);
        PremiumPlusView = findViewById(R.id.PremiumPlusView);
        DayPassView = findViewById(R.id.DayPassView);
        PromoView = findViewById(R.id.PromoCodeView);

        //Put a check in the case we haven't downloaded settings yet.
        if(currentSettings != null) {
            // A setting whose ValueInt is 1 shows its card and any other value hides it. If a
            // setting type appears twice, the later entry wins.
            for (WebsiteSettings setting : currentSettings) {
                if(setting.getSettingEnumType() != null) {
                    switch(setting.getSettingEnumType()){
                        case ShowPromoCodeManager:
                            if(setting.ValueInt == 1){
                                PromoView.setVisibility(View.VISIBLE);
                            } else {
                                PromoView.setVisibility(View.GONE);
                            }
                            break;
                        case ShowDayPassPurchase:
                            if(setting.ValueInt == 1){
                                DayPassView.setVisibility(View.VISIBLE);
                            } else {
                                DayPassView.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        //Always put a check to see if we're anonymous.
        if(FireBaseUserManager.getCurrentUser().isAnonymous()){
            SubscribedView.setVisibility(View.GONE);
            PremiumPlusView.setVisibility(View.VISIBLE);
        } else {
            // This label is overwritten for every signed-in user. For example, a cancelled monthly
            // plan gets "Subscription Expires At", a renewable active one gets "Subscription
            // Renews At", and a Daily one gets "Day Pass Expires At".
            if(user.getSubLength() != SubscriptionLength.Daily){
                if(isCancelled || !isRenewable){
                    tvExpirationStr.setText("Subscription Expires At");
                } else {
                    tvExpirationStr.setText("Subscription Renews At");
                }
            } else {
                //Day pass
                tvExpirationStr.setText("Day Pass Expires At");
            }
            // None shows only the purchase card. Premium and PremiumPlus share one path. Any other
            // type leaves the labels set above and the visibility from the settings loop.
            switch (user.getSubType()) {
                case None:
                    //user has no subscription
                    SubscribedView.setVisibility(View.GONE);
                    PremiumPlusView.setVisibility(View.VISIBLE);
                    List<String> skuList = new ArrayList<>();
                    skuList.add(getString(R.string.premium_sub_new));
                    skuList.add(getString(R.string.day_pass_purchase_new));
                    break;
                case Premium:
                case PremiumPlus: //user is a premium subscriber
                    SubscribedView.setVisibility(View.VISIBLE);

                    // Non-daily subscribers lose the Premium Plus purchase card. Day-pass holders
                    // keep it, see "Day Pass" as their status, and have the cancel link hidden.
                    if(user.getSubLength() != SubscriptionLength.Daily) {
                        PremiumPlusView.setVisibility(View.GONE);
                    } else {
                        TextView tvSubscriptionStatus = findViewById(R.id.tvSubscriptionStatus);
                        TextView tvCancel = findViewById(R.id.tvCancel);
                        tvCancel.setVisibility(View.GONE);
                        tvSubscriptionStatus.setText("Day Pass");
                        PremiumPlusView.setVisibility(View.VISIBLE);
                    }
                    tvSubscribedTitle.setText("TrackWiz Premium");

                    // When the subscription is cancelled, the purchase cards and the cancel link
                    // are hidden even for a day pass, overriding the branch above.
                    if(user.getSubStatus() == SubscriptionStatus.Cancelled){
                        final TextView tvCancel = findViewById(R.id.tvCancel);
                        PremiumPlusView.setVisibility(View.GONE);
                        DayPassView.setVisibility(View.GONE);
                        tvCancel.setVisibility(View.GONE);
                        TextView tvSubscriptionStatus = findViewById(R.id.tvSubscriptionStatus);
                        tvSubscriptionStatus.setText("Cancelled");
                        tvSubscriptionStatus.setTextColor(getResources().getColor(R.color.v9_text_black));
                    }
                    // For every subscriber, the day-pass and promo cards are hidden regardless of
                    // what the settings loop chose.
                    DayPassView.setVisibility(View.GONE);
                    PromoView.setVisibility(View.GONE);
                    String expirationString = "";
                    // For a Daily subscription expirationString stays "", so the date text has no
                    // prefix, and the heading set earlier is replaced by "Expires".
                    if(user.getSubLength() != SubscriptionLength.Daily) {
                        if(isCancelled || !isRenewable){
                            expirationString = "Expires";
                        } else {
                            expirationString = "Renews";
                        }
                    } else {
                        //Day pass always expires.
                        tvExpirationStr.setText("Expires");
                    }
                    // This is the fallback text from getExpirationDate(). It is replaced below
                    // only if SubExpirationUtc parses.
                    expirationDate.setText(expirationString + " " + user.getExpirationDate());
                    //Show the expiration date to the user in UTC [date + " (UTC)"]
                    SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date convertedDate = null;
                    // If the parse throws, the catch below leaves the fallback text set above.
                    try {
                        convertedDate = sdf.parse(user.SubExpirationUtc);

                        //Get the current time, in UTC
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // Setting a time zone on the Calendar does not change the epoch
                        // milliseconds, so this comparison is between absolute instants.
                        long currentTime = calendar.getTime().getTime();
                        // An expiry already in the past is shown as "Not Available" instead of a
                        // date.
                        if(convertedDate.getTime() < currentTime){
                            expirationDate.setText("Not Available");
                        } else {
                            // hh is the 12-hour clock and a adds the AM/PM marker. The text is
                            // formatted in UTC to match the " (UTC)" suffix.
                            SimpleDateFormat utcFormat = new SimpleDateFormat("MM-dd-yy, hh:mm a");
                            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String utcDateStr = utcFormat.format(convertedDate);
                            expirationDate.setText(expirationString + " " + utcDateStr + " (UTC)");
                        }
                    } catch (Exception ex) {
                    }
                    // The cancel link is wired up only for Premium and PremiumPlus users; for the
                    // other types tvCancel gets no listener.
                    setCancelListener();
                    break;
                default:
                    break;

            }
        }
        RestoreView.setVisibility(View.VISIBLE);
    }

    /**
     * Each purchase or redeem action first checks whether the Firebase user is anonymous and shows
     * the registration dialog in that case.
     */
    public void setClickListeners(){
        findViewById(R.id.tvSubPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Start the purchase flow
                if(FireBaseUserManager.getCurrentUser().isAnonymous()){
                    displayNonRegisteredDialog();
                } else {
                    // The purchase callbacks re-enable interaction when the flow succeeds or is
                    // cancelled.
                    ViewHelper.disableUserInteraction(SubscriptionActivity.this);
                    BillingManager.startPremiumPlusPurchase(SubscriptionActivity.this);
                }
            }
        });

        findViewById(R.id.tvDayPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FireBaseUserManager.getCurrentUser().isAnonymous()){
                    displayNonRegisteredDialog();
                } else {
                    ViewHelper.disableUserInteraction(SubscriptionActivity.this);
                    BillingManager.startDayPassPurchase(SubscriptionActivity.this);
                }
            }
        });

        findViewById(R.id.tvRedeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read before the anonymous check and sent as typed, including when it
                // is empty.
                String promoCode = editText.getText().toString();
                if(FireBaseUserManager.getCurrentUser().isAnonymous()){
                    displayNonRegisteredDialog();
                } else {
                    EquiStarWebApi.RedeemPromoCode(SubscriptionActivity.this, promoCode, new FutureCallback<MobileAppResponseJson>() {
                        @Override
                        public void onCompleted(Exception e, MobileAppResponseJson appResponse) {
                            // A null response, such as when the request fails with e, shows no
                            // dialog and leaves the screen as it is.
                            if (appResponse != null) {
                                //Dialog stating success or fail with desc. message
                                promoResultDialog(appResponse);
                            }
                        }
                    });
                }
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy URL comes from a string resource and is opened by whichever app
                // handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy)));
                startActivity(intent);
            }
        });

        tvTOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.terms_of_use)));
                startActivity(intent);
            }
        });

        tvSubTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubTermsDialog();
            }
        });

    }

    /**
     * The dialog is sized to 90% of the screen width and 80% of its height and closes only through
     * its continue button.
     */
    private void showSubTermsDialog(){
        final Dialog dialog = new Dialog(SubscriptionActivity.this);
        dialog.setContentView(R.layout.dialog_subterms);
        Window window = dialog.getWindow();
        window.setLayout((int) (0.9 * SubscriptionActivity.getScreenWidth(this)),(int) (0.8 * SubscriptionActivity.getScreenHeight(this)));
        TextView tvRegister = (TextView) dialog.findViewById(R.id.tvContinue);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tapping cancel navigates to the unsubscribe screen and leaves this activity open.
     */
    public void setCancelListener(){
        final TextView tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.goToUnsubscribe(SubscriptionActivity.this);
            }
        });
    }

    /**
     * The icon depends on whether the status is Success, but the message text comes from
     * getError() for both outcomes.
     */
    private void promoResultDialog(MobileAppResponseJson appResponse){
        final Dialog dialog = new Dialog(SubscriptionActivity.this);
        dialog.setContentView(R.layout.dialog_promo);
        Window window = dialog.getWindow();
        window.setLayout((int) (0.9 * SubscriptionActivity.getScreenWidth(this)),(int) (0.65 * SubscriptionActivity.getScreenHeight(this)));
        TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
        TextView tvPromoMessage = (TextView) dialog.findViewById(R.id.tvPromoMessage);
        ImageView ivPromoResult = (ImageView) dialog.findViewById(R.id.ivPromoResult);
        if(appResponse.getStatus() == MobileAppResponseResult.Success){
            ivPromoResult.setImageResource(R.drawable.v9_subscribeimage);
        } else {
            ivPromoResult.setImageResource(R.drawable.icon_alert);
        }
        String responseMsg = appResponse.getError();
        tvPromoMessage.setText(responseMsg);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The close button, the back key or a tap outside all end here, so this screen is always
        // relaunched and finished after a redeem result.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //Any sort of dismissal for the dialog could trigger the call here.
                NavigationHelper.gotoSubscription(SubscriptionActivity.this);
                finish();
            }
        });
        dialog.show();
    }
    /**
     * These return the default display size in pixels; the dialogs scale their window layout from
     * these values.
     */
    public static int getScreenWidth(Activity context){
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    public static int getScreenHeight(Activity context){
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * Register clears the provider's user state through userLoggedOut() before opening the
     * registration options and finishing. Later just dismisses the dialog.
     */
    private void displayNonRegisteredDialog(){
        final Dialog dialog = new Dialog(SubscriptionActivity.this);
        dialog.setContentView(R.layout.dialog_registration);
        Window window = dialog.getWindow();
        window.setLayout((int) (0.9 * SubscriptionActivity.getScreenWidth(this)),(int) (0.7 * SubscriptionActivity.getScreenHeight(this)));
        TextView tvRegister = (TextView) dialog.findViewById(R.id.tvRegister);
        TextView tvLater = (TextView) dialog.findViewById(R.id.tvLater);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorseProvider.userLoggedOut();
                NavigationHelper.gotoRegOptionsActivity(SubscriptionActivity.this);
                finish();
            }
        });
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch(menuItem.getItemId()){
            // The toolbar's up arrow finishes the activity, and the item is still passed on to
            // super.
            case (android.R.id.home):
                finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
