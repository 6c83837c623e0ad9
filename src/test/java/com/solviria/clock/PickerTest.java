/*
 * Drives the two pickers from the settings screen. Each test taps a settings row and checks the
 * started intent names the expected picker. It then starts that picker with the intent and taps
 * the second tile. Finally it checks that index 1 was stored under the picker's key and that the
 * picker is finishing.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.util.ClockSettings;
import com.solviria.clock.util.PrefStore;
import com.solviria.pendulum.christmas.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /** Opens the picker from the settings row and taps its second thumbnail. */
    private static Activity pickSecond(int row, Class<? extends Activity> picker) {
        // setup runs the lifecycle through resume and visible, so rows are laid out and have their
        // click listeners.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(picker, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Steps from content through the scroll view to the tile column, so it depends on
        // PickerActivity's exact nesting.
        ViewGroup list = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Index 1 is the second choice; both choice tables hold two entries.
        list.getChildAt(1).performClick();
        return activity;
    }

    @Test
    public void clockPickerStoresTheSecondTheme() {
        Activity activity = pickSecond(R.id.lay_clock, ClockActivity.class);
        assertEquals(1, PrefStore.getInt(activity, ClockSettings.KEY_CLOCK, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundPickerStoresTheSecondBackground() {
        Activity activity = pickSecond(R.id.lay_background, BGActivity.class);
        assertEquals(1, PrefStore.getInt(activity, ClockSettings.KEY_BACKGROUND, 0));
        assertTrue(activity.isFinishing());
    }
}
