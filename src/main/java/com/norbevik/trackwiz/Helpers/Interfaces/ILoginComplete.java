/*
 * Single-method callback reporting a login attempt's outcome as a boolean.
 */
package com.norbevik.trackwiz.Helpers.Interfaces;

public interface ILoginComplete {

    void onLoginComplete(boolean result);
}
