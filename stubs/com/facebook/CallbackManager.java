// Stands in for the Facebook SDK's CallbackManager. The stand-in LoginButton completes its login
// without opening an activity, so no activity result belongs to Facebook here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
