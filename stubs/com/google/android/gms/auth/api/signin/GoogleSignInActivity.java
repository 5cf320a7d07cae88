// Stands in for Google Sign-In's account picker (play-services-auth): answers the sign-in intent
// at once with a fixed test account. A test can also build the same answer with answer(Intent)
// and hand it to the caller's onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInActivity extends Activity {
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    static final String EXTRA_ACCOUNT_ID = "accountId";
    static final String EXTRA_ID_TOKEN = "idToken";
    private static final String TEST_ACCOUNT_ID = "100000000000000000001";
    private static final String TEST_ACCOUNT_EMAIL = "google.tester@example.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, answer(getIntent()));
        finish();
    }

    /**
     * The result data for a sign-in intent: the test account, with an unsigned ID token (a JWT
     * holding "sub", "aud", maybe "email", "iat" and "exp") when the options asked for one.
     */
    public static Intent answer(Intent signInIntent) {
        Intent data = new Intent().putExtra(EXTRA_ACCOUNT_ID, TEST_ACCOUNT_ID);
        String serverClientId = signInIntent.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        if (serverClientId != null) {
            try {
                long now = System.currentTimeMillis() / 1000;
                JSONObject payload = new JSONObject()
                        .put("sub", TEST_ACCOUNT_ID)
                        .put("aud", serverClientId)
                        .put("iat", now)
                        .put("exp", now + 3600);
                if (signInIntent.getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                    payload.put("email", TEST_ACCOUNT_EMAIL);
                }
                data.putExtra(EXTRA_ID_TOKEN, base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                        + base64Url(payload.toString()) + ".");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
