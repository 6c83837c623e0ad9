/*
 * Lays out the settings window at a fixed 360 by 720 dp at extra-high density and draws its decor
 * view into an ARGB bitmap. It then starts a wallpaper engine on a bitmap surface and lets five 16
 * ms main-looper ticks draw frames. The last of those frames is what gets saved.
 */
package com.solviria.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (README's start command): the settings screen and a few frames
 * of the wallpaper, written to target/settings.png and target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // setup lays out the window, so the decor view has a nonzero size to draw.
        View screen = Robolectric.buildActivity(SettingActivity.class).setup().get().getWindow().getDecorView();
        Bitmap settings = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(settings));
        save(settings, "target/settings.png");

        WallpaperHost host = new WallpaperHost();
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        save(host.frame, "target/wallpaper.png");
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        // The target folder must already exist, since FileOutputStream creates no directories.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + new File(path).getAbsolutePath());
    }
}
