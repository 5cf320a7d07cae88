// Stands in for Firebase Cloud Messaging's RemoteMessage: a received message, whose data are the
// string extras of the intent it came in.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> mData = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (bundle.get(key) instanceof String) {
                    mData.put(key, bundle.getString(key));
                }
            }
        }
    }

    public Map<String, String> getData() {
        return mData;
    }
}
