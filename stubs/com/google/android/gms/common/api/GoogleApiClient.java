// Stands in for Google Play services' GoogleApiClient (play-services-base): remembers the APIs it
// was built with and whether connect() was called; there is no Play services process to bind to.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final Map<Api<?>, Object> mApis;
    private boolean mConnected;

    private GoogleApiClient(Map<Api<?>, Object> apis) {
        mApis = apis;
    }

    public void connect() {
        mConnected = true;
    }

    public boolean hasConnectedApi(Api<?> api) {
        return mConnected && mApis.containsKey(api);
    }

    public static final class Builder {
        private final Map<Api<?>, Object> mApis = new HashMap<>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mApis);
        }
    }
}
