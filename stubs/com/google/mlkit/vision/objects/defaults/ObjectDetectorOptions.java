// Stand-in for ML Kit's default ObjectDetectorOptions, which can't be had here.
// The app builds a detector from it but never runs one, so the options are not kept.
package com.google.mlkit.vision.objects.defaults;

public class ObjectDetectorOptions {
    public static final int SINGLE_IMAGE_MODE = 2;

    private ObjectDetectorOptions() {
    }

    public static class Builder {
        public Builder setDetectorMode(int detectorMode) {
            return this;
        }

        public Builder enableMultipleObjects() {
            return this;
        }

        public ObjectDetectorOptions build() {
            return new ObjectDetectorOptions();
        }
    }
}
