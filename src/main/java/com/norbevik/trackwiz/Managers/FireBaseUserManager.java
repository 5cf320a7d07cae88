/*
 * Holds the Firebase sign-in handle and a cached ID token for the current user. refreshIdToken
 * fetches a fresh token when forced or when the cached one is more than 29 minutes old, and
 * setIdToken stores it with the minute it arrived; getFirebaseIdToken returns whatever is cached,
 * which is null until the first refresh completes.
 */
package com.norbevik.trackwiz.Managers;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.norbevik.trackwiz.Helpers.UtilityHelper;

public class FireBaseUserManager {
    public static FirebaseAuth mAuth;
    private static long minFromLastTokenRequest;
    private static String mIdToken;


    /**
     * Gets the FirebaseAuth instance on first use; the returned user is null when nobody is signed
     * in.
     */
    public static FirebaseUser getCurrentUser() {
        if (mAuth != null) {
            FirebaseUser currentUser = mAuth.getCurrentUser();
            return currentUser;
        }
        else {
            mAuth = FirebaseAuth.getInstance();
            FirebaseUser currentUser = mAuth.getCurrentUser();
            return currentUser;
        }
    }

    public static void setIdToken(String token) {
        mIdToken = token;
        // Stored as whole minutes since the epoch, which refreshIdToken compares against.
        minFromLastTokenRequest = System.currentTimeMillis() / (1000 * 60);
    }

    public static String getFirebaseIdToken() {
        if (mIdToken == null) {
            Log.e("FSC", "getFirebaseIdToken: token is not set yet!");
        }
        return mIdToken;
    }

    public static void refreshIdToken(boolean isForce) {
        try {
            Log.i("FSC", "refreshIdToken");
            // Example: a token stored at minute 1000 is refreshed from minute 1029.5 on, not at
            // 1029.0; before any token is stored the stamp is 0, so the first call refreshes.
            if (isForce || ((double) System.currentTimeMillis() / (1000 * 60)) > minFromLastTokenRequest + 29) {
                try {
                    Log.i("FSC", "refreshIdToken start query");
                    // If no user is signed in, this call on a null user throws and the exception
                    // goes to UtilityHelper.report.
                    FireBaseUserManager.getCurrentUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {
                                String idToken = task.getResult().getToken();
                                setIdToken(idToken);
                            } else {
                                Log.e("FSC", "refreshIdToken: failed!");
                            }
                        }
                    });
                } catch (Exception e) {
                    UtilityHelper.report(e);
                }
            }
        }
        catch (Exception e) {
            UtilityHelper.report(e);
        }
    }

    /**
     * True when the Firebase error text tells of a network failure. Takes either the message or
     * the exception's toString(), which adds the class name in front of the same text.
     */
    public static boolean firebaseHasinternetConnectionError(String message) {
        return message != null && message.toLowerCase().contains("network error");
    }
}
