/*
 * Enumerates three button states: gone, left visible, right visible.
 */
package com.norbevik.trackwiz.Helpers;

enum ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
