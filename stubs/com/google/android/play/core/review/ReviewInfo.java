// Stands in for Play In-App Review's ReviewInfo: permission for one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
    boolean mUsed;

    ReviewInfo() {
    }
}
