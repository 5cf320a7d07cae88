/*
 * Callback with three argument-free notices: logout, no internet, failed initialization.
 */
package com.norbevik.trackwiz.Helpers.Interfaces;

public interface INetworkRequestProblem {
    void onLoggedOut();

    void noInternet();

    void onInitializedFailed();


}
