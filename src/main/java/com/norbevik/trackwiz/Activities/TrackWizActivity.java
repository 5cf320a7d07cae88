/*
 * Base screen that the app's activities extend: it checks for a login token on create, runs
 * registered repeating tasks only while the screen is resumed, and shows a network-problem dialog
 * when HorseProvider reports a failure. Tasks are added with registerTrackWizTask, started by
 * onResume and stopped by onPause, so a task runs only between those two events. The noInternet
 * flag and networkDialog together allow one network dialog at a time; dismissing the dialog, or
 * resuming the screen, clears both. mResumedActivity is static and points at whichever instance
 * most recently resumed and has not yet paused.
 */
package com.norbevik.trackwiz.Activities;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.Interfaces.INetworkRequestProblem;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;

import java.util.ArrayList;
import java.util.List;

public class TrackWizActivity extends AppCompatActivity {

    // User Tasks to execute every 'n' seconds.
    private class TrackWizTimedTask {
        /**
         * Handler() with no arguments binds to the Looper of the thread that creates it.
         * registerTrackWizTask replaces this one with a new Handler.
         */
        public Handler mHandler = new Handler();
        /**
         * mUserTask is the caller's work. mRunTask wraps it and re-posts itself, and it is rebuilt
         * on every startTask.
         */
        public Runnable mRunTask = null, mUserTask = null;
        public boolean mStartImmediate = false;
        public long mDelay = 10000;
        /**
         * Guards against starting or pausing twice. The running wrapper also reads it to decide
         * whether to schedule another run.
         */
        public boolean mAwake = false;

        /**
         * Removing the pending callback and clearing mAwake both end the chain. A run already in
         * progress sees mAwake false in its finally block and does not re-post.
         */
        public void pauseTask() {
            if (mAwake == false) {
                Log.i("FSC", "startTask: Already Paused.");
                return;
            }
            Log.i("FSC", "pauseTask");
            mAwake = false;
            mHandler.removeCallbacks(mRunTask);
        }

        /**
         * With immediatePost the first run comes after 1 ms; otherwise it waits mDelay. Later runs
         * are posted mDelay after the previous run finishes, so with delay 5000 and a run that
         * takes 200 ms, runs start about 5.2 s apart.
         */
        public void startTask(boolean immediatePost) {
            if (mAwake == true) {
                Log.i("FSC", "startTask: Already started.");
                return;
            }
            Log.i("FSC", "startTask");
            mAwake = true;

            mRunTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // A throwing task is reported and the finally block still re-posts, so one
                        // failure does not end the schedule.
                        mUserTask.run();
                    } catch (Exception e) {
                        UtilityHelper.report(e);
                    } finally {
                        if (mAwake == true && mHandler != null)
                            mHandler.postDelayed(mRunTask, mDelay);
                    }
                }
            };

            // We do this just to kick-off our timed task.
            mHandler.postDelayed(mRunTask, immediatePost ? 1 : mDelay);
        }
    }

    /**
     * Only grows. Registering the same Runnable twice creates two independent timed tasks, and
     * each of them runs it.
     */
    private List<TrackWizTimedTask> mTaskList = new ArrayList<>();
    /**
     * Read in onCreate after super.onCreate, so a subclass must set it before that call, for
     * example in a field initializer, for the token check to be skipped.
     */
    protected boolean mIsRegistrationActivity = false;
    // The screen the user is on, for a push that arrives while the app runs.
    public static TrackWizActivity mResumedActivity = null;

    /**
     * True while a callback-triggered network dialog is up. It blocks further dialogs and is reset
     * by the dialog's dismiss listener and by onResume.
     */
    boolean noInternet = false;
    AlertDialog networkDialog = null;

    // Allows user to register a runnable to be executed periodically. These user tasks
    // will be paused/resumed on the onResume/onPause events.
    protected void registerTrackWizTask(Runnable userTask, int delay, boolean immediatePost) {
        Log.i("FSC", "registerTrackWizTask");
        // Tasks start only from onResume. A task registered in onCreate starts at the first
        // resume; one registered later waits for the next resume.
        TrackWizTimedTask timedTask = new TrackWizTimedTask();

        timedTask.mHandler = new Handler();
        timedTask.mDelay = delay;
        timedTask.mUserTask = userTask;
        timedTask.mStartImmediate = immediatePost;

        mTaskList.add(timedTask);
    }

    private void resumeTrackWizTasks() {
        Log.i("FSC", "resumeTrackWizTasks");
        try {
            for (TrackWizTimedTask task : mTaskList) {
                task.startTask(task.mStartImmediate);
            }
        } catch (Exception ex) {
            UtilityHelper.report(ex);
        }
    }

    private void pauseTrackWizTasks() {
        Log.i("FSC", "pauseTrackWizTasks");
        try {
            for (TrackWizTimedTask task : mTaskList) {
                task.pauseTask();
            }
        } catch (Exception ex) {
            UtilityHelper.report(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both a null token and an empty token send the user to registration options. finish()
        // only schedules the close, so a subclass's onCreate still runs its remaining lines after
        // this returns.
        if (mIsRegistrationActivity == false) {
            String idToken = FireBaseUserManager.getFirebaseIdToken();
            if (idToken == null || idToken.length() == 0) {
                Log.e("FSC", "TrackWiz does not detect a Firebase auth token - going back to login.");
                NavigationHelper.gotoRegOptionsActivity(this);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumedActivity = this;
        // Dismisses any dialog left over from before and clears noInternet, so a new failure can
        // show a dialog again.
        handleNetworkDialog();

        // Both failure callbacks test and set noInternet, so only one dialog appears until it is
        // dismissed. onInitializedFailed gets the dialog whose Retry button clears the cache and
        // navigates away; noInternet gets the one whose buttons only dismiss it.
        HorseProvider.registerCallback(new INetworkRequestProblem() {
            @Override
            public void onInitializedFailed() {
                if (noInternet == false) {
                    noInternet = true;
                    showNetworkProblemDialog();
                }
            }

            @Override
            public void noInternet() {
                if (noInternet == false) {
                    Log.e("Network", "In callback");
                    noInternet = true;
                    showNetworkProblemDialogNew();
                }
            }

            @Override
            public void onLoggedOut() {

            }
        });

        // Tasks restart on every resume; startTask ignores any task that is already awake.
        resumeTrackWizTasks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so the field only refers to a screen that is between onResume and onPause.
        mResumedActivity = null;
        pauseTrackWizTasks();
    }


    /*VIEW: This view appears when the initial server request fails*/
    protected void showNetworkProblemDialog() {
        final View dialogView = View.inflate(this, R.layout.dialog_networkproblem, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(dialogView).setTitle("")
                .create();

        // Runs however the dialog closes, whether from its buttons or from handleNetworkDialog,
        // and re-arms the noInternet check.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                networkDialog = null;

                noInternet = false;
            }
        });

        networkDialog = alertDialog;

        // Neither the back key nor an outside touch closes it, so only the two buttons do.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        dialogView.findViewById(R.id.tvRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                // The cached HorseProvider data is cleared before the app returns to registration
                // options. This activity itself is not finished here.
                HorseProvider.clearCacheMap();
                NavigationHelper.gotoRegOptionsActivity(TrackWizActivity.this);
            }
        });

        dialogView.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Ends the whole process, not just this screen.
                System.exit( 0 );
            }
        });

        alertDialog.show();
    }

    /**
     * Same layout and non-cancelable setup as showNetworkProblemDialog, but both buttons only
     * dismiss. The dismiss resets noInternet, so the next noInternet callback can show it again.
     */
    protected void showNetworkProblemDialogNew() {
        final View dialogView = View.inflate(this, R.layout.dialog_networkproblem, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(dialogView).setTitle("")
                .create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                networkDialog = null;

                noInternet = false;
            }
        });

        networkDialog = alertDialog;

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        dialogView.findViewById(R.id.tvRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private void handleNetworkDialog()
    {
        noInternet = false;
        if (networkDialog != null)
        {
            networkDialog.dismiss();
        }
    }

    /**
     * Returns false when there is no active network. It returns true only for Wi-Fi, mobile or
     * Ethernet connections, so any other connection type counts as not connected.
     */
    private Boolean isConnectedToInternet()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork == null)
        {
            return false;
        }

        return (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE ||
                activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET);
    }
}
