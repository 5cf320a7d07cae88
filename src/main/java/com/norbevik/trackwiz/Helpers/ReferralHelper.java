/*
 * Creates and shares referral invitations through Firebase Dynamic Links, and reads any dynamic
 * link that opened the app. setContext stores a weak reference that both sendInvitation and
 * getDynamicLink rely on, so it has to be called first. createLink builds a short link that
 * carries the signed-in user's uid, stores it in mInvitationUrl and then calls sendInvitation,
 * which reads that field to build an email. getDynamicLink takes the pending link from the stored
 * Activity's Intent and only logs it.
 */
package com.norbevik.trackwiz.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.lang.ref.WeakReference;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class ReferralHelper {

    /**
     * Holds the short link from the last successful createLink and stays null until a build
     * succeeds; sendInvitation turns it into the email body.
     */
    private static Uri mInvitationUrl;
    /**
     * The Context is held weakly so it can still be garbage collected; getContext then returns
     * null, as it does before setContext is called.
     */
    private static WeakReference<Context> mContextRef;

    private static Context getContext() {
        return mContextRef != null ? mContextRef.get() : null;
    }

    /**
     * The deep link puts the current user's uid in the invitedby query parameter, so the receiving
     * side can tell who invited them. Only a success listener is attached, so if the build fails
     * no invitation is sent.
     */
    public static void createLink() {
        String link = "https://mygame.example.com/?invitedby=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDynamicLinkDomain("links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.norbevik.trackwiz")
                                .setMinimumVersion(1)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.norbevik.trackwiz.app")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .setMinimumVersion("1")
                                .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        mInvitationUrl = shortDynamicLink.getShortLink();
                        Log.d("Link", "URL: " + mInvitationUrl.toString());
                        sendInvitation();
                    }
                });
    }

    /**
     * Does nothing when no context was set or the stored one has been collected. The body goes in
     * twice, as plain text and as HTML with the link as an anchor, so mail apps can use either
     * form.
     */
    public static void sendInvitation() {
        Context context = getContext();
        if(context!=null) {
            String subject = String.format("%s wants you to play TrackWiz!", "userNameTest");
            String invitationLink = mInvitationUrl.toString();
            String msg = "Let's play TrackWiz together! Use my referrer link: "
                    + invitationLink;
            String msgHtml = String.format("<p>Let's play TrackWiz together! Use my "
                    + "<a href=\"%s\">referrer link</a>!</p>", invitationLink);
            // ACTION_SENDTO with a bare mailto: URI limits the targets to email apps. The
            // resolveActivity check skips startActivity when none is installed, which would
            // otherwise throw.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.putExtra(Intent.EXTRA_HTML_TEXT, msgHtml);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    public static void setContext(Context ctx){
        mContextRef = new WeakReference<>(ctx);
    }

    /**
     * Casts the stored context to Activity to read its launch Intent. Passing the same Activity to
     * both listeners ties them to its lifecycle.
     */
    public static void getDynamicLink(){
        Context context = getContext();
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(((Activity)context).getIntent())
                .addOnSuccessListener((Activity)context, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(final PendingDynamicLinkData pendingDynamicLinkData) {
                        // The data is null when the Activity was not opened through a dynamic
                        // link.
                        if (pendingDynamicLinkData != null) {
                            Log.d("Link", "URL: " + pendingDynamicLinkData.getLink().toString());
                        }
                    }
                })
                .addOnFailureListener((Activity)context, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("Dynamic", "getDynamicLink:onFailure", e);
                    }
                });
    }

    private static void createAnonymousAccountWithReferrerInfo(String link) {
    }
}
