/*
 * Settings screen that shows stored clock preferences as switches and sliders, writes changes back
 * to PrefStore, and places a banner and an interstitial ad. onCreate calls bindViews, then
 * initAds, then loadSettings. That order matters because initAds and the click handling rely on
 * views and the progress dialog created in bindViews, and loadSettings reads the ClockSettings
 * limits set in the parent's onCreate. Every click goes through one shared listener. Each switch
 * toggle and a reset also go through showInterstitialIfDue, which counts calls in the static
 * ClockSettings.adClickCount.
 */
package com.solviria.clock;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.util.ActionHelper;
import com.solviria.clock.util.ClockSettings;
import com.solviria.clock.util.DeviceUtils;
import com.solviria.clock.util.PrefStore;
import com.solviria.pendulum.christmas.clock.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import views.material.Slider;

public class SettingActivity extends AdActivity {

    private ProgressDialog progressDialog;
    private LinearLayout moreAppLayout, wallpaperLayout, clockLayout, backgroundLayout;
    private LinearLayout resetLayout, rateLayout, shareLayout;
    private Slider textSizeSlider;
    private ImageView secondSwitch, animationSwitch, soundSwitch;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private Slider clockPosSlider;

    /**
     * Dispatches on the identity of the clicked view against the bound fields. Any exception is
     * printed and the click is otherwise ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (v == clockLayout)
                    startActivity(new Intent(getActivity(), ClockActivity.class));
                else if (v == backgroundLayout)
                    startActivity(new Intent(getActivity(), BGActivity.class));
                else if (v == rateLayout) new ActionHelper().rateApp(getActivity(), getPackageName());
                else if (v == shareLayout) DeviceUtils.shareApp(getActivity());
                else if (v == moreAppLayout) new ActionHelper().showMoreApps(getActivity());
                else if (v == wallpaperLayout) {
                    try {
                        // Opens the system live-wallpaper picker with this app's wallpaper service
                        // preselected. If no activity can handle the intent, startActivity throws
                        // and the exception is only printed here.
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(getActivity(), MyWallpaperService.class));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (v == resetLayout) {
                    resetSettings();
                } else if (v == secondSwitch) {
                    // Each toggle reads the current value with the same default that loadSettings
                    // uses (true here and for sound, false for animation). It writes the negation
                    // and then marks the switch selected exactly when the new value is true.
                    boolean isSecondOn = PrefStore.getBoolean(getActivity(), ClockSettings.KEY_SHOW_SECOND, true);
                    PrefStore.setBoolean(getActivity(), ClockSettings.KEY_SHOW_SECOND, !isSecondOn);
                    if (!isSecondOn)
                        secondSwitch.setSelected(true);
                    else
                        secondSwitch.setSelected(false);
                    showInterstitialIfDue();
                } else if (v == animationSwitch) {
                    boolean isAnimationOn = PrefStore.getBoolean(getActivity(), ClockSettings.KEY_ANIMATION, false);
                    PrefStore.setBoolean(getActivity(), ClockSettings.KEY_ANIMATION, !isAnimationOn);
                    if (!isAnimationOn)
                        animationSwitch.setSelected(true);
                    else
                        animationSwitch.setSelected(false);
                    showInterstitialIfDue();
                } else if (v == soundSwitch) {
                    boolean isSoundOn = PrefStore.getBoolean(getActivity(), ClockSettings.KEY_SOUND, true);
                    PrefStore.setBoolean(getActivity(), ClockSettings.KEY_SOUND, !isSoundOn);
                    if (!isSoundOn)
                        soundSwitch.setSelected(true);
                    else
                        soundSwitch.setSelected(false);
                    showInterstitialIfDue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    // Shows the interstitial on every fifth call once it is loaded, otherwise starts loading it.
    private void showInterstitialIfDue() {
        try {
            // The counter only advances in the first branch; the else branch loads instead of
            // counting.
            if (interstitialAd != null && interstitialAd.b()) {
                ClockSettings.adClickCount++;
                // Counts of 1 to 4 do nothing, and a count of 5 (then 10, 15 and so on) shows the
                // progress dialog. The delayed runnable dismisses it after 500 ms and then calls j
                // on the interstitial.
                if (ClockSettings.adClickCount % 5 == 0) {
                    progressDialog.show();
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            interstitialAd.j();
                        }
                    }, 500);
                }
            } else loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitial() {
        try {
            // loadAd runs only when both c and b return false, so repeated calls in that state do
            // not start overlapping loads.
            if (!interstitialAd.c() && !interstitialAd.b())
                interstitialAd.loadAd(buildAdRequest(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a banner to the container with id layout and creates the interstitial. Only
     * Resources.NotFoundException is caught here, so other exceptions reach onCreate.
     */
    private void initAds() {
        try {
            final LinearLayout layout = findViewById(R.id.layout);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            bannerAd.setAdSize(AdSize.g);
            bannerAd.loadAd(buildAdRequest(getActivity()));
            layout.addView(bannerAd);

            // When offline, the container starts hidden; the listener's l callback below makes it
            // visible again.
            if (!DeviceUtils.isOnline(getActivity())) {
                layout.setVisibility(View.GONE);
            }
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void f() {
                }

                @Override
                public void h(int errorCode) {
                }

                @Override
                public void l() {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void m() {
                }

            });

            // Prepare the Interstitial Ad
            interstitialAd = new InterstitialAd(getActivity());
            // Insert the Ad Unit ID
            interstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));

            // Each time this listener's f callback fires, another load request is made, so the
            // next interstitial gets prepared.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void f() {
                    // Load next interstitial.
                    loadInterstitial();
                }
            });
            // Load Interstitial
            loadInterstitial();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removing the keys makes every getter fall back to its default, and loadSettings then pushes
     * those defaults back into the widgets.
     */
    private void resetSettings() {
        PrefStore.remove(getActivity(), ClockSettings.KEY_CLOCK);
        PrefStore.remove(getActivity(), ClockSettings.KEY_BACKGROUND);
        PrefStore.remove(getActivity(), ClockSettings.KEY_SHOW_SECOND);
        PrefStore.remove(getActivity(), ClockSettings.KEY_ANIMATION);
        // The slider keys are string literals rather than ClockSettings constants. They must match
        // the ones in loadSettings and the slider listeners character for character, or the reset
        // misses them.
        PrefStore.remove(getActivity(), "Christmas Pendulum Clock: PREF_TextSize");
        PrefStore.remove(getActivity(), ClockSettings.KEY_SOUND);
        PrefStore.remove(getActivity(), "Christmas Pendulum Clock: PREF_ClockPos");
        loadSettings();
        // Setting the counter to 4 means the increment inside showInterstitialIfDue reaches 5, so
        // a reset shows the ad whenever the count-checking branch is taken.
        ClockSettings.adClickCount = 4;
        showInterstitialIfDue();
    }

    private void bindViews() {
        // Created here because showInterstitialIfDue shows and dismisses this dialog and depends
        // on it already existing.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");
        textSizeSlider = findViewById(R.id.slider_text_size);
        clockPosSlider = findViewById(R.id.slider_clock_pos);
        resetLayout = findViewById(R.id.txt_reset);
        clockLayout = findViewById(R.id.lay_clock);
        backgroundLayout = findViewById(R.id.lay_background);
        secondSwitch = findViewById(R.id.switch_second);
        animationSwitch = findViewById(R.id.switch_animation);
        soundSwitch = findViewById(R.id.switch_sound);

        secondSwitch.setOnClickListener(clickListener);
        animationSwitch.setOnClickListener(clickListener);
        soundSwitch.setOnClickListener(clickListener);

        rateLayout = findViewById(R.id.txt_Rate);
        shareLayout = findViewById(R.id.txt_share);
        moreAppLayout = findViewById(R.id.txt_moreApp);
        wallpaperLayout = findViewById(R.id.lin_lay_setWalllpaper);

        rateLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        moreAppLayout.setOnClickListener(clickListener);
        wallpaperLayout.setOnClickListener(clickListener);
        resetLayout.setOnClickListener(clickListener);
        clockLayout.setOnClickListener(clickListener);
        backgroundLayout.setOnClickListener(clickListener);

    }



    /**
     * Called from onCreate and again after a reset, so it must only read stored values and never
     * write them.
     */
    private void loadSettings() {
        secondSwitch.setSelected(PrefStore.getBoolean(getActivity(), ClockSettings.KEY_SHOW_SECOND, true));
        animationSwitch.setSelected(PrefStore.getBoolean(getActivity(), ClockSettings.KEY_ANIMATION, false));
        soundSwitch.setSelected(PrefStore.getBoolean(getActivity(), ClockSettings.KEY_SOUND, true));

        textSizeSlider.setMaxValue(ClockSettings.maxTextSize);
        // With maxTextSize at 980, the slider spans up to 980 and defaults to 490 when nothing is
        // stored.
        textSizeSlider.setValue(PrefStore.getInteger(getActivity(), "Christmas Pendulum Clock: PREF_TextSize", ClockSettings.maxTextSize / 2).intValue(),
                true);

        // The position slider is centred on zero. A screen height of 1920 gives a range of -960 to
        // 960 with a default of 0.
        clockPosSlider.setMaxValue(ClockSettings.screenHeight / 2);
        clockPosSlider.setMinValue(0 - ClockSettings.screenHeight / 2);
        clockPosSlider.setValue(PrefStore.getInteger(getActivity(), "Christmas Pendulum Clock: PREF_ClockPos", 0).intValue(),
                true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new);

        bindViews();

        initAds();

        loadSettings();

        // On press, the parent is asked not to intercept touches, so a scrolling container does
        // not take over the drag; release lifts that request. Each event is then passed to the
        // slider's own onTouchEvent, and returning true consumes it.
        textSizeSlider.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        });

        clockPosSlider.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        });

        textSizeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {

            @Override
            public void onPositionChanged(Slider slider, float newX, float newY,
                          int oldPosition, int newPosition) {
                // Every position change is saved right away, so there is no separate save step.
                PrefStore.setInteger(getActivity(), "Christmas Pendulum Clock: PREF_TextSize", newPosition);

            }
        });

        clockPosSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {

            @Override
            public void onPositionChanged(Slider slider, float newX, float newY,
                          int oldPosition, int newPosition) {
                PrefStore.setInteger(getActivity(), "Christmas Pendulum Clock: PREF_ClockPos", newPosition);

            }
        });

    }

    @Override
    public void onDestroy() {
        try {
            // bannerAd stays null if initAds threw before assigning it, hence the guard here and
            // in onPause and onResume.
            if (bannerAd != null) bannerAd.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // The banner call comes before super.onPause, while onResume calls super first and
            // then the banner.
            if (bannerAd != null) bannerAd.c();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (bannerAd != null) bannerAd.d();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
