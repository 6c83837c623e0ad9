/*
 * Base activity for the clock's screens. On creation it stores screen-derived limits in the static
 * fields of ClockSettings, where subclasses read them later. It also builds one ad request on
 * demand and caches it in a field, so each later ad load in the same activity reuses that request.
 */
package com.solviria.clock;

import a.g.a.d;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.solviria.clock.util.ClockSettings;
import com.solviria.clock.util.DeviceUtils;
import com.solviria.clock.util.Logger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdActivity extends d {
    /**
     * Stays null until a build finishes without throwing, so a failed build is retried on the next
     * call.
     */
    private AdRequest adRequest = null;

    public void setStatus(String msg) {

    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // The text-size ceiling is the screen width minus 100, so a 1080-pixel-wide screen
            // gives 980. If the lookup throws, the previous static value is kept.
            ClockSettings.maxTextSize = DeviceUtils.getScreenWidth(getActivity()) - 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Stored statically so the settings screen can size its clock-position slider from it.
            ClockSettings.screenHeight = DeviceUtils.getScreenHeight(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the ad request on the first call and returns the same request afterwards.
     */
    public AdRequest buildAdRequest(Activity activity) {
        if (adRequest == null) {
            try {
                Logger.log("AdRequest", "NEW");
                // These extras go to the builder together with the mediation adapter class. They
                // mark the request as not under the age of consent and cap ad content at the G
                // rating.
                Bundle extras = new Bundle();
                extras.putBoolean("tag_for_under_age_of_consent", false);
                extras.putString("max_ad_content_rating", "G");
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.i(false);
                builder.b(AdMobAdapter.class, extras);
                String secondTestDevice = "30BB821803A114F2848759EC1C0E4FF2";
                String firstTestDevice = "CC526CFA2F2E9522DE83A0CB92F6A397";
                builder.c(firstTestDevice);
                builder.c(secondTestDevice);
                adRequest = builder.d();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Logger.log("AdRequest", "OLD");

        return adRequest;

    }

}
