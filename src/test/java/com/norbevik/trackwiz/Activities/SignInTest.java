/*
 * Walks through the launch and sign-in flows on Robolectric. The covered paths are the splash
 * sound and five-second hand-off, guest sign-in online and offline, resuming a saved session,
 * creating an email account, and verification reminders. It also covers password reset, input
 * validation messages, the two social sign-ins, the unverified-email screen, and the privacy and
 * terms links. Most tests start from options(), which signs out and marks the user as logged out
 * so the registration options show instead of a guest going straight on. next() waits for a screen
 * to start another one and follows it, and its 20000 limit lets slower chains finish. exitStatus
 * catches a process exit so the close button on the network dialog can be tested without ending
 * the run.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.PrefSingleton;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;

public class SignInTest extends AppHarness {

    /**
     * Seven characters, which clears the six-character minimum tested in
     * wrongInputGetsTheCodesOwnMessages.
     */
    private static final String PASSWORD = "secret1";

    @Test
    public void launchPlaysTheSoundAndOpensTheOptionsAfterFiveSecondsWithNotificationExtrasHandedOn() {
        // A one-slot array lets the create listener hand out the player the splash makes.
        MediaPlayer[] sound = new MediaPlayer[1];
        // Every data source gets an empty MediaInfo, so the shadow player can prepare whatever
        // sound the splash loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("deeplink", "3").putExtra("trackId", "11").putExtra("raceId", "1123");
        SplashActivity splash = start(SplashActivity.class, push);
        // The splash has to pass the launch intent's extra keys on to HorseProvider unchanged.
        assertEquals(push.getExtras().keySet(), HorseProvider.keySet);
        advance(100);
        assertTrue(sound[0].isPlaying());
        // Only the left channel volume is checked, within a tolerance of 0.001.
        assertEquals(0.0485f, shadowOf(sound[0]).getLeftVolume(), 0.001f);
        // With 4900 passed in total nothing may have started yet; the next 100 reaches 5000, and
        // only then is the registration screen started.
        advance(4800);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        advance(100);
        assertTrue(follow(splash) instanceof RegistrationActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aGuestGoesToTheLobbyOnItsOwnOrByTheGuestButton() {
        // From this state the options screen signs in as a guest by itself, with no tap needed.
        HorseProvider.resetUserLoggedOut();
        assertTrue(next(start(RegistrationActivity.class)) instanceof LobbyActivity);
        FirebaseUser guest = FirebaseAuth.getInstance().getCurrentUser();
        assertTrue(guest.isAnonymous());
        // An anonymous sign-in still has to yield a non-empty ID token.
        assertTrue(FireBaseUserManager.getFirebaseIdToken().length() > 0);

        // A guest who chose to register: the old anonymous session ends and the options show.
        HorseProvider.userLoggedOut();
        RegistrationActivity options = start(RegistrationActivity.class);
        assertTrue(waitFor(() -> options.findViewById(R.id.menu_content).isShown(), 5000));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        options.findViewById(R.id.tvGuest).performClick();
        assertTrue(next(options) instanceof LobbyActivity);
        // Tapping the guest button makes a fresh anonymous user, so its uid differs from the
        // earlier guest's.
        assertNotEquals(guest.getUid(), FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void offlineTheGuestSignInShowsTheNetworkDialogThatRetriesFromTheOptionsOrCloses() {
        HorseProvider.resetUserLoggedOut();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // The live network info is kept so it can be put back; setting null makes the app see no
        // connection.
        NetworkInfo online = manager.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        RegistrationActivity options = start(RegistrationActivity.class);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog problem = ShadowDialog.getLatestDialog();
        // The network dialog cannot be dismissed, so the user must choose retry or close.
        assertFalse(shadowOf(problem).isCancelable());
        connectivity.setActiveNetworkInfo(online);
        problem.findViewById(R.id.tvRetry).performClick();
        assertFalse(problem.isShowing());
        // Retrying from the options takes two screen starts to reach the lobby.
        assertTrue(next(next(options)) instanceof LobbyActivity);

        connectivity.setActiveNetworkInfo(null);
        start(RegistrationActivity.class);
        // The lobby left behind may show its own prompt meanwhile, so look for the network dialog.
        assertTrue(waitFor(() -> dialogWith(R.id.tvClose) != null, 5000));
        // Closing from the network dialog ends the process with status 0, which exitStatus records
        // and stops.
        assertEquals(0, exitStatus(() -> dialogWith(R.id.tvClose).findViewById(R.id.tvClose).performClick()));
    }

    @Test
    public void aSavedSessionResumesStraightToTheLobbyOnTheNextLaunch() {
        account("resume@example.com", true);
        SplashActivity splash = start(SplashActivity.class);
        // 5000 matches the splash delay checked in the first test.
        advance(5000);
        assertTrue(next(follow(splash)) instanceof LobbyActivity);
        // The resumed session records the signed-in email under the "loggedinas" preference.
        assertEquals("resume@example.com", PrefSingleton.getInstance().getPreference("loggedinas", ""));
    }

    @Test
    public void creatingAnAccountSendsTheMailAndCancelOpensTheLoginWithTheEmail() {
        RegistrationActivity options = options();
        fill(options.findViewById(R.id.etRegistration), "Ann Lee");
        fill(options.findViewById(R.id.etEmail), "ann@example.com");
        fill(options.findViewById(R.id.etPassword), PASSWORD);
        options.findViewById(R.id.tvCreate).performClick();
        assertTrue(waitFor(() -> "Verification email sent.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(confirmation).startsWith("A verification email has been sent to ann@example.com"));
        // The negative button of the confirmation opens the login dialog with the new email
        // already filled in.
        click(confirmation, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("ann@example.com", textOf(ShadowDialog.getLatestDialog(), R.id.etEmail));
        // The verification link must be clickable for this address, so the account exists and a
        // mail was sent.
        assertTrue(FirebaseAuth.clickEmailVerificationLink("ann@example.com"));
    }

    @Test
    public void emailSignInRemindsTheUnverifiedAndLetsTheVerifiedIn() {
        account("bo@example.com", false);
        RegistrationActivity options = options();
        Dialog login = login(options, "bo@example.com", PASSWORD);
        // The reminder comes as a new dialog, so the wait is for any latest dialog other than the
        // login one.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != login, 5000));
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(reminder).startsWith("bo@example.com has not been verified yet."));
        // The reminder's negative button sends the verification mail again.
        click(reminder, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(waitFor(() -> "Verification email sent.".equals(ShadowToast.getTextOfLatestToast()), 5000));

        assertTrue(FirebaseAuth.clickEmailVerificationLink("bo@example.com"));
        // A connection that drops at the tap is tried again a second later, without freezing.
        ConnectivityManager manager = (ConnectivityManager) options.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        login.findViewById(R.id.tvSignin).performClick();
        // The tap is handled while offline; idle runs the queued tasks, and the app must not
        // block.
        idle();
        connectivity.setActiveNetworkInfo(online);
        // The retry one second later finds the connection back and signs in.
        advance(1000);
        assertTrue(next(next(options)) instanceof LobbyActivity);
        // The login dialog's error line reads "Success" once sign-in goes through.
        assertEquals("Success", textOf(login, R.id.tvError));
    }

    @Test
    public void aForgottenPasswordIsResetFromTheLoginDialog() {
        account("cy@example.com", false);
        RegistrationActivity options = options();
        options.findViewById(R.id.ivLogin).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        fill(login.findViewById(R.id.etEmail), "cy@example.com");
        login.findViewById(R.id.tvReset).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        // Opening the reset dialog closes the login dialog and copies the typed email into the new
        // one.
        assertFalse(login.isShowing());
        assertEquals("cy@example.com", textOf(reset, R.id.etEmail));
        reset.findViewById(R.id.tvSend).performClick();
        assertTrue(waitFor(() -> "Email Sent".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(reset.isShowing());
    }

    @Test
    public void wrongInputGetsTheCodesOwnMessages() {
        account("dee@example.com", false);
        RegistrationActivity options = options();
        // Each row holds a full name, an email, a password and the toast expected for it: a
        // two-letter name, an email with no @, a five-character password, and the address of the
        // existing account.
        String[][] creates = {
                {"Al", "al@example.com", PASSWORD, "Full name must contain at least 3 Letters. Numbers or special characters not allowed."},
                {"Ann Lee", "ann.example.com", PASSWORD, "Wrong e-mail format (ie. horse@mail.example)."},
                {"Ann Lee", "ann@example.com", "12345", "Password needs to be at least 6 characters."},
                {"Ann Lee", "dee@example.com", PASSWORD, "dee@example.com is linked to an account."}};
        for (String[] create : creates) {
            fill(options.findViewById(R.id.etRegistration), create[0]);
            fill(options.findViewById(R.id.etEmail), create[1]);
            fill(options.findViewById(R.id.etPassword), create[2]);
            options.findViewById(R.id.tvCreate).performClick();
            // The row is the failure message, so a mismatch shows which input failed.
            assertTrue(Arrays.toString(create), waitFor(() -> create[3].equals(ShadowToast.getTextOfLatestToast()), 5000));
        }

        // This dialog, with its blank email, is kept so its reset link can be used later.
        Dialog empty = login(options, "", PASSWORD);
        assertEquals("Please set your email before logging in.", ShadowToast.getTextOfLatestToast());
        login(options, "dee@example.com", "");
        assertEquals("Please set your password before logging in.", ShadowToast.getTextOfLatestToast());
        Dialog wrong = login(options, "dee@example.com", "wrong1");
        assertTrue(waitFor(() -> "Login failed, please double check your email and password.".equals(textOf(wrong, R.id.tvError)), 5000));

        empty.findViewById(R.id.tvReset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSend).performClick();
        assertEquals("Please set your email.", ShadowToast.getTextOfLatestToast());
        fill(ShadowDialog.getLatestDialog().findViewById(R.id.etEmail), "nobody@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSend).performClick();
        // The toast must match exactly, including the trailing space.
        assertTrue(waitFor(() -> "Email not recognized. ".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void facebookSignInGoesOnToTheLobby() {
        RegistrationActivity options = options();
        // The connection drops after the credential sign-in, so the token can't be had.
        ConnectivityManager manager = (ConnectivityManager) options.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        options.findViewById(R.id.ivFacebook).performClick();
        // Main-looper tasks run one at a time until the credential sign-in has made a user, so the
        // connection can be cut right after that step.
        while (FirebaseAuth.getInstance().getCurrentUser() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        connectivity.setActiveNetworkInfo(null);
        // With no connection the token step cannot finish; the options must stay shown and take
        // touches.
        idle();
        assertTrue(options.findViewById(R.id.menu_content).isShown());
        assertTrue(touchable(options));
        connectivity.setActiveNetworkInfo(online);
        options.findViewById(R.id.ivFacebook).performClick();
        // After the connection returns, a second tap gets through two screen starts to the lobby.
        assertTrue(next(next(options)) instanceof LobbyActivity);
        assertEquals("facebook.tester@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    @Config(qualifiers = "h1400dp")
    public void googleSignInAfterALogOutOpensARaceCardAsThatUser() {
        signUp("before@example.com");
        Activity settings = openFromDrawer(R.id.llSettings);
        settings.findViewById(R.id.buttonLogOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Confirming log-out leads to the registration screen, which is then used for the sign-in.
        RegistrationActivity options = (RegistrationActivity) follow(settings);
        assertTrue(waitFor(() -> options.findViewById(R.id.menu_content).isShown(), 5000));
        options.findViewById(R.id.ivGoogle).performClick();
        Intent picker = shadowOf(options).getNextStartedActivityForResult().intent;
        // The result for the picker intent is built by GoogleSignInActivity.answer and fed back as
        // RESULT_OK.
        shadowOf(options).receiveResult(picker, Activity.RESULT_OK, GoogleSignInActivity.answer(picker));
        assertTrue(next(options) instanceof LobbyActivity);
        assertEquals("google.tester@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        MainActivity card = openRaceCard("Pine Hollow Raceway");
        card.findViewById(R.id.llChat).performClick();
        // The race card's chat row opens the chat as the user who just signed in.
        assertTrue(follow(card) instanceof ChatActivity);
    }

    @Test
    public void theUnverifiedEmailScreenResendsMovesOnOnceVerifiedAndAsksBeforeLogout() {
        account("eve@example.com", false);
        UnverifiedEmailActivity screen = start(UnverifiedEmailActivity.class);
        assertEquals("eve@example.com", textOf(screen, R.id.tvEmail));
        screen.findViewById(R.id.resendEmail).performClick();
        assertTrue(waitFor(() -> "Verfication email sent to eve@example.com".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(FirebaseAuth.clickEmailVerificationLink("eve@example.com"));
        // Once the link is clicked, the screen itself notices and moves on to the registration
        // screen.
        assertTrue(next(screen) instanceof RegistrationActivity);

        account("fay@example.com", false);
        UnverifiedEmailActivity again = start(UnverifiedEmailActivity.class);
        again.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to go back? This will log you out of this account.", message(ask));
        // The negative answer to the back-press question keeps the user signed in.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        again.findViewById(R.id.logout).performClick();
        // The logout button asks the same way; the positive answer signs out and returns to
        // registration.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(follow(again) instanceof RegistrationActivity);
    }

    @Test
    public void privacyPolicyAndTermsOpenTheirLinksFromTheOptionsAndTheSubscriptionScreen() {
        linksOpen(options());
        // The subscription screen is opened as a guest, so a user is signed in.
        signInAsGuest();
        linksOpen(start(SubscriptionActivity.class));
    }

    /** The registration options, as a user who logged out sees them. */
    private static RegistrationActivity options() {
        // Both steps are needed: with only a sign-out, the screen would sign in a guest by itself
        // (see the guest test) instead of showing the menu.
        FirebaseAuth.getInstance().signOut();
        HorseProvider.userLoggedOut();
        RegistrationActivity options = start(RegistrationActivity.class);
        assertTrue(waitFor(() -> options.findViewById(R.id.menu_content).isShown(), 5000));
        return options;
    }

    /** An email account made earlier; it is the one signed in. */
    private static void account(String email, boolean verified) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Creating the user also signs it in, so later code sees it as the current user.
        waitFor(auth.createUserWithEmailAndPassword(email, PASSWORD)::isComplete, 5000);
        if (verified) {
            waitFor(auth.getCurrentUser().sendEmailVerification()::isComplete, 5000);
            FirebaseAuth.clickEmailVerificationLink(email);
            // Reloading makes the current user object take up the verified state set by the
            // clicked link.
            waitFor(auth.getCurrentUser().reload()::isComplete, 5000);
        }
    }

    /** Opens the login dialog, types the email and password and taps Sign in. */
    private static Dialog login(RegistrationActivity options, String email, String password) {
        options.findViewById(R.id.ivLogin).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        fill(login.findViewById(R.id.etEmail), email);
        fill(login.findViewById(R.id.etPassword), password);
        login.findViewById(R.id.tvSignin).performClick();
        // The dialog is returned so callers can read its error line or reuse its reset link.
        return login;
    }

    /** Waits for the activity to start the next one and starts it. */
    private static Activity next(Activity from) {
        // The 20000 limit gives sign-in chains more time than the usual 5000.
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 20000));
        return follow(from);
    }

    private static void linksOpen(Activity screen) {
        screen.findViewById(R.id.tvPrivacy).performClick();
        Intent privacy = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The expected addresses come from the string resources, so the check follows whatever
        // they hold.
        assertEquals(screen.getString(R.string.privacy_policy), privacy.getDataString());
        screen.findViewById(R.id.tvTOS).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(screen.getString(R.string.terms_of_use), terms.getDataString());
    }

    /** Runs the action and returns the status it ends the process with, stopping it there. */
    @SuppressWarnings("removal")
    private static int exitStatus(Runnable action) {
        // The holder stays -1 when the action never tries to exit; an array is used because the
        // anonymous class can only change state held in an effectively final variable.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing here stops System.exit before the process ends, and the thrown
                // exception unwinds back to the try below.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException stopped) {
            // the process would have ended here
        } finally {
            // The manager is removed even if the action fails, so later tests can exit normally.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the queued click handling before the caller checks its result.
        idle();
    }

    private static void fill(TextView field, String text) {
        field.setText(text);
    }

    private static String message(AlertDialog dialog) {
        // AlertDialog shows its message text in the platform's android.R.id.message view.
        return textOf(dialog, android.R.id.message);
    }
}
