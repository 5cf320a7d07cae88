// Stands in for the Facebook SDK's LoginButton. A click logs in the fixed Facebook test user without
// leaving the app (or reuses the session not yet logged out) and hands the result to the registered
// callback on the main thread. The access token is base64url JSON holding "sub" and, when the
// "email" permission was asked for, "email"; the Firebase Auth stand-in reads it.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private static final String TEST_USER_ID = "1000000000000001";
    private static final String TEST_USER_EMAIL = "facebook.tester@example.com";

    private List<String> mPermissions = new ArrayList<>();
    private FacebookCallback<LoginResult> mCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }

    public void setPermissions(List<String> permissions) {
        mPermissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        final FacebookCallback<LoginResult> callback = mCallback;
        if (callback != null) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null) {
                token = new AccessToken(testUserToken());
                AccessToken.setCurrentAccessToken(token);
            }
            final LoginResult result = new LoginResult(token);
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
        }
        return true;
    }

    private String testUserToken() {
        try {
            JSONObject user = new JSONObject().put("sub", TEST_USER_ID);
            if (mPermissions.contains("email")) {
                user.put("email", TEST_USER_EMAIL);
            }
            return Base64.encodeToString(user.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
