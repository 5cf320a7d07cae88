/*
 * Builds the about screen from resources alone: it makes the layout's toolbar the action bar,
 * fills the toolbar's status text, search button and image through UserManager, and attaches the
 * navigation drawer. It then lists three drawable images in a vertical RecyclerView; nothing is
 * fetched or stored.
 */
package com.norbevik.trackwiz.Activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Adapters.HowItWorksRecyclerAdapter;
import com.norbevik.trackwiz.Helpers.DrawerHelper;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;

/**
 * About screen, opened from the drawer and by the AboutUs deep link: a short description of the
 * app and one image per part of the lobby.
 */
public class AboutActivity extends TrackWizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first; before that every findViewById below returns null.
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView status = findViewById(R.id.tool_status);
        ImageView toolbarImage = findViewById(R.id.toolbar_image);
        UserManager.updateStatusBar(status, (ImageView) findViewById(R.id.search_button), this, toolbarImage);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The toolbar goes to the drawer only after it has become the support action bar.
        DrawerHelper.initializeDrawer(this, toolbar, drawerLayout);

        RecyclerView rvImages = findViewById(R.id.rvImages);
        rvImages.setLayoutManager(new LinearLayoutManager(this));
        // The images are a fixed array of drawable resource ids, so showing another one means
        // adding its id here.
        rvImages.setAdapter(new HowItWorksRecyclerAdapter(new int[]{R.drawable.icon_activetracks, R.drawable.icon_tipsheet, R.drawable.icon_gift}));
    }
}
