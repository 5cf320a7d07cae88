/*
 * Gives the phone a one-shot buzz whose length comes from a three-step enum, using the vibrate
 * call that suits the Android version.
 */
package com.norbevik.trackwiz.Helpers;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationHelper {

    public enum VibrationLength {
        Short,
        Middle,
        Long
    }

    /**
     * Maps lengths to milliseconds: Long 100, Middle 50, Short 10, with Short also the fallback.
     */
    private static long getVibrationTime(VibrationLength length) {

        switch (length) {
            case Long:
                return 100;

            case Middle:
                return 50;

            case Short:
            default:
                return 10;
        }
    }

    /**
     * A null context or a missing vibrator service means no vibration. API 26 and up use a
     * one-shot VibrationEffect at default amplitude, and older versions pass the plain duration.
     */
    public static void vibratePhone(Context context, VibrationLength length) {
        if (context != null) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(getVibrationTime(length), VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(getVibrationTime(length));
                }
            }
        }
    }

    /**
     * Defaults to the 10 ms Short buzz.
     */
    public static void vibratePhone(Context context) {
        vibratePhone(context, VibrationLength.Short);
    }
}
