// Stands in for Firebase Authentication's FirebaseAuth. The accounts live on the device, in the app's
// SharedPreferences "firebase_auth_standin", not on a server: the signed-in session survives a
// restart, passwords are checked against a salted hash, an email belongs to one account only, and
// every call that would reach the service fails with FirebaseNetworkException while the device has
// no connection. Verification and password-reset mails are only recorded (key "mail"); a test
// follows a verification link with clickEmailVerificationLink. Tasks are the real gms Tasks, so
// listeners run on the main thread.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseNetworkException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.concurrent.Callable;

public class FirebaseAuth {
    private static final String PREFS = "firebase_auth_standin";
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static FirebaseAuth sInstance;

    private Application mApp;
    private SharedPreferences mPrefs;
    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    /**
     * Does what following the link of the last verification mail sent to this address does: marks
     * that account's email verified. Returns false when no such mail was sent. Users already loaded
     * see the change after reload() or a new sign-in.
     */
    public static boolean clickEmailVerificationLink(String email) {
        return getInstance().verifyEmail(email);
    }

    public synchronized FirebaseUser getCurrentUser() {
        prefs();
        return mCurrentUser;
    }

    public synchronized void signOut() {
        SharedPreferences prefs = prefs();
        if (mCurrentUser != null && mCurrentUser.isAnonymous()) {
            // Nobody can sign in to an anonymous account again once its session ends.
            try {
                // Firebase keeps an anonymous account on its server after sign-out; this stub
                // deletes the record.
                JSONObject users = users();
                users.remove(mCurrentUser.getUid());
                prefs.edit().putString("users", users.toString()).apply();
            } catch (JSONException ignored) {
            }
        }
        prefs.edit().remove("current").apply();
        mCurrentUser = null;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(final String email, final String password) {
        return call(() -> {
            // A null email fails the task; Firebase's own method throws IllegalArgumentException
            // at once for a null or empty email or password.
            if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                throw new FirebaseAuthInvalidCredentialsException("The email address is badly formatted.");
            }
            if (password == null || password.length() < 6) {
                throw new FirebaseAuthWeakPasswordException("The password must have at least 6 characters.");
            }
            JSONObject users = users();
            if (findByEmail(users, email) != null) {
                throw new FirebaseAuthUserCollisionException("The email address is already used by another account.");
            }
            JSONObject record = newRecord(email, false);
            String salt = newId(16);
            record.put("salt", salt).put("hash", hash(salt, password));
            record.getJSONObject("providers").put("password", email);
            return signIn(users, record, "password");
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        return call(() -> {
            JSONObject users = users();
            JSONObject record = findByEmail(users, email);
            if (record == null || !record.has("hash") || password == null
                    || !record.getString("hash").equals(hash(record.getString("salt"), password))) {
                throw new FirebaseAuthInvalidCredentialsException("The email address or the password is wrong.");
            }
            return signIn(users, record, "password");
        });
    }

    public Task<AuthResult> signInAnonymously() {
        // Each call makes a new anonymous account; Firebase instead gives back the anonymous user
        // already signed in, if there is one.
        return call(() -> signIn(users(), newRecord(null, true), "anonymous"));
    }

    /**
     * The credential's token carries the provider's account (see decode). A new provider account
     * whose email already belongs to another account is refused, except for Google, which vouches
     * for its addresses and is linked to that account.
     */
    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        return call(() -> {
            JSONObject identity = decode(credential);
            String provider = credential.mProvider;
            String id = identity.getString("sub");
            String email = identity.optString("email", null);
            boolean trusted = provider.equals("google.com");
            JSONObject users = users();
            JSONObject record = findByProvider(users, provider, id);
            if (record == null && email != null) {
                record = findByEmail(users, email);
                if (record != null) {
                    if (!trusted) {
                        throw new FirebaseAuthUserCollisionException("An account already exists with the same email address but other sign-in credentials.");
                    }
                    record.getJSONObject("providers").put(provider, id);
                    record.put("verified", true);
                }
            }
            if (record == null) {
                record = newRecord(email, false);
                record.getJSONObject("providers").put(provider, id);
                record.put("verified", trusted && email != null);
            }
            return signIn(users, record, provider);
        });
    }

    public Task<Void> sendPasswordResetEmail(final String email) {
        return call(() -> {
            JSONObject record = findByEmail(users(), email);
            if (record == null) {
                throw new FirebaseAuthException("There is no account with this email address.");
            }
            recordMail("resetPassword", record, null);
            return null;
        });
    }

    Task<Void> reload(final FirebaseUser user) {
        return call(() -> {
            user.update(record(user));
            return null;
        });
    }

    /**
     * Issues a new unsigned ID token (the form the backend stand-in reads), valid for an hour.
     */
    Task<GetTokenResult> getIdToken(final FirebaseUser user) {
        return call(() -> {
            JSONObject record = record(user);
            long now = System.currentTimeMillis() / 1000;
            // The payload lacks the iss, aud and auth_time claims of a Firebase ID token, and the
            // token carries no signature.
            JSONObject payload = new JSONObject()
                    .put("user_id", user.getUid())
                    .put("sub", user.getUid());
            if (record.has("email")) {
                payload.put("email", record.getString("email"));
            }
            payload.put("exp", now + 3600)
                    .put("iat", now)
                    .put("firebase", new JSONObject().put("sign_in_provider", record.getString("lastProvider")));
            return new GetTokenResult(base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                    + base64Url(payload.toString()) + ".");
        });
    }

    Task<Void> sendEmailVerification(final FirebaseUser user, final ActionCodeSettings settings) {
        return call(() -> {
            JSONObject record = record(user);
            if (!record.has("email")) {
                throw new FirebaseAuthException("This account has no email address.");
            }
            recordMail("verifyEmail", record, settings);
            return null;
        });
    }

    private synchronized boolean verifyEmail(String email) {
        try {
            SharedPreferences prefs = prefs();
            JSONArray mail = new JSONArray(prefs.getString("mail", "[]"));
            for (int i = mail.length() - 1; i >= 0; i--) {
                JSONObject sent = mail.getJSONObject(i);
                if (sent.getString("type").equals("verifyEmail") && sent.getString("to").equalsIgnoreCase(email)) {
                    JSONObject users = users();
                    JSONObject record = users.optJSONObject(sent.getString("uid"));
                    if (record == null || !email.equalsIgnoreCase(record.optString("email"))) {
                        return false;
                    }
                    record.put("verified", true);
                    prefs.edit().putString("users", users.toString()).apply();
                    return true;
                }
            }
        } catch (JSONException ignored) {
        }
        return false;
    }

    /**
     * Runs one call against the accounts and completes its task with the outcome.
     */
    private synchronized <T> Task<T> call(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        try {
            prefs();
            ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                throw new FirebaseNetworkException("A network error has occurred: the device has no connection.");
            }
            // The work runs on the calling thread under this object's lock, so the returned task
            // is already complete; Firebase's tasks finish later, after a round trip to its
            // servers.
            source.setResult(work.call());
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /**
     * The preferences of the running application; a new application (a test's) loads its own session.
     */
    private synchronized SharedPreferences prefs() {
        Application app = ActivityThread.currentApplication();
        if (app != mApp) {
            mApp = app;
            mPrefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            mCurrentUser = null;
            try {
                JSONObject record = users().optJSONObject(mPrefs.getString("current", ""));
                if (record != null) {
                    mCurrentUser = new FirebaseUser(record);
                }
            } catch (JSONException ignored) {
            }
        }
        return mPrefs;
    }

    private JSONObject users() throws JSONException {
        return new JSONObject(mPrefs.getString("users", "{}"));
    }

    private JSONObject record(FirebaseUser user) throws JSONException, FirebaseAuthException {
        JSONObject record = users().optJSONObject(user.getUid());
        if (record == null) {
            throw new FirebaseAuthException("This account no longer exists.");
        }
        return record;
    }

    private AuthResult signIn(JSONObject users, JSONObject record, String provider) throws JSONException {
        String uid = record.getString("uid");
        record.put("lastProvider", provider);
        users.put(uid, record);
        mPrefs.edit().putString("users", users.toString()).putString("current", uid).apply();
        mCurrentUser = new FirebaseUser(record);
        return new AuthResult();
    }

    private void recordMail(String type, JSONObject record, ActionCodeSettings settings) throws JSONException {
        JSONArray mail = new JSONArray(mPrefs.getString("mail", "[]"));
        JSONObject sent = new JSONObject()
                .put("type", type)
                .put("to", record.getString("email"))
                .put("uid", record.getString("uid"))
                .put("sentAt", System.currentTimeMillis());
        if (settings != null) {
            sent.put("continueUrl", settings.mUrl).put("handleCodeInApp", settings.mHandleCodeInApp);
        }
        mail.put(sent);
        mPrefs.edit().putString("mail", mail.toString()).apply();
    }

    private static JSONObject newRecord(String email, boolean anonymous) throws JSONException {
        JSONObject record = new JSONObject()
                .put("uid", newId(28))
                .put("anonymous", anonymous)
                .put("verified", false)
                .put("providers", new JSONObject());
        if (email != null) {
            record.put("email", email);
        }
        return record;
    }

    private static JSONObject findByEmail(JSONObject users, String email) throws JSONException {
        Iterator<String> uids = users.keys();
        while (email != null && uids.hasNext()) {
            JSONObject record = users.getJSONObject(uids.next());
            if (email.equalsIgnoreCase(record.optString("email"))) {
                return record;
            }
        }
        return null;
    }

    private static JSONObject findByProvider(JSONObject users, String provider, String id) throws JSONException {
        Iterator<String> uids = users.keys();
        while (uids.hasNext()) {
            JSONObject record = users.getJSONObject(uids.next());
            if (id.equals(record.getJSONObject("providers").optString(provider, null))) {
                return record;
            }
        }
        return null;
    }

    /**
     * Reads the account out of a provider token: a Google ID token is a JWT whose middle part holds
     * it, a Facebook token from the stand-in SDK is that JSON itself; both are base64url and carry
     * "sub" and maybe "email" and "exp".
     */
    private static JSONObject decode(AuthCredential credential) throws FirebaseAuthInvalidCredentialsException {
        try {
            String[] parts = credential.mToken.split("\\.");
            String json = new String(Base64.decode(parts.length > 1 ? parts[1] : parts[0], Base64.URL_SAFE), StandardCharsets.UTF_8);
            JSONObject identity = new JSONObject(json);
            // Only sub and exp are checked; for a Google ID token, Firebase's server also checks
            // the signature, issuer and audience, and it asks Facebook to validate a Facebook
            // token.
            if (identity.getString("sub").isEmpty()
                    || identity.optLong("exp", Long.MAX_VALUE) < System.currentTimeMillis() / 1000) {
                throw new JSONException("unusable");
            }
            return identity;
        } catch (Exception e) {
            throw new FirebaseAuthInvalidCredentialsException("The supplied credential is malformed or has expired.");
        }
    }

    private static String hash(String salt, String password) throws NoSuchAlgorithmException {
        // Firebase hashes passwords on its servers with its own scrypt variant; here one salted
        // SHA-256 digest is kept in the device's preferences.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static String newId(int length) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }
}
