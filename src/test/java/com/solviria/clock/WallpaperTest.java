/*
 * Runs the wallpaper engine through WallpaperHost with the main looper paused and checks each
 * frame's draw list. The lists are checked for order, bitmap sizes and positions and the hands'
 * rotation angles. The same lists show that stored settings take effect on the next frame and that
 * frames stop when hidden or destroyed. Fake media players check the hourly chime's strikes, its
 * need for sound and its stop on hide.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;

import com.solviria.clock.util.ClockSettings;
import com.solviria.clock.util.DeviceUtils;
import com.solviria.clock.util.PrefStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String SIZE_KEY = "Christmas Pendulum Clock: PREF_TextSize";
    private static final String POSITION_KEY = "Christmas Pendulum Clock: PREF_ClockPos";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction; setLocalTime changes the JVM default, so the After method restores
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Advances the paused main looper's clock, running every message that falls due within that
     * time.
     */
    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A new engine with its first frame drawn at the given local time. */
    private static WallpaperHost firstFrameAt(int hour, int minute, int second, int millis) throws Exception {
        // The engine is built before the time is set, and its first frame runs only at the idle
        // below, so that frame reads the chosen time.
        WallpaperHost host = new WallpaperHost();
        WallpaperHost.setLocalTime(hour, minute, second, millis);
        ShadowLooper.idleMainLooper();
        return host;
    }

    @Test
    public void framesShowBackgroundFaceAndHandsAtTheTimeUntilHidden() throws Exception {
        WallpaperHost host = firstFrameAt(9, 30, 45, 200);
        int width = MyWallpaperService.screenWidth, height = MyWallpaperService.screenHeight;
        WallpaperHost.Draw background = host.draws.get(0), face = host.draws.get(1);
        // Background, face, then hour, minute and second hands, in that order.
        assertEquals(5, host.draws.size());
        assertEquals(width, background.bitmap.getWidth());
        assertEquals(height, background.bitmap.getHeight());
        assertEquals(width / 2, face.left + face.bitmap.getWidth() / 2, 1);
        assertEquals(height / 2, face.top + face.bitmap.getHeight() / 2, 1);
        assertEquals(285, host.draws.get(2).angle, 0.01); // 9 h 30 min
        assertEquals(184, host.draws.get(3).angle, 0.01); // 30 min 45 s
        assertEquals(270, host.draws.get(4).angle, 0.01); // 45 s

        // The face frames swing 2, 3, 2, 1, one every 16 ms.
        List<Bitmap> faces = new ArrayList<>();
        faces.add(face.bitmap);
        for (int i = 0; i < 3; i++) {
            runFor(16);
            faces.add(host.draws.get(1).bitmap);
        }
        assertEquals(4, host.frames);
        assertTrue(faces.get(0).sameAs(faces.get(2)));
        assertFalse(faces.get(0).sameAs(faces.get(1)));
        assertFalse(faces.get(0).sameAs(faces.get(3)));
        assertFalse(faces.get(1).sameAs(faces.get(3)));

        Bitmap before = host.draws.get(0).bitmap;
        // A touch makes the next frame bring a new background bitmap and recycle the old one.
        host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        runFor(16);
        assertTrue(before.isRecycled());
        assertNotSame(before, host.draws.get(0).bitmap);

        // While hidden no frames are drawn; once shown again, frames return at about one per 16
        // ms, so 100 ms brings more than five.
        host.engine.onVisibilityChanged(false);
        int frames = host.frames;
        runFor(500);
        assertEquals(frames, host.frames);
        host.engine.onVisibilityChanged(true);
        runFor(100);
        assertTrue(host.frames > frames + 5);
        // After the surface is destroyed the frame loop stays stopped.
        host.engine.onSurfaceDestroyed(host.engine.getSurfaceHolder());
        frames = host.frames;
        runFor(500);
        assertEquals(frames, host.frames);
    }

    @Test
    public void secondHandFollowsShowAndSmoothSettings() throws Exception {
        PrefStore.setBoolean(app, ClockSettings.KEY_ANIMATION, true);
        WallpaperHost host = firstFrameAt(9, 30, 15, 500);
        // Smooth seconds at 15.5 s put the hand near 93 degrees, 15.5 times 6; stepped seconds
        // below snap to 90, 15 times 6.
        assertEquals(93, host.draws.get(4).angle, 0.6);

        PrefStore.setBoolean(app, ClockSettings.KEY_ANIMATION, false);
        // Time ran on since the first frame, so it is set again before the next one.
        WallpaperHost.setLocalTime(9, 30, 15, 500);
        runFor(16);
        assertEquals(90, host.draws.get(4).angle, 0.01);

        PrefStore.setBoolean(app, ClockSettings.KEY_SHOW_SECOND, false);
        runFor(16);
        // With seconds hidden the frame has no second-hand draw.
        assertEquals(4, host.draws.size());
    }

    @Test
    public void storedSizeAndPositionPlaceTheClock() throws Exception {
        WallpaperHost host = firstFrameAt(9, 30, 15, 0);
        // With nothing stored, the clock width is half the size maximum.
        assertEquals(ClockSettings.maxTextSize / 2, host.draws.get(1).bitmap.getWidth());

        PrefStore.setInteger(app, SIZE_KEY, 120);
        PrefStore.setInteger(app, POSITION_KEY, 50);
        runFor(16);
        WallpaperHost.Draw face = host.draws.get(1), hour = host.draws.get(2);
        assertEquals(120, face.bitmap.getWidth());
        assertEquals(240, face.bitmap.getHeight());
        assertEquals(120, hour.bitmap.getWidth());
        // Both centres, the face's top plus half of 240 and the hour hand's top plus half of 120,
        // sit 50 pixels below mid-height, so a positive position moves the clock down.
        assertEquals(MyWallpaperService.screenHeight / 2 + 50, face.top + 120, 1);
        assertEquals(MyWallpaperService.screenHeight / 2 + 50, hour.top + 60, 1);
    }

    @Test
    public void storedThemeAndBackgroundShowFromTheNextFrame() throws Exception {
        WallpaperHost host = firstFrameAt(9, 30, 15, 0);
        // Theme and background indices are read for each frame, so one 16 ms tick shows them.
        PrefStore.setInteger(app, ClockSettings.KEY_CLOCK, 1);
        PrefStore.setInteger(app, ClockSettings.KEY_BACKGROUND, 1);
        runFor(16);
        int size = ClockSettings.maxTextSize / 2;
        Bitmap hour = DeviceUtils.loadAssetBitmap(app, "working", ClockSettings.hourHandFiles[1]);
        Bitmap background = DeviceUtils.loadAssetBitmap(app, "working", ClockSettings.backgroundFiles[1]);
        // Hands are scaled square to the clock size, and the background is stretched to the full
        // screen.
        assertTrue(DeviceUtils.resizeBitmap(hour, size, size).sameAs(host.draws.get(2).bitmap));
        assertTrue(Bitmap.createScaledBitmap(background, MyWallpaperService.screenWidth,
                MyWallpaperService.screenHeight, true).sameAs(host.draws.get(0).bitmap));
    }

    /** Players created from now on, each playing for the given time. */
    private static List<MediaPlayer> players(int durationMs) {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports the given duration, and each new fake player is collected in
        // creation order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    @Test
    public void chimeRingsTheHourOnceAndTwelveAtHourZero() throws Exception {
        List<MediaPlayer> players = players(100);
        firstFrameAt(3, 0, 0, 100);
        WallpaperHost.setLocalTime(3, 0, 30, 0);
        // At 100 ms a strike, hour 3 takes about 300 ms: still playing at 290, done by 310. The
        // clock was moved past second zero, so no second chime starts.
        runFor(290);
        assertTrue(players.get(0).isPlaying());
        runFor(20);
        assertFalse(players.get(0).isPlaying());

        WallpaperHost.setLocalTime(0, 0, 0, 100);
        runFor(16);
        WallpaperHost.setLocalTime(0, 0, 30, 0);
        // Hour 0 rings twelve strikes, about 1200 ms: still playing at 1170, done by 1210.
        runFor(1170);
        assertTrue(players.get(1).isPlaying());
        runFor(40);
        assertFalse(players.get(1).isPlaying());
        // One player per chime, and the first is already released by the time the second exists.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void chimeNeedsSoundAndStopsWhenHidden() throws Exception {
        List<MediaPlayer> players = players(1000);
        // With sound off, reaching 3:00:00 creates no player.
        PrefStore.setBoolean(app, ClockSettings.KEY_SOUND, false);
        firstFrameAt(3, 0, 0, 100);
        assertEquals(0, players.size());

        PrefStore.setBoolean(app, ClockSettings.KEY_SOUND, true);
        WallpaperHost host = firstFrameAt(3, 0, 0, 100);
        assertTrue(players.get(0).isPlaying());
        // Hiding the engine stops a chime that is still playing.
        host.engine.onVisibilityChanged(false);
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void chimeHourIsTheHourDuringItsFirstSecondOnly() {
        WallpaperHost.setLocalTime(15, 0, 0, 300);
        // Hour 15 reads as 3 on the 12-hour field.
        assertEquals(3, DeviceUtils.getChimeHour());
        WallpaperHost.setLocalTime(0, 0, 0, 300);
        assertEquals(0, DeviceUtils.getChimeHour());
        WallpaperHost.setLocalTime(3, 0, 1, 0);
        assertEquals(-1, DeviceUtils.getChimeHour());
        WallpaperHost.setLocalTime(3, 1, 0, 0);
        assertEquals(-1, DeviceUtils.getChimeHour());
    }
}
