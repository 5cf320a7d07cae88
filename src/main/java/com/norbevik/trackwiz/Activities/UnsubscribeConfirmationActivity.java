/*
 * Final confirmation screen of the cancellation flow. It reads the survey passed in the intent and
 * shows the same expiration fine print as the previous screen. Confirm locks the UI behind a
 * spinner and sends the cancel request. On success it marks the cached profile, opens the
 * subscription screen and uploads the survey. This screen finishes only when the survey upload
 * completes, and every response branch unlocks the UI again.
 */
package com.norbevik.trackwiz.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevik.trackwiz.Helpers.Enums.MobileAppResponseResult;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.Models.UnsubscribeSurvey;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.UserProfileJson;
import com.koushikdutta.async.future.FutureCallback;

public class UnsubscribeConfirmationActivity extends TrackWizActivity {

    private TextView close, confirmUnsubscribing;
    private ProgressBar spinner;
    /**
     * Taken from the intent extra; it is null if the intent carried no such extra.
     */
    private UnsubscribeSurvey unsubscribeSurvey;
    private TextView expirationDateInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_unsubscribing_confirmation);
        // The listeners are set before the survey is read, which is fine because the field is only
        // used when Confirm is clicked.
        initComponents();

        Intent receivedIntent = getIntent();
        // The key must match the one used by whoever started this activity.
        unsubscribeSurvey = (UnsubscribeSurvey)receivedIntent.getSerializableExtra("UnsubscribeSurvey");
    }


    private void initComponents()
    {
        close = (TextView) findViewById(R.id.closePage);
        confirmUnsubscribing = (TextView) findViewById(R.id.confirmUnsubscribing);
        spinner = (ProgressBar) findViewById(R.id.unsubscribingSpinner);
        expirationDateInfo = (TextView) findViewById(R.id.expirationDetails);

        setClosingClickListener();
        setConfirmationClickListener();

        showCancellationDateInfoInFinePrint(HorseProvider.getUserProfile());
    }



    private void setClosingClickListener()
    {

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setConfirmationClickListener()
    {
        confirmUnsubscribing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner and blocks input while the request is in flight. The call at
                // the end of onCompleted undoes this on every branch.
                ViewHelper.disableUserInteraction(spinner, UnsubscribeConfirmationActivity.this);
                EquiStarWebApi.CancelSubscription(UnsubscribeConfirmationActivity.this, new FutureCallback<MobileAppResponseJson>() {
                    @Override
                    public void onCompleted(Exception e, MobileAppResponseJson json) {

                        // A response body is checked first, then an exception, then neither. A
                        // body with a non-success status shows its error text instead of the
                        // exception.
                        if (json != null)
                        {
                            if (json.getStatus() == MobileAppResponseResult.Success)
                            {
                                Toast.makeText(UnsubscribeConfirmationActivity.this, "Your subscription has been cancelled.", Toast.LENGTH_LONG).show();
                                // Changes only the locally cached profile, so screens that read
                                // HorseProvider see the new status at once.
                                HorseProvider.getUserProfile().SubStatus = 2;
                                NavigationHelper.gotoSubscription(UnsubscribeConfirmationActivity.this);
                                // Runs after navigating away. This screen stays open until the
                                // survey request's callback finishes it.
                                sendServerFeedback(unsubscribeSurvey);

                            }else{
                                Toast.makeText(UnsubscribeConfirmationActivity.this,"Error: " + json.getError() , Toast.LENGTH_LONG).show();

                            }
                        }else if (e!=null)
                        {
                            Toast.makeText(UnsubscribeConfirmationActivity.this,"E: " + e , Toast.LENGTH_LONG).show();

                        }else{
                            String message = "We're very sorry, but there was an error. Please try again shortly.";
                            Toast.makeText(UnsubscribeConfirmationActivity.this, message, Toast.LENGTH_LONG).show();

                        }

                        // Reached on every branch, so the UI never stays locked after a response.
                        ViewHelper.enableUserInteraction(spinner, UnsubscribeConfirmationActivity.this);

                    }
                });

            }
        });
    }

    private void sendServerFeedback(UnsubscribeSurvey survey)
    {
        // The callback ignores both the error and the body and finishes in every case, so a failed
        // survey upload does not hold the screen open.
        EquiStarWebApi.AddSurveyResponse(this, HorseProvider.getTodaysDateUtc(), survey, new FutureCallback<MobileAppResponseJson>() {
            @Override
            public void onCompleted(Exception e, MobileAppResponseJson json) {
                finish();

            }
        });

    }

    private void showCancellationDateInfoInFinePrint(UserProfileJson userProfileJson)
    {
        // Builds the same fine-print text as UnsubscribeActivity from the cached profile's
        // expiration date.
        String expirationDetails = "Cancellation of your TrackWiz Premium account will be effective at the end of your current billing cycle on " + userProfileJson.getExpirationDate() + " PST";
        expirationDateInfo.setText(expirationDetails);

    }


}
