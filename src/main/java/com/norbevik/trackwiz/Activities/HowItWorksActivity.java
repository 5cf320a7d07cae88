/*
 * Shows a camera preview for scanning a physical ticket and passes each captured photo to text
 * recognition. A press on the take-picture text starts autofocus at the preview's centre, and a
 * tap on the preview starts autofocus where it lands. When a focus ends, the listener takes the
 * picture if it succeeded and refocuses at the centre if it failed, so a picture is taken only
 * after a successful focus. The captured bitmap goes to MlKitHelper and then replaces the preview
 * on screen. Tapping the result, or pressing the take-picture text while the result is showing,
 * brings the preview back unless TicketParseHelper reports that the user has made corrections.
 */
package com.norbevik.trackwiz.Activities;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Adapters.TopHorsesAdapter;
import com.norbevik.trackwiz.Helpers.MlKitHelper;
import com.norbevik.trackwiz.Helpers.TicketParseHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.markers.DefaultAutoFocusMarker;

public class HowItWorksActivity extends TrackWizActivity {

    private String TAG = "AboutActivity -";
    private CameraView camera;
    private TextView tvTakePicture;
    private LinearLayout llInfo;

    private ImageView imageResult;
    private RecyclerView rvHorses;
    private TopHorsesAdapter horseAdapter;
    private MlKitHelper mlKitHleper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_howitworks);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        TextView tvBalance = (TextView) findViewById(R.id.tool_status);
        ImageView toolbarImage = (ImageView) findViewById(R.id.toolbar_image);
        ImageView searchButton = (ImageView) findViewById(R.id.search_button);
        UserManager.updateStatusBar(tvBalance, null, this, toolbarImage);

        camera = findViewById(R.id.camera);
        llInfo = findViewById(R.id.llInfo);
        imageResult = findViewById(R.id.cameraResult);
        mlKitHleper = new MlKitHelper(this);
        tvTakePicture = findViewById(R.id.tvTakePicture);

        TicketParseHelper.assignCameraViews(imageResult, camera);

        imageResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the helper reports user corrections, tapping the result no longer brings
                // the preview back, so the scanned image stays on screen.
                if (!TicketParseHelper.isUserCorrected()) {
                    camera.setVisibility(View.VISIBLE);
                    imageResult.setVisibility(View.GONE);
                }
            }
        });

        // Sets up camera
        camera.setLifecycleOwner(this);
        // A tap only starts autofocus, but onAutoFocusEnd below takes the picture after a
        // successful focus, so one tap on the preview both focuses and captures.
        camera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        camera.setGrid(Grid.DRAW_4X4);
        camera.setUseDeviceOrientation(false);
        camera.setAutoFocusMarker(new DefaultAutoFocusMarker());
        camera.addCameraListener(new CameraListener() {
            public void onPictureTaken(PictureResult result) {
                // The bitmap is bounded to at most 1000 wide by 2000 high before it is used for
                // recognition and display.
                result.toBitmap(1000, 2000,
                        new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                // Recognition is started with the same bitmap that is displayed
                                // next, before the preview is hidden.
                                mlKitHleper.processImageForTextRecognition(bitmap, HowItWorksActivity.this);
                                imageResult.setVisibility(View.VISIBLE);
                                camera.setVisibility(View.GONE);
                                imageResult.setImageBitmap(bitmap);
                            }
                        });
            }

            //Allows onTap camera to focus and take picture
            @Override
            public void onAutoFocusStart(@NonNull PointF point) {
                Log.d("Camera", "Focus at point " + point.toString());
                // These centre values are only logged; they use the view's position in its parent,
                // unlike the view-local centres passed to startAutoFocus elsewhere.
                float centerX = camera.getX() + camera.getWidth() / 2;
                float centerY = camera.getY() + camera.getHeight() / 2;
                Log.d("Camera", "Focus at point center " + centerX + " " + centerY );
            }
            @Override public void onAutoFocusEnd(boolean successful, @NonNull PointF point) {
                Log.d("Camera", "Focus end");
                if (!successful) {
                    Log.d("Camera", "Focus failed");
                    // The integer division happens before the conversion to float, so a width of
                    // 1081 gives 540.0, not 540.5.
                    float centerX = camera.getWidth() / 2;
                    float centerY = camera.getHeight() / 2;
                    // Each failed focus starts another one at the centre, which ends in this
                    // callback again; the picture waits for a focus that succeeds.
                    camera.startAutoFocus(centerX, centerY);
                } else {
                    camera.takePicture();
                }
            }

            @Override
            public void onVideoTaken(VideoResult result) {}
        });
        tvTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TicketParseHelper.isUserCorrected()) {
                    // While the preview is showing, the press only starts focusing, and the
                    // capture follows from onAutoFocusEnd; while the result is showing, the press
                    // just restores the preview.
                    if (camera.getVisibility() == View.VISIBLE) {
                        float centerX = camera.getWidth() / 2;
                        float centerY = camera.getHeight() / 2;
                        // Set before focusing so that the focus from this press is held for 80000
                        // ms before it resets.
                        camera.setAutoFocusResetDelay(80000);
                        camera.startAutoFocus(centerX, centerY);
                    } else {
                        camera.setVisibility(View.VISIBLE);
                        imageResult.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The description is shown automatically only on the first visit, and is then marked as
        // viewed; the info area below reopens it on demand.
        if(!TicketParseHelper.wasPageViewed() ) {
            ViewHelper.displayInfoDialog(this, "Physical Ticket Scanner (BETA)", this.getApplicationContext().getResources().getString(R.string.ticket_scanner_desc));
            TicketParseHelper.setPageViewed();
        }

        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.displayInfoDialog(HowItWorksActivity.this, "Physical Ticket Scanner (BETA)", HowItWorksActivity.this.getApplicationContext().getResources().getString(R.string.ticket_scanner_desc));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow in the toolbar closes this screen instead of moving to a parent; every
        // item, handled or not, still goes to the superclass for the return value.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
