/*
 * Checks the settings screen against stored preferences. It seeds values through PrefStore, starts
 * the activity, and then reads switches by their selected state. Slider state is read through
 * reflection, and started activities come from the shadow's intent queue. Separate tests cover
 * opening state, toggling, dragging, reset, row navigation, ad behaviour and the theme colour
 * fallback.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.util.ClockSettings;
import com.solviria.clock.util.PrefStore;
import com.solviria.pendulum.christmas.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import views.material.Slider;
import views.theme.ThemeUtils;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingActivityTest {
    /**
     * The size and position keys as literals; they must match the app's stored keys character for
     * character.
     */
    private static final String SIZE_KEY = "Christmas Pendulum Clock: PREF_TextSize";
    private static final String POSITION_KEY = "Christmas Pendulum Clock: PREF_ClockPos";
    private final Context app = RuntimeEnvironment.getApplication();

    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Slider exposes no getters, so its private int fields are read by reflection; renaming one of
     * them breaks these tests.
     */
    private static int field(Slider slider, String name) throws Exception {
        java.lang.reflect.Field field = Slider.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(slider);
    }

    /**
     * Down then up at the same x, ten pixels from the top; the down sets the value, and the up
     * lands on the same value and changes nothing.
     */
    private static void touch(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void opensWithTheStoredState() throws Exception {
        PrefStore.setBoolean(app, ClockSettings.KEY_SHOW_SECOND, false);
        PrefStore.setBoolean(app, ClockSettings.KEY_ANIMATION, true);
        PrefStore.setInteger(app, SIZE_KEY, 123);
        // A negative position is kept as stored; the wallpaper adds it to mid-height, so -40
        // places the clock above centre.
        PrefStore.setInteger(app, POSITION_KEY, -40);
        SettingActivity activity = start();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        assertFalse(activity.findViewById(R.id.switch_second).isSelected());
        assertTrue(activity.findViewById(R.id.switch_animation).isSelected());
        // Sound was never stored, so it opens on, its default.
        assertTrue(activity.findViewById(R.id.switch_sound).isSelected());
        Slider size = activity.findViewById(R.id.slider_text_size);
        Slider position = activity.findViewById(R.id.slider_clock_pos);
        // The size maximum is the measured screen width less 100, not the 400 default.
        assertEquals(width - 100, field(size, "maxValue"));
        assertEquals(123, field(size, "value"));
        // The position slider is symmetric, from minus to plus half the display height.
        assertEquals(height / 2, field(position, "maxValue"));
        assertEquals(-height / 2, field(position, "minValue"));
        assertEquals(-40, field(position, "value"));
    }

    @Test
    public void tapOnASwitchFlipsItsValueAndIcon() {
        View sound = start().findViewById(R.id.switch_sound);
        sound.performClick();
        assertFalse(PrefStore.getBoolean(app, ClockSettings.KEY_SOUND, true));
        assertFalse(sound.isSelected());
        sound.performClick();
        assertTrue(PrefStore.getBoolean(app, ClockSettings.KEY_SOUND, false));
        assertTrue(sound.isSelected());
    }

    @Test
    public void draggingASliderStoresTheValueUnderTheFingerClampedToItsEnds() {
        SettingActivity activity = start();
        Slider size = activity.findViewById(R.id.slider_text_size);
        Slider position = activity.findViewById(R.id.slider_clock_pos);
        // A touch past the right end clamps to the maximum, and one left of the track clamps to
        // zero.
        touch(size, size.getWidth() + 50);
        assertEquals(ClockSettings.maxTextSize, PrefStore.getInt(app, SIZE_KEY, -1));
        touch(size, -50);
        assertEquals(0, PrefStore.getInt(app, SIZE_KEY, -1));
        // Ends at the position slider's left edge, which maps to its minimum of minus half the
        // screen height.
        touch(position, size.getWidth() / 2f);
        touch(position, 0);
        assertEquals(-ClockSettings.screenHeight / 2, PrefStore.getInt(app, POSITION_KEY, -1));
    }

    @Test
    public void resetRemovesTheSettingsAndShowsTheDefaults() throws Exception {
        PrefStore.setBoolean(app, ClockSettings.KEY_SHOW_SECOND, false);
        PrefStore.setBoolean(app, ClockSettings.KEY_ANIMATION, true);
        PrefStore.setBoolean(app, ClockSettings.KEY_SOUND, false);
        PrefStore.setInteger(app, ClockSettings.KEY_CLOCK, 1);
        PrefStore.setInteger(app, ClockSettings.KEY_BACKGROUND, 1);
        PrefStore.setInteger(app, SIZE_KEY, 10);
        PrefStore.setInteger(app, POSITION_KEY, 10);
        SettingActivity activity = start();
        activity.findViewById(R.id.txt_reset).performClick();
        // The whole store must be empty, so reset has to remove every key, not only the seven
        // seeded here.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
        assertTrue(activity.findViewById(R.id.switch_second).isSelected());
        assertFalse(activity.findViewById(R.id.switch_animation).isSelected());
        assertTrue(activity.findViewById(R.id.switch_sound).isSelected());
        assertEquals(ClockSettings.maxTextSize / 2, field(activity.findViewById(R.id.slider_text_size), "value"));
        assertEquals(0, field(activity.findViewById(R.id.slider_clock_pos), "value"));
    }

    /**
     * Clicks a row and returns the intent it started; Robolectric records started activities
     * instead of running them.
     */
    private static Intent clickRow(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsStartWhatTheyName() {
        SettingActivity activity = start();
        String pkg = activity.getPackageName();
        assertEquals(ClockActivity.class.getName(), clickRow(activity, R.id.lay_clock).getComponent().getClassName());
        assertEquals(BGActivity.class.getName(), clickRow(activity, R.id.lay_background).getComponent().getClassName());
        // The wallpaper row opens the live wallpaper changer with this app's own service
        // preselected.
        Intent wallpaper = clickRow(activity, R.id.lin_lay_setWalllpaper);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
        assertEquals(new ComponentName(activity, MyWallpaperService.class),
                wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // No ActivityNotFoundException arises here, so the market: link is the one recorded.
        assertEquals("market://details?id=" + pkg, clickRow(activity, R.id.txt_Rate).getDataString());
        Intent share = clickRow(activity, R.id.txt_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent, whose text ends with the store details link.
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));
        // The expected data is the store search with the query already URL-encoded.
        assertEquals("market://search?q=pub%3ASolviria", clickRow(activity, R.id.txt_moreApp).getDataString());
    }

    @Test
    public void bannerShowsOnceLoadedAndEveryFifthTapShowsTheInterstitial() {
        // Clears the active network, so DeviceUtils.isOnline returns false for this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only create runs here, so the banner can be checked before the screen starts.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).create();
        SettingActivity activity = controller.get();
        LinearLayout layout = activity.findViewById(R.id.layout);
        assertTrue(layout.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, layout.getVisibility());
        controller.start().resume().visible();
        // Runs pending main-thread work; after that the banner's container must be visible.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Repeated calls must return one shared request object.
        assertSame(activity.buildAdRequest(activity), activity.buildAdRequest(activity));

        // The counter is static and may keep taps from earlier tests, so it is zeroed first.
        ClockSettings.adClickCount = 0;
        View second = activity.findViewById(R.id.switch_second);
        for (int i = 0; i < 4; i++) second.performClick();
        // Four taps show no dialog; the fifth opens a waiting dialog that must close within 500 ms
        // of main-looper time.
        assertNull(ShadowDialog.getLatestDialog());
        second.performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(wait.isShowing());
    }

    @Test
    public void themeColourFallsBackWhenTheThemeLacksTheAttribute() {
        // A theme made fresh from resources carries none of the app's attributes, so the colour
        // lookup must fall back to the given default.
        Context bare = new ContextWrapper(app) {
            @Override
            public Resources.Theme getTheme() {
                return getResources().newTheme();
            }
        };
        assertEquals(0xFF123456, ThemeUtils.getControlNormalColor(bare, 0xFF123456));
    }
}
