// Stand-in for ML Kit's InputImage (com.google.mlkit.vision.common), which can't be had here.
// It holds a bitmap for the stand-in text recognizer.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class InputImage {
    private final Bitmap mBitmap;

    private InputImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * @param rotationDegrees how far the image must turn clockwise to stand upright
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees == 0) {
            return new InputImage(bitmap);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return new InputImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * The upright bitmap, for the stand-in recognizer.
     */
    public Bitmap getBitmapInternal() {
        return mBitmap;
    }
}
