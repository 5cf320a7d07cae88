/*
 * Swipe-button tap callbacks, each given the row's adapter position, defaulting to no-op.
 */
package com.norbevik.trackwiz.Helpers;

public abstract class SwipeControllerActions {
    public void onLeftClicked(int position) {
    }

    public void onRightClicked(int position) {
    }

    public void onNotifyClicked(int position) {
    }
}
