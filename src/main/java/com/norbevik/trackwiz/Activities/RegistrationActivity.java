/*
 * Runs the sign-in and registration screen, routing each user either to the lobby or to the
 * registration-options screen. On every onStart, checkIfUserSignedIn inspects the current Firebase
 * user and may sign in automatically as a guest. Otherwise the user picks one of five routes:
 * email registration with a verification mail, an email login dialog with network retries, Google
 * or Facebook sign-in, or guest sign-in. Handlers share mAuth, the spinner and mainContent: the
 * form is hidden and input blocked while an auth call runs, and restored on failure or cancel.
 */
package com.norbevik.trackwiz.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.norbevik.trackwiz.Helpers.AppEventLogger;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.PrefSingleton;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Every listener and callback below reaches the same fields, so changing a field's meaning affects
 * several sign-in routes at once.
 */
public class RegistrationActivity extends TrackWizActivity {
    //LogTag
    public final String TAG = "Signin/Reg:";
    //Firebase
    private FirebaseAuth mAuth;
    //Buttons
    private ProgressBar spinner;
    //LayOuts
    private LinearLayout MainLayout;
    LinearLayout mainContent;
    private TextView tvTOS , tvPrivacy;
    TextView mainText;
    //Inputs
    private EditText registrationPassword, registrationEmail, registrationName;
    /**
     * Filled only by the Create button handler, and only step by step: the email is read after the
     * name passes and the password after the email passes.
     */
    private String email, password,Name ;

    //Facebook
    private CallbackManager mCallbackManager;
    //Google Sign In
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * onActivityResult matches this code to pick out the Google picker's result from other
     * activity results.
     */
    private int GOOGLE_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag is already true while the base class's
        // onCreate runs.
        mIsRegistrationActivity = true;

        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_registration_new);

        // Firebase authentication instantiation
        mAuth = FirebaseAuth.getInstance();

        //Layouts instantiation
        MainLayout = findViewById(R.id.MainLayout);
        // Shown while the user can choose a sign-in route and hidden while an automatic or pending
        // sign-in runs.
        mainContent = findViewById(R.id.menu_content);

        //Google Sign In setup
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // The ID token requested here is what firebaseAuthWithGoogle later reads from the account
        // to build its Firebase credential.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        //Spinner settings
        spinner = (ProgressBar) findViewById(R.id.spinner);
        // Starts with input enabled; onStart may disable it again right away through
        // checkIfUserSignedIn.
        ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
        // Form starts visible even when a user is signed in; onStart then hides it while the user
        // is reloaded.
        mainContent.setVisibility(View.VISIBLE);

        // BUTTONS

        TextView tvGuest = findViewById(R.id.tvGuest);
        ImageView ivEmail = findViewById(R.id.ivEmail);
        TextView ivLogin = findViewById(R.id.ivLogin);
        ImageView ivGoogle = findViewById(R.id.ivGoogle);
        TextView tvCreate = findViewById(R.id.tvCreate);

        // INPUTS
        registrationEmail = findViewById(R.id.etEmail);
        registrationPassword = findViewById(R.id.etPassword);
        registrationName = findViewById(R.id.etRegistration);

        // DESCRIPTION TEXT VIEWS
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvTOS = findViewById(R.id.tvTOS);
        // Opens the policy address held in a string resource with whatever app handles ACTION_VIEW
        // for it.
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActivity.this.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(RegistrationActivity.this.getString(R.string.privacy_policy)))
                );
            }
        });
        // Same pattern as the privacy link, using the terms-of-use string resource.
        tvTOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActivity.this.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(RegistrationActivity.this.getString(R.string.terms_of_use)))
                );
            }
        });

        //Keyboard Listener
        registrationPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Done key on the password field runs exactly the Create button's
                // validation and registration path.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    tvCreate.performClick();
                    return true;
                }
                return false;
            }
        });

        //Click Listeners
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Name = registrationName.getText().toString();
                // Name needs more than two characters, must start with a letter and may hold only
                // letters and spaces. "Al" fails on length, "Ann Lee" passes, "Anne2" and " Ann"
                // fail the pattern because of the digit and the leading space.
                if(Name.length()>2 && Pattern.matches("[a-zA-Z][a-zA-Z ]*", Name)){
                    email = registrationEmail.getText().toString();
                    // Uses the platform's built-in email pattern, so only the format is checked
                    // here; whether the address exists is left to Firebase.
                    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        password = registrationPassword.getText().toString();
                        // Six characters is the minimum here: "12345" is refused with a toast,
                        // "123456" goes on to createNewUser, where Firebase can still reject it as
                        // weak.
                        if (password.length() >= 6) {
                            createNewUser(email, password);
                        } else {
                            Toast.makeText(RegistrationActivity.this, "Password needs to be at least 6 characters.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(RegistrationActivity.this, "Wrong e-mail format (ie. horse@mail.example).", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(RegistrationActivity.this, "Full name must contain at least 3 Letters. Numbers or special characters not allowed.", Toast.LENGTH_LONG).show();
                }
            }
        });

        //Facebook Login Initiation
        mCallbackManager = CallbackManager.Factory.create();
        // Kept final so the Facebook image's click handler can trigger this hidden button and
        // reuse its registered callback.
        final LoginButton loginButton = findViewById(R.id.facebook_login_button);
        // Asks Facebook for the email and public profile scopes; the callback below receives the
        // resulting access token.
        loginButton.setPermissions(Arrays.asList("email", "public_profile"));
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
                // Passes the Facebook token on to handleFacebookAccessToken, which does the actual
                // Firebase sign-in and navigation.
                handleFacebookAccessToken(loginResult.getAccessToken());
                mainContent.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
                // Logs out of the Facebook SDK on cancel so the next tap starts a new session,
                // then restores the form and input.
                LoginManager.getInstance().logOut();
                mainContent.setVisibility(View.VISIBLE);
                ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
                LoginManager.getInstance().logOut();
                mainContent.setVisibility(View.VISIBLE);
                ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
            }
        });

        ImageView ivFacebook = findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks input and hides the form before the Facebook flow starts; the callbacks
                // above restore both on cancel or error.
                ViewHelper.disableUserInteraction( spinner, RegistrationActivity.this);
                mainContent.setVisibility(View.GONE);
                loginButton.performClick();
                // The event is logged at tap time, before the outcome of the Facebook flow is
                // known.
                AppEventLogger.logCompletedRegistrationEvent("facebook");
            }
        });

        ivGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.disableUserInteraction( spinner, RegistrationActivity.this);
                // googleSignIn only launches the picker; the outcome arrives later through
                // onActivityResult.
                googleSignIn();
                AppEventLogger.logCompletedRegistrationEvent("google");
            }
        });

        tvGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.disableUserInteraction( spinner, RegistrationActivity.this);
                mainContent.setVisibility(View.GONE);
                // Any existing user is signed out first, so AnonSignIn starts with no current
                // user.
                if (mAuth.getCurrentUser() != null) {
                    mAuth.signOut();
                }
                // AnonSignIn only starts the anonymous sign-in; its listener moves to the lobby or
                // restores the form.
                new AnonSignIn().execute();
                AppEventLogger.logCompletedRegistrationEvent("anon");
            }
        });

        ivLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null email and password leave both dialog fields empty.
                showLoginDialog(null, null, true);
            }
        });

        // Ensures no soft keyboard is left open when the screen first appears.
        hideKeyboard();
    }

    /**
     * Builds and shows the email login dialog; both the sign-in button and the Done key call
     * attemptSignin with an error count of 0. Any exception while building it is passed to
     * UtilityHelper.report instead of crashing the screen.
     */
    private void showLoginDialog(String email, String password, boolean fromRegister) {
        try {
            // Set up dialog view and objects
            View dialogView = View.inflate(this, R.layout.dialog_login, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).setTitle("").create();
            final ProgressBar progress_bar = dialogView.findViewById(R.id.progress_bar);
            final EditText etEmail = dialogView.findViewById(R.id.etEmail);
            final EditText etPassword = dialogView.findViewById(R.id.etPassword);
            final TextView tvError = dialogView.findViewById(R.id.tvError);

            // If email and password is sent then autofill
            if (fromRegister) {
                if (email != null) {
                    etEmail.setText(email);
                }
                if (password != null) {
                    etPassword.setText(password);
                }
            }

            // Button actions
            TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final TextView tvSignin = dialogView.findViewById(R.id.tvSignin);
            tvSignin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is closed before the attempt so the status and error text in
                    // the dialog stay visible.
                    hideKeyboardFrom(dialog.getContext(), etPassword);
                    // attemptSignin looks these dialog views up again by id and locks them while
                    // the request runs.
                    attemptSignin(etEmail.getText().toString(), etPassword.getText().toString(), dialog, fromRegister, 0);
                }
            });

            etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                    if (id == EditorInfo.IME_ACTION_DONE) {
                        tvSignin.performClick();
                        return true;
                    }
                    return false;
                }
            });

            TextView tvReset = dialogView.findViewById(R.id.tvReset);
            tvReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed email text is handed over so the reset dialog can prefill it; the
                    // login dialog is closed right after.
                    forgotPasswordDialog(etEmail.getText());
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            UtilityHelper.report(e);
        }
    }

    /**
     * Hides the keyboard attached to the given view's window; any failure is reported and
     * otherwise ignored.
     */
    public void hideKeyboardFrom(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            UtilityHelper.report(e);
        }
    }

    /**
     * Hides the keyboard for whichever view currently has focus in this activity.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );

            View v = getCurrentFocus();
            if (v == null) {
                // With nothing focused, a new View is used so the call still has a view to take a
                // window token from.
                v = new View(this);
            }
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning from another app, such as a mail
        // app after verifying, re-checks the user and may leave this screen.
        checkIfUserSignedIn(mAuth.getCurrentUser());
    }

    /**
     * Creates an email account in Firebase. On success it shows the confirmation dialog, blocks
     * input and sends the verification mail, whose completion re-enables input. On failure it
     * shows the form again, rethrows the task's exception so the catch clauses can pick a message
     * by type, and re-enables input in each branch.
     */
    public void createNewUser(final String email, String password) {
        hideKeyboard();
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this,
                new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The confirmation dialog is shown before the verification mail is
                            // sent, so it can appear even if sending later fails.
                            displayEmailConfirmation(email);
                            Log.i("Registration: ", "createUserWithEmail:success");
                            ViewHelper.disableUserInteraction( spinner, RegistrationActivity.this);
                            AppEventLogger.logCompletedRegistrationEvent("email");
                            sendVerificationEmail();
                        } else {
                            mainContent.setVisibility(View.VISIBLE);
                            Log.w("Registration: ", "createUserWithEmail:failure", task.getException());
                            try {
                                // Rethrowing lets the catch clauses pick the message by type; the
                                // weak-password catch must stay above the invalid-credentials
                                // catch because it is a subclass of it, and Java rejects the
                                // reverse order.
                                throw task.getException();
                            } catch (FirebaseNetworkException e) {
                                Toast.makeText(RegistrationActivity.this, "Network Connection Failed.", Toast.LENGTH_LONG).show();
                                ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                            } catch (FirebaseAuthWeakPasswordException e) {
                                Log.d(TAG, "onComplete: weak_password");
                                Toast.makeText(RegistrationActivity.this, "Password is too weak.", Toast.LENGTH_LONG).show();
                                ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                            } catch (FirebaseAuthInvalidCredentialsException e) {
                                Log.d(TAG, "onComplete: malformed_email");
                                Toast.makeText(RegistrationActivity.this, email + " has wrong format.", Toast.LENGTH_LONG).show();
                                ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                            } catch (FirebaseAuthUserCollisionException e) {
                                Log.d(TAG, "onComplete: exist_email");
                                Toast.makeText(RegistrationActivity.this, email + " is linked to an account.", Toast.LENGTH_LONG).show();
                                ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                            } catch (Exception e) {
                                Log.d(TAG, "onComplete: " + e.getMessage());
                                Toast.makeText(RegistrationActivity.this, "An unknown error has occurred.", Toast.LENGTH_LONG).show();
                                ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                            }
                        }
                    }
                });
    }

    /**
     * Sends a verification mail to the current user, with action-code settings that let the link
     * be handled in the app. It is called after registration and from the reminder's Resend
     * button. Input is re-enabled on completion whether or not sending worked.
     */
    public void sendVerificationEmail() {
        // Requires a signed-in user; both callers reach this only after Firebase has a current
        // user.
        FirebaseUser user = mAuth.getCurrentUser();
        user.sendEmailVerification(
                ActionCodeSettings.newBuilder()
                        .setUrl("https://registration.example/registration-redirect/")
                        .setHandleCodeInApp(true)
                        .build())
                .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                        if (task.isSuccessful()) {
                            Log.i("Email Registration -", "email sent", task.getException());
                            Toast.makeText(RegistrationActivity.this, "Verification email sent.", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e("Email Registration -", "failed to send email", task.getException());
                            Toast.makeText(RegistrationActivity.this, "Failed to send verification email.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Decides where a returning user goes. An anonymous user is signed out and replaced by a new
     * guest session, unless the user logged out, in which case the form is shown. A Facebook user
     * or a verified email user goes through signInToTrackWiz. An unverified user sees the
     * reminder. With no user, the same logout flag chooses between automatic guest sign-in and
     * showing the form.
     */
    public void checkIfUserSignedIn(final FirebaseUser user){
        if (user != null) {
            mainContent.setVisibility(View.GONE);
            ViewHelper.disableUserInteraction( spinner, RegistrationActivity.this);
            // Reload refreshes the profile from the server, so isEmailVerified reflects a link the
            // user opened outside the app.
            user.reload().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Starts from the first provider's id; the loop below overrides it with
                    // "facebook.com" when any linked provider matches, so a list of password then
                    // facebook.com yields facebook.com.
                    String providerId = "";
                    if(!user.getProviderData().get(0).getProviderId().isEmpty()){
                        providerId = user.getProviderData().get(0).getProviderId();
                    }
                    for (UserInfo info : user.getProviderData()) {
                        if (!info.getProviderId().isEmpty() && info.getProviderId().equals("facebook.com")) {
                            providerId = info.getProviderId();
                            break;
                        }
                    }
                    // Anonymous sessions are never reused: the user is signed out of both Firebase
                    // and Facebook before the logout flag is checked.
                    if (user.isAnonymous()) {
                        mAuth.signOut();
                        LoginManager.getInstance().logOut();
                        // The logout flag decides whether to start a new guest session
                        // automatically or wait at the form; the profile is cleared in both
                        // branches.
                        if (!HorseProvider.didUserLogOut()) {
                            HorseProvider.clearUserProfile();
                            ViewHelper.disableUserInteraction( spinner, RegistrationActivity.this);
                            mainContent.setVisibility(View.GONE);
                            new AnonSignIn().execute();
                            AppEventLogger.logCompletedRegistrationEvent("anon");
                        } else {
                            HorseProvider.clearUserProfile();
                            mainContent.setVisibility(View.VISIBLE);
                            ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                        }
                    } else {
                        // Facebook-linked accounts skip the email verification check entirely.
                        if (providerId.equals("facebook.com")) {
                            signInToTrackWiz(user, 0);
                        } else {
                            if (user.isEmailVerified()) {
                                // User email is verified then let them in
                                signInToTrackWiz(user, 0);
                            } else {
                                // User email not verified, display prompt and set textviews back
                                mainContent.setVisibility(View.VISIBLE);
                                ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                                // The reminder's dismiss listener enables input again, and its
                                // Resend button calls sendVerificationEmail for this user.
                                displayEmailVerificationReminder(user.getEmail());
                            }
                        }
                    }
                }
            });
        } else {
            // With no current user, the same flag decides: no recorded logout means an automatic
            // guest sign-in; otherwise the form stays usable.
            if (!HorseProvider.didUserLogOut()) {
                ViewHelper.disableUserInteraction( spinner, RegistrationActivity.this);
                mainContent.setVisibility(View.GONE);
                new AnonSignIn().execute();
                AppEventLogger.logCompletedRegistrationEvent("anon");
            } else {
                mainContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forces a fresh ID token, stores it, notifies the backend and opens the lobby, closing this
     * screen. The failures argument is only logged; a token error goes to handleFirebaseError,
     * which decides from the message between a network dialog and signing out.
     */
    private void signInToTrackWiz(final FirebaseUser user, final int failures) {
        user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    try {
                        // Two-second pause before the token is stored and the lobby opens; an
                        // interrupt is ignored.
                        Thread.sleep(2000);
                    } catch (Exception ignored) {
                    }
                    // The stored token is what FireBaseUserManager holds for later use; it is set
                    // before the backend update and navigation below.
                    FireBaseUserManager.setIdToken(task.getResult().getToken());
                    Log.d("token", "id token received");
                    sendTrackWizBackendRefreshUpdate(user);
                    NavigationHelper.gotoLobby(RegistrationActivity.this);
                    finish();
                } else {
                    Exception e = task.getException();
                    Log.d("failuresCountBefore", Integer.toString(failures));
                    handleFirebaseError(e.getMessage());
                }
            }
        });
    }

    /**
     * Calls EquiStarWebApi.RefreshUser only when the user's email differs, ignoring case, from the
     * "loggedinas" preference or that preference is empty, then stores the email there. An email
     * equal to the stored one apart from case makes no call. Users without an email, such as
     * guests, skip it all. Errors are reported, not thrown.
     */
    private void sendTrackWizBackendRefreshUpdate( FirebaseUser user ) {
        try {
            String email = user.getEmail();
            if ((email != null) && (email.length() > 0)) {
                String loggedInAs = PrefSingleton.getInstance().getPreference("loggedinas", "");
                boolean isLoggingInAs = true;
                if ((loggedInAs != null) && (loggedInAs.length() > 0)) {
                    isLoggingInAs = !loggedInAs.equalsIgnoreCase(email);
                }

                if (isLoggingInAs) {
                    // record the fact that we are logging into trackwiz
                    EquiStarWebApi.RefreshUser(this);
                    PrefSingleton.getInstance().writePreference("loggedinas", email);
                }
            }
        }
        catch( Exception ex ) {
            UtilityHelper.report(ex);
        }

    }

    /**
     * Validates both inputs, locks the dialog and signs in with Firebase. errors counts earlier
     * network failures for this same attempt and shapes the status text: "Logging in..." for 0,
     * "Attempt 2..." for 1. An empty or null email is reported first, so a missing password is
     * only mentioned once an email is present.
     */
    public void attemptSignin(final String email, final String password, final Dialog dialog, final boolean fromRegister, final int errors) {
        if (email == null || email.length() == 0) {
            Toast.makeText(this, "Please set your email before logging in.", Toast.LENGTH_LONG).show();
        } else {
            if (password == null || password.length() == 0) {
                Toast.makeText(this, "Please set your password before logging in.", Toast.LENGTH_LONG).show();
            } else {
                final ProgressBar progress_bar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
                final EditText etEmail = (EditText) dialog.findViewById(R.id.etEmail);
                final EditText etPassword = (EditText) dialog.findViewById(R.id.etPassword);
                final TextView tvError = (TextView) dialog.findViewById(R.id.tvError);
                final TextView tvReset = (TextView) dialog.findViewById(R.id.tvReset);
                final TextView tvSignin = (TextView) dialog.findViewById(R.id.tvSignin);

                // Locks every input and cancellation while a request is pending; the unverified
                // branch and both failure branches below unlock them again, and a scheduled retry
                // keeps them locked.
                tvSignin.setEnabled(false);
                etPassword.setEnabled(false);
                etEmail.setEnabled(false);
                tvReset.setEnabled(false);
                dialog.setCancelable(false);
                tvError.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.VISIBLE);
                tvError.setTextColor(this.getResources().getColor(R.color.equiBase_blue));
                tvError.setText( errors > 0 ? String.format("Attempt %d...", errors + 1 ) : "Logging in..." );
                tvError.setVisibility(View.VISIBLE);

                mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            // Check if email verified
                            if (user.isEmailVerified()) {
                                tvError.setText("Success");
                                tvError.setTextColor(getResources().getColor(R.color.equiBase_green));
                                progress_bar.setVisibility(View.GONE);
                                Log.d(TAG, "signInWithEmail:success");
                                // A verified email login goes to the registration-options screen,
                                // not the lobby, and this activity is not finished here.
                                NavigationHelper.gotoRegOptionsActivity(RegistrationActivity.this);
                                dialog.dismiss();
                            } else {
                                // prompt user that their email not verified then put textview back for retry
                                displayEmailVerificationReminder(email);
                                // Unlocks the dialog so the user can retry after verifying.
                                tvSignin.setEnabled(true);
                                etPassword.setEnabled(true);
                                etEmail.setEnabled(true);
                                tvReset.setEnabled(true);
                                tvError.setVisibility(View.GONE);
                                dialog.setCancelable(true);
                                progress_bar.setVisibility(View.GONE);
                            }

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.e(TAG, "attemptSignin:failure", task.getException());
                            // Network failures are retried with a growing pause of errors + 1
                            // seconds, posted so that the main thread keeps running. The waits are
                            // 1, 2, 3 and 4 seconds for errors 0 through 3, so at most five
                            // attempts and ten seconds of waiting before the exhausted branch below
                            // runs. Any other failure is reported at once.
                            if( (task.getException() instanceof FirebaseNetworkException ) && ( errors <= 3 ) ) {
                                int secondsToWait = errors + 1;
                                // The Handler binds to the calling thread's looper, which is the
                                // main thread because this listener was registered with the
                                // activity.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RegistrationActivity.this.attemptSignin( email, password, dialog, fromRegister, errors + 1 );
                                    }
                                }, secondsToWait * 1000 );
                            }
                            else if (task.getException() instanceof FirebaseNetworkException) {
                                // network retries exhausted, re-enable the dialog
                                tvSignin.setEnabled(true);
                                etPassword.setEnabled(true);
                                etEmail.setEnabled(true);
                                tvReset.setEnabled(true);
                                progress_bar.setVisibility(View.GONE);
                                dialog.setCancelable(true);
                                tvError.setTextColor(getResources().getColor(R.color.equiBaseRed));
                                tvError.setText("Login Failed. Check your network connection.");
                                tvError.setVisibility(View.VISIBLE);
                            }
                            else {
                                // re-enable the dialog for another attempt
                                tvSignin.setEnabled(true);
                                etPassword.setEnabled(true);
                                etEmail.setEnabled(true);
                                tvReset.setEnabled(true);
                                progress_bar.setVisibility(View.GONE);
                                dialog.setCancelable(true);
                                tvError.setTextColor(getResources().getColor(R.color.equiBaseRed));
                                tvError.setText("Login failed, please double check your email and password.");
                                tvError.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }



    /**
     * Hides the form and opens the Google account picker; callers block input themselves before
     * calling this.
     */
    public void googleSignIn() {
        mainContent.setVisibility(View.GONE);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_REQUEST_CODE);
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential. On success it refreshes the
     * ID token and opens the registration-options screen, finishing this one; on a token error it
     * only restores the form. Sign-in failures log out of Facebook, restore the form and branch on
     * the exception type.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success");
                        FirebaseUser user = mAuth.getCurrentUser();
                        System.out.println(user.isEmailVerified());
                        user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(@NonNull Task<GetTokenResult> task) {
                                if (task.isSuccessful()) {
                                    ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                                    NavigationHelper.gotoRegOptionsActivity(RegistrationActivity.this);
                                    finish();
                                } else {
                                    mainContent.setVisibility(View.VISIBLE);
                                    ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                                }
                            }
                        });
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                        LoginManager.getInstance().logOut();
                        mainContent.setVisibility(View.VISIBLE);
                        ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                        try {
                            throw task.getException();
                        } catch (FirebaseAuthInvalidCredentialsException e) {
                        } catch (FirebaseAuthUserCollisionException e) {
                            // A collision means the email already belongs to an account with
                            // another provider, so the flow switches straight to Google sign-in
                            // and blocks input again.
                            Toast.makeText(RegistrationActivity.this, "Email already linked. Please try different sign in method.", Toast.LENGTH_LONG).show();
                            ViewHelper.disableUserInteraction( spinner, RegistrationActivity.this);
                            googleSignIn();
                            AppEventLogger.logCompletedRegistrationEvent("google");
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            });
    }

    /**
     * Google results are picked out by request code; every result, including Google's, is also
     * passed to mCallbackManager, which is how the Facebook LoginButton receives its outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_REQUEST_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * getResult throws ApiException when the picker failed or was cancelled, so both cases show
     * the same toast and restore the form.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            firebaseAuthWithGoogle(account);
        } catch (ApiException e) {
            Toast.makeText(this, "There was an error while signing in with Google-Login.", Toast.LENGTH_LONG).show();
            mainContent.setVisibility(View.VISIBLE);
            ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
        }
    }

    /**
     * Builds a Firebase credential from the Google ID token alone (null access token). Input is
     * re-enabled as soon as the call completes, before success or failure is known. Success goes
     * through signInToTrackWiz, which can close this screen.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                    if (task.isSuccessful()) {
                        Log.d(TAG, "signInWithCredential:success");
                        FirebaseUser user = mAuth.getCurrentUser();
                        Log.i(TAG, "signInWithGoogle:success");
                        // Like email sign-in, the ID token is stored before the lobby opens.
                        signInToTrackWiz(user, 0);
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                        // Only the form comes back on failure; no message is shown beyond the log.
                        mainContent.setVisibility(View.VISIBLE);
                    }
                }
        });
    }

    /**
     * Shows the password reset dialog, prefilled only when a non-empty email was passed. Send
     * requires text in the field. On success the dialog closes; on failure it stays open so the
     * address can be corrected.
     */
    public void forgotPasswordDialog(CharSequence email) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_resetpassword);

        final EditText email_dialog = (EditText) dialog.findViewById(R.id.etEmail);
        if (email != null) {
            if (email.length() > 0) {
                email_dialog.setText(email);
            }
        }
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvSend = dialog.findViewById(R.id.tvSend);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() here is the length of the field's text, so an empty field shows the
                // "Please set your email." toast instead of calling Firebase.
                if (email_dialog != null && email_dialog.length() != 0) {
                    FirebaseAuth.getInstance().sendPasswordResetEmail(email_dialog.getText().toString())
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "Email sent.");
                                        Toast.makeText(RegistrationActivity.this, "Email Sent", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(RegistrationActivity.this, "Email not recognized. ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    Toast.makeText(RegistrationActivity.this, "Please set your email.", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * FireBaseUserManager judges from the message text whether the failure is a connectivity
     * problem. If so, the network dialog is shown and the session kept. Otherwise it signs out,
     * finishes this screen and opens the registration-options screen.
     */
    private void handleFirebaseError(String firebaseError) {
        if (FireBaseUserManager.firebaseHasinternetConnectionError(firebaseError)) {
            showNetworkProblemDialog();
        } else {
            mAuth.signOut();
            // finish only schedules closing, so the navigation and toast below still run.
            finish();
            NavigationHelper.gotoRegOptionsActivity(this);
            Toast.makeText(this, "Sign in failed", Toast.LENGTH_SHORT).show();
            mainContent.setVisibility(View.VISIBLE);
            ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
        }
    }

//    Displaying Confirmation Messages
    private void displayEmailConfirmation(final String email) {
        // After registration, Cancel clears the form and opens the login dialog prefilled with the
        // new email; Open Mailbox launches the device's email app. The dismiss listener re-enables
        // the input that createNewUser blocked.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Email Confirmation");
        builder.setMessage(
                "A verification email has been sent to " + email + "\n\n" +
                        "Search for email titled \"TrackWiz Verification\".\n\n" +
                        "Please verify your account before you log in."
        );
        // Cancel
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                registrationName.setText("");
                registrationEmail.setText("");
                registrationPassword.setText("");
                // The password is not carried over, so the user must type it again after
                // verifying.
                showLoginDialog(email, null, true);
            }
        });
        // Open Mailbox
        builder.setPositiveButton("Open Mailbox", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // ACTION_MAIN with the email category opens the default mail app's main screen,
                // not a specific message.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                startActivity(intent);
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every dismissal, whichever button closed the dialog.
                ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
            }
        });
        builder.create().show();
    }

    /**
     * Reminds an unverified user, offering to resend the mail or open the mail app; dismissal
     * re-enables input either way.
     */
    private void displayEmailVerificationReminder(String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Email Confirmation");
        builder.setMessage(
                email + " has not been verified yet.\n\n" +
                        "Please verify your account before you log in."
        );
        builder.setNegativeButton("Resend Email", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Resending relies on the user still being signed in, which holds for both callers
                // of this reminder.
                sendVerificationEmail();
            }
        });
        // Open Mailbox
        builder.setPositiveButton("Open Mailbox", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                startActivity(intent);
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
            }
        });
        builder.create().show();
    }

//    Disabling Back Button
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

//    Async Task
    private class AnonSignIn extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground only starts the Firebase call and returns at once; the listener,
            // bound to the activity, runs later on the main thread. onPostExecute therefore fires
            // before the sign-in finishes.
            mAuth.signInAnonymously()
            .addOnCompleteListener(RegistrationActivity.this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInAnonymously:success");
                        final FirebaseUser user = mAuth.getCurrentUser();
                        // Forces a fresh token for the new guest, then stores it, opens the lobby
                        // and finishes, as signInToTrackWiz does, but without the backend refresh.
                        user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(@NonNull Task<GetTokenResult> task) {
                                if (task.isSuccessful()) {
                                    try {
                                        // Wait two seconds before going to the lobby
                                        Thread.sleep(2000);
                                    } catch (Exception ignored){}
                                    FireBaseUserManager.setIdToken(task.getResult().getToken());
                                    NavigationHelper.gotoLobby(RegistrationActivity.this);
                                    ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                                    finish();
                                } else {
                                    Log.w(TAG, "getIdToken:failure", task.getException());
                                    mainContent.setVisibility(View.VISIBLE);
                                    ViewHelper.enableUserInteraction( spinner, RegistrationActivity.this);
                                }
                            }
                        });
                    } else {
                        // The exception's toString, not its message, is what handleFirebaseError
                        // inspects for a connectivity error.
                        handleFirebaseError(task.getException().toString());
                    }
                }
            });
            return null;
        }
        @Override
        protected void onPreExecute() {}
        @Override
        protected void onPostExecute(Void res) {}
        @Override
        protected void onProgressUpdate(Void... values) {}
    }


}
