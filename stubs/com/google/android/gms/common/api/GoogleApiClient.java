// Stand-in for the Wear message link of Google Play services (not the real API): the link runs in
// this process, so a client needs no connection.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    public void connect() {
    }

    public void blockingConnect(long timeout, TimeUnit unit) {
    }

    public void disconnect() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
