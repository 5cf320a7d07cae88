// Stands in for Firebase Dynamic Links' FirebaseDynamicLinks. Short links are made on the device and
// kept in the app's SharedPreferences "firebase_dynamic_links_standin" (short link -> long link);
// an intent opened with one of them gives back its deep link.
package com.google.firebase.dynamiclinks;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks sInstance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return sInstance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * The result is null when the intent was not opened with a link made here.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String longLink = data == null ? null : links().getString(data.toString(), null);
        TaskCompletionSource<PendingDynamicLinkData> source = new TaskCompletionSource<>();
        source.setResult(longLink == null ? null
                : new PendingDynamicLinkData(Uri.parse(Uri.parse(longLink).getQueryParameter("link"))));
        return source.getTask();
    }

    static SharedPreferences links() {
        return ActivityThread.currentApplication()
                .getSharedPreferences("firebase_dynamic_links_standin", Context.MODE_PRIVATE);
    }
}
