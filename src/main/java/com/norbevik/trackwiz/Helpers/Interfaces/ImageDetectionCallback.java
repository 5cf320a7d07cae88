/*
 * Callback for image processing results: one method takes only a string, the other also takes a
 * Bitmap.
 */
package com.norbevik.trackwiz.Helpers.Interfaces;

import android.graphics.Bitmap;

public interface ImageDetectionCallback {

    void processingCompleted(String data);
    void processComplete(String data, Bitmap bt);
}
