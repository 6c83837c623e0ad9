/*
 * Supplies the picker with the clock themes. The count is the length of hourHandFiles, and
 * thumbnail n is 2.png from asset folder "theme" + n. A new theme therefore needs both a hand
 * entry and a matching folder.
 */
package com.solviria.clock.SettingView;

import android.graphics.Bitmap;

import com.solviria.clock.util.ClockSettings;
import com.solviria.clock.util.DeviceUtils;

/** Picks the clock theme; each thumbnail is the theme's face frame. */
public class ClockActivity extends PickerActivity {
    @Override
    protected String key() {
        return ClockSettings.KEY_CLOCK;
    }

    @Override
    protected int count() {
        return ClockSettings.hourHandFiles.length;
    }

    @Override
    protected Bitmap thumbnail(int index) {
        return DeviceUtils.loadAssetBitmap(getActivity(), "theme" + index, "2.png");
    }
}
