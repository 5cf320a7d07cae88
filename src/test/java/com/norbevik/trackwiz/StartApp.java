package com.norbevik.trackwiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Not a test: the README's start command runs it. It launches the app's launcher activity on a
 * phone-sized screen against the backend stand-in, lets the app's clock run with real time, starts
 * each activity the app asks for, and writes each screen it reaches to target/screens as a PNG with
 * its visible text on stdout. It clicks nothing; it stops once a screen has stayed unchanged for
 * SETTLED_MS, or after LIMIT_MS.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHarness {

    private static final long STEP_MS = 100;
    private static final long SETTLED_MS = 10000;
    private static final long LIMIT_MS = 120000;

    private final File dir = new File("target/screens");
    private int screens = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone decodes the sound; Robolectric only needs to be told it exists.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        dir.mkdirs();
        System.out.println("Backend: " + System.getProperty("trackwiz.api.base"));

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> top = null;
        String text = "";
        long start = System.currentTimeMillis();
        long changed = start;
        while (true) {
            if (next != null) {
                if (next.getComponent() == null) {
                    System.out.println("(the app asks the system to open " + next + ")");
                } else {
                    if (top != null) {
                        shoot(top.get());
                        top.pause();
                    }
                    ActivityController<? extends Activity> started = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                    if (top != null) {
                        top.stop();
                        if (top.get().isFinishing()) {
                            top.destroy();
                        }
                    }
                    top = started;
                    changed = System.currentTimeMillis();
                }
            }
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            next = shadowOf(app).getNextStartedActivity();
            String now = top.get().getClass().getSimpleName() + lines(top.get().getWindow().getDecorView()) + dialogText();
            if (!now.equals(text)) {
                text = now;
                changed = System.currentTimeMillis();
            }
            if (next == null && (System.currentTimeMillis() - changed > SETTLED_MS || System.currentTimeMillis() - start > LIMIT_MS)) {
                break;
            }
        }
        shoot(top.get());
    }

    /** Writes the activity's window and any dialog over it as PNGs and prints their visible text. */
    private void shoot(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("\n== " + name + " (" + write(activity.getWindow().getDecorView(), name) + ")");
        System.out.print(lines(activity.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                System.out.println("-- dialog (" + write(decor, name + "-dialog") + ")");
                System.out.print(lines(decor));
            }
        }
    }

    private String write(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static String dialogText() {
        StringBuilder text = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                text.append(lines(dialog.getWindow().getDecorView()));
            }
        }
        return text.toString();
    }

    /** The text of the shown TextViews (buttons and fields included), one line each. */
    private static String lines(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? "  " + text.toString().replace("\n", "\n  ") + "\n" : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(lines(group.getChildAt(i)));
            }
        }
        return text.toString();
    }
}
