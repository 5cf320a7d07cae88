/*
 * Shows the ticket-scan-completed layout when the screen is created; there is no other behaviour.
 */
package com.norbevik.trackwiz.Activities;

import android.os.Bundle;

import com.norbevik.trackwiz.R;

public class TicketScanCompletedActivity extends TrackWizActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_scan_completed);
    }
}
