// Stand-in for the ad SDK's interstitial: loadAd loads it at once, b() loaded, c() loading,
// j() shows and closes it at once, which calls the listener's f().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the ad loaded at once without fetching or calling the listener, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean b() {
        return loaded;
    }

    public boolean c() {
        return false;
    }

    public void j() {
        loaded = false;
        if (listener != null) listener.f();
    }
}
