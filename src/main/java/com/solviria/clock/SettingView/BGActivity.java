/*
 * Supplies the picker with the background choices: the count is the length of the backgroundFiles
 * table, and each thumbnail is that table's file decoded from the working asset folder, so tile n
 * stands for backgroundFiles[n].
 */
package com.solviria.clock.SettingView;

import android.graphics.Bitmap;

import com.solviria.clock.util.ClockSettings;
import com.solviria.clock.util.DeviceUtils;

/** Picks the wallpaper's background. */
public class BGActivity extends PickerActivity {
    @Override
    protected String key() {
        return ClockSettings.KEY_BACKGROUND;
    }

    @Override
    protected int count() {
        return ClockSettings.backgroundFiles.length;
    }

    @Override
    protected Bitmap thumbnail(int index) {
        return DeviceUtils.loadAssetBitmap(getActivity(), "working", ClockSettings.backgroundFiles[index]);
    }
}
