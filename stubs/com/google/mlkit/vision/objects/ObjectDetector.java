// Stand-in for ML Kit's ObjectDetector, which can't be had here.
// The app keeps one but never runs it, so it detects nothing.
package com.google.mlkit.vision.objects;

public class ObjectDetector {
    ObjectDetector() {
    }
}
