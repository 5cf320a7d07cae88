package com.norbevik.trackwiz.Managers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionType;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.WebApi.UserProfileJson;

public class UserManager {
    public static FirebaseAuth mAuth;

    /**
     * Fills the toolbar of a screen: the subscription name as status text, the pro image only for
     * a subscriber, and the search button opening the search dialog. searchButton may be null on
     * screens without search.
     */
    public static void updateStatusBar(TextView status, ImageView searchButton, final Activity activity, ImageView toolbarImage) {
        UserProfileJson profile = HorseProvider.getUserProfile();
        SubscriptionType type = SubscriptionType.None;
        if (profile != null && profile.getSubType() != null && profile.isSubscribed()) {
            type = profile.getSubType();
        }

        if (status != null) {
            status.setText(type.getDesc());
        }
        if (toolbarImage != null) {
            toolbarImage.setVisibility(type != SubscriptionType.None ? View.VISIBLE : View.GONE);
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.displaySearchDialog(activity);
                }
            });
        }
    }
}
