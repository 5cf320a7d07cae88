/*
 * Asks a cancelling subscriber why they are leaving and passes the answer on to the confirmation
 * screen. Each radio button's click handler stores its answer in reason, while the RadioGroup's
 * checked state decides whether Continue may proceed. On Continue, the chosen answer and the free
 * text are bundled into an UnsubscribeSurvey under the WhyCancelling question, and the
 * confirmation screen is opened with it. The fine print shows the expiration date from the cached
 * user profile.
 */
package com.norbevik.trackwiz.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevik.trackwiz.Helpers.Enums.SurveyAnswer;
import com.norbevik.trackwiz.Helpers.Enums.SurveyQuestion;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Models.UnsubscribeSurvey;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.UserProfileJson;

public class UnsubscribeActivity extends TrackWizActivity {

    /**
     * Kept so the Toast inside the anonymous click listener has a Context.
     */
    private final Context context = this;
    private TextView cancel;
    private TextView continueUnsubscribing;
    private RadioButton notEnoughTracksButton, otherButton, tooExpensivebutton, notWorkingButton, noLongerInterestedButton;
    private EditText otherTextDescription;
    private RadioGroup groupOfOptions;
    /**
     * Starts as None and changes only through the radio click handlers. Whether Continue may
     * proceed is decided from the RadioGroup instead.
     */
    private SurveyAnswer reason;
    private TextView expirationDateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_unsubscribing);
        reason = SurveyAnswer.None;

        // Must come after setContentView, because every findViewById in it needs the inflated
        // layout.
        initiatePage();


    }


    private void initiatePage()
    {
        cancel = (TextView) findViewById(R.id.cancel);
        continueUnsubscribing = (TextView) findViewById(R.id.continuetoUnsubscribe);
        groupOfOptions = (RadioGroup) findViewById(R.id.groupOfOptions);
        notEnoughTracksButton = (RadioButton) findViewById(R.id.notEnoughTracks);
        tooExpensivebutton = (RadioButton) findViewById(R.id.tooExpensive);
        notWorkingButton = (RadioButton) findViewById(R.id.notWorking);
        noLongerInterestedButton = (RadioButton) findViewById(R.id.noLongerInterested);
        otherButton = (RadioButton) findViewById(R.id.other);
        otherTextDescription = (EditText) findViewById(R.id.feedback);
        expirationDateInfo = (TextView) findViewById(R.id.expirationDetails);

        setClickListenerForRadioGroup();
        setClickListenerForUnsubscribe();
        setClickListenerForCancelPage();

        // The profile is passed straight through and dereferenced by
        // showCancellationDateInfoInFinePrint, so it must be loaded before this screen opens.
        showCancellationDateInfoInFinePrint(HorseProvider.getUserProfile());



    }

    /**
     * Each click records its SurveyAnswer. Choosing Other also swaps the remaining options for the
     * feedback text box.
     */
    private void setClickListenerForRadioGroup()
    {
        notEnoughTracksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = SurveyAnswer.NotEnoughTracks;
            }
        });

        tooExpensivebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = SurveyAnswer.TooExpensive;
            }
        });

        notWorkingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = SurveyAnswer.AppNotWorkingAsIntended;

            }
        });

        noLongerInterestedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = SurveyAnswer.NoLongerInterestedInRacing;

            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               reason = SurveyAnswer.Other;

               // Hides the four other reasons and shows the text box, while Other itself stays
               // visible. hideInputText reverses this by restoring all five buttons and hiding the
               // box.
               showInputTextForDescription();
            }
        });
    }

    private void setClickListenerForUnsubscribe()
    {

        continueUnsubscribing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group's checked id is tested rather than reason, so a survey is built only
                // when some radio button in the group is checked.
                if (reasonHasBeenSelected())
                {
                    // The text box contents are read whichever answer is chosen, not only for
                    // Other.
                    UnsubscribeSurvey survey = new UnsubscribeSurvey(SurveyQuestion.WhyCancelling, reason, getInputtedText());
                    // The next screen receives the survey. This screen stays on the back stack
                    // until Cancel is pressed.
                    NavigationHelper.goToUnsubscribingConfirmation(UnsubscribeActivity.this, survey);

                }else{
                   Toast.makeText(context, "Please select a reason for unsubscribing", Toast.LENGTH_LONG).show();

                }

            }
        });
    }

    private void setClickListenerForCancelPage()
    {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to whatever screen opened it.
                finish();

            }
        });
    }

    private void showInputTextForDescription()
    {
        notEnoughTracksButton.setVisibility(View.GONE);
        tooExpensivebutton.setVisibility(View.GONE);
        notWorkingButton.setVisibility(View.GONE);
        noLongerInterestedButton.setVisibility(View.GONE);


        otherTextDescription.setVisibility(View.VISIBLE);
    }

    private void hideInputText()
    {
        notEnoughTracksButton.setVisibility(View.VISIBLE);
        tooExpensivebutton.setVisibility(View.VISIBLE);
        notWorkingButton.setVisibility(View.VISIBLE);
        noLongerInterestedButton.setVisibility(View.VISIBLE);
        otherButton.setVisibility(View.VISIBLE);
        otherTextDescription.setVisibility(View.GONE);
    }

    private boolean reasonHasBeenSelected()
    {
        int selectedId = groupOfOptions.getCheckedRadioButtonId();
        // RadioGroup reports -1 when no button is checked.
        return selectedId != -1;
    }

    private void showCancellationDateInfoInFinePrint(UserProfileJson userProfileJson)
    {
        // The expiration date is inserted exactly as the profile returns it, followed by a fixed
        // PST suffix.
        String expirationDetails = "Cancellation of your TrackWiz Premium account will be effective at the end of your current billing cycle on " + userProfileJson.getExpirationDate() + " PST";
        expirationDateInfo.setText(expirationDetails);

    }

    private String getInputtedText()
    {
       return otherTextDescription.getText().toString();
    }
}
