// Stands in for Firebase Authentication's FirebaseUser: a copy of one account kept by the FirebaseAuth
// stand-in. Like the real one it is refreshed only by a sign-in or by reload().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseUser {
    private final String mUid;
    private String mEmail;
    private boolean mAnonymous;
    private boolean mEmailVerified;
    private List<UserInfo> mProviderData;

    FirebaseUser(JSONObject record) throws JSONException {
        mUid = record.getString("uid");
        update(record);
    }

    void update(JSONObject record) throws JSONException {
        mEmail = record.optString("email", null);
        mAnonymous = record.getBoolean("anonymous");
        mEmailVerified = record.getBoolean("verified");
        List<UserInfo> providerData = new ArrayList<>();
        providerData.add(new UserInfo("firebase"));
        Iterator<String> providers = record.getJSONObject("providers").keys();
        while (providers.hasNext()) {
            providerData.add(new UserInfo(providers.next()));
        }
        mProviderData = providerData;
    }

    public String getUid() {
        return mUid;
    }

    public String getEmail() {
        return mEmail;
    }

    public boolean isAnonymous() {
        return mAnonymous;
    }

    public boolean isEmailVerified() {
        return mEmailVerified;
    }

    public List<? extends UserInfo> getProviderData() {
        return mProviderData;
    }

    public Task<Void> reload() {
        return FirebaseAuth.getInstance().reload(this);
    }

    /**
     * forceRefresh is ignored and every call issues a new token; Firebase returns its cached token
     * unless it is near expiry or forceRefresh is true.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return FirebaseAuth.getInstance().getIdToken(this);
    }

    public Task<Void> sendEmailVerification() {
        return FirebaseAuth.getInstance().sendEmailVerification(this, null);
    }

    public Task<Void> sendEmailVerification(ActionCodeSettings settings) {
        return FirebaseAuth.getInstance().sendEmailVerification(this, settings);
    }
}
