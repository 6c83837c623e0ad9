// Stand-in for the ad SDK's banner: an empty view that reports loaded on the main looper's next
// turn, as the app sets its listener after loading. a() destroy, c() pause, d() resume.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches nothing, unlike the SDK, and always reports loaded, never failed.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.l();
        });
    }

    public void a() {
    }

    public void c() {
    }

    public void d() {
    }
}
