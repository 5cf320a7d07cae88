/*
 * Holding screen for a signed-in user whose email address is not yet verified. It shows the
 * account email and offers to resend the verification mail or log out. While the screen is
 * resumed, a Timer checks every 2 seconds on the UI thread whether the address has been verified;
 * once it has, polling stops, the app returns to registration options and this screen closes. Both
 * the back key and the logout link ask for confirmation, then sign out, clear the cached profile
 * and return to registration options.
 */
package com.norbevik.trackwiz.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Timer;
import java.util.TimerTask;

public class UnverifiedEmailActivity extends AppCompatActivity {

    /**
     * Set in onCreate, which runs before onResume starts polling, so checkIdUserIsVerified can
     * rely on it.
     */
    private FirebaseAuth mAuth;

    /**
     * A new Timer is created on each resume. It is cancelled and set to null on pause or once
     * verification succeeds.
     */
    private Timer timer;

    // Polls every 2 seconds whether the user's email has been verified.
    private void checkVerification()
    {
        // The first check runs with no delay and then repeats every 2000 ms on the Timer's own
        // background thread.
        timer = new Timer();
        timer.schedule( new TimerTask()
        {
            public void run()
            {
                // Moves each check onto the main thread, where navigation and finish() are called
                // and where the timer field is also changed.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        checkIdUserIsVerified();
                        Log.d("Timer", "Verify check request");
                    }
                });
            }
        }, 0, 2000 );
    }

    protected void onPause()
    {
        super.onPause();

        // The timer may already be null if verification succeeded before this pause.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    protected void onResume()
    {
        super.onResume();
        // Polling restarts on every resume, including the first one after onCreate.
        checkVerification();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_notverified);

        mAuth = FirebaseAuth.getInstance();
        TextView resendEmail = findViewById(R.id.resendEmail);
        TextView emailView = findViewById(R.id.tvEmail);
        TextView logoutView = findViewById(R.id.logout);

        resendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();

            }
        });

        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UnverifiedEmailActivity.this);
                alertDialogBuilder.setMessage("Are you sure you want to go back? This will log you out of this account.");
                alertDialogBuilder.setPositiveButton("Log Out", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        logOutAndReturn();
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", null);
                alertDialogBuilder.show();
            }
        });

        try
        {
            FirebaseUser user = mAuth.getCurrentUser();
            if (user == null)
            {
                // Shows a dash when no user is signed in.
                emailView.setText("-");
            }
            else
            {
                emailView.setText(user.getEmail());
            }
        }
        catch (Exception ex)
        {
            UtilityHelper.report(ex);
        }
    }

    public void sendEmail()
    {
        try
        {
            // Sets the shared UserManager.mAuth rather than this screen's mAuth. user is final so
            // the completion callback can read its email.
            UserManager.mAuth = FirebaseAuth.getInstance();
            final FirebaseUser user = UserManager.mAuth.getCurrentUser();
            if (user == null)
            {
                // With no user, no email is sent, and the message says so.
                Toast.makeText(this, "No signed-in account, so the verification email could not be sent.", Toast.LENGTH_LONG).show();
            }
            else
            {
                // The activity-scoped listener is removed by the Tasks library when this activity
                // stops, so a result that arrives later shows no toast.
                user.sendEmailVerification().addOnCompleteListener(this, new OnCompleteListener()
                {
                    public void onComplete(Task task)
                    {
                        if (task.isSuccessful())
                        {
                            Toast.makeText(UnverifiedEmailActivity.this, "Verfication email sent to " + user.getEmail(), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Log.e("Email Registration -", "failed to send email", task.getException());
                            Toast.makeText(UnverifiedEmailActivity.this, "Failed to send verification email.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        catch (Exception ex)
        {
            UtilityHelper.report(ex);
        }
    }

    private void checkIdUserIsVerified()
    {
        try
        {
            FirebaseUser user = mAuth.getCurrentUser();
            if (user != null)
            {
                // reload() starts an asynchronous refresh that is not awaited. isEmailVerified
                // reads the currently cached state, so a verification made elsewhere is seen on a
                // later poll, once a reload has finished.
                user.reload();
                if (user.isEmailVerified())
                {
                    // Stops polling before leaving, so no further checks run after navigation.
                    // onPause then finds the timer already null.
                    timer.cancel();
                    timer = null;
                    NavigationHelper.gotoRegOptionsActivity(this);
                    finish();
                }
            }
        }
        catch (Exception ex)
        {
            UtilityHelper.report(ex);
        }
    }

    /**
     * super is never called, so back only leaves this screen through the Log Out confirmation.
     */
    public void onBackPressed()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure you want to go back? This will log you out of this account.");
        alertDialogBuilder.setPositiveButton("Log Out", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                logOutAndReturn();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);
        alertDialogBuilder.show();
    }

    /**
     * Signs out of Firebase, drops the cached profile and returns to registration options. If any
     * step throws, the error is reported and this screen stays open.
     */
    private void logOutAndReturn()
    {
        try
        {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            auth.signOut();
            HorseProvider.clearUserProfile();
            NavigationHelper.gotoRegOptionsActivity(this);
            finish();
        }
        catch(Exception ex)
        {
            UtilityHelper.report(ex);
        }
    }
}
