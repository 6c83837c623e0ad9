// Stand-in for the ad SDK's request, under the shrunk names that AdActivity calls. What the app
// adds goes nowhere, as no ad is ever fetched.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /**
     * Each builder call here ignores its argument, unlike the SDK's builder, which records it.
     */
    public static class Builder {
        public Builder i(boolean flag) {
            return this;
        }

        public Builder b(Class<?> adapter, Bundle extras) {
            return this;
        }

        public Builder c(String testDevice) {
            return this;
        }

        public AdRequest d() {
            return new AdRequest();
        }
    }
}
