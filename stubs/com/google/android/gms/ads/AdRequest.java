// Stand-in for the ad SDK's request, under the shrunk names that AdActivity calls. It holds what
// the app adds; nothing is sent anywhere.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
    final List<String> testDevices = new ArrayList<>();
    boolean flag;

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder i(boolean flag) {
            request.flag = flag;
            return this;
        }

        public Builder b(Class<?> adapter, Bundle extras) {
            request.networkExtras.put(adapter, extras);
            return this;
        }

        public Builder c(String testDevice) {
            request.testDevices.add(testDevice);
            return this;
        }

        public AdRequest d() {
            return request;
        }
    }
}
