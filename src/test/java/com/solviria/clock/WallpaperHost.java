/*
 * Creates MyWallpaperService under Robolectric and takes one engine. By reflection it swaps the
 * engine's private mSurfaceHolder for a holder whose lockCanvas draws into one screen-sized
 * bitmap. Each lockCanvas counts a frame and clears draws, so draws holds only the latest frame's
 * bitmap calls, in order, and tests index them by position. setLocalTime shifts the default time
 * zone rather than the clock.
 */
package com.solviria.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Plays Android's part for the wallpaper: starts the service and its engine on a surface backed
 * by a bitmap. Each frame's bitmaps are recorded with the place and the canvas rotation they were
 * drawn at.
 */
class WallpaperHost {
    static class Draw {
        Bitmap bitmap;
        float left, top, angle;
    }

    final Bitmap frame;
    final WallpaperService.Engine engine;
    final List<Draw> draws = new ArrayList<>();
    int frames;

    WallpaperHost() throws Exception {
        engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        // Sized from the service's static screen size as it stands when the host is built.
        frame = Bitmap.createBitmap(MyWallpaperService.screenWidth, MyWallpaperService.screenHeight,
                Bitmap.Config.ARGB_8888);
        // Reflection on a private platform field; if the field is absent, getDeclaredField throws
        // NoSuchFieldException.
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, new BaseSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                frames++;
                draws.clear();
                return new Canvas(frame) {
                    @Override
                    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                        float[] m = new float[9];
                        getMatrix().getValues(m);
                        Draw draw = new Draw();
                        draw.bitmap = bitmap;
                        draw.left = left;
                        draw.top = top;
                        // Reads the canvas rotation from its matrix: atan2 of skew-y over scale-x
                        // gives -180..180, and adding 360 then taking % 360 maps it to 0..360. A
                        // 90-degree rotation has skew-y 1 and scale-x 0, giving 90.
                        draw.angle = (float) ((Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) + 360) % 360);
                        draws.add(draw);
                        // Still draws, so frame holds the real image for saving or comparison.
                        super.drawBitmap(bitmap, left, top, paint);
                    }
                };
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }

            @Override
            public boolean onAllowLockCanvas() {
                return true;
            }

            @Override
            public void onUpdateSurface() {
            }

            @Override
            public void onRelayoutContainer() {
            }

            @Override
            public boolean isCreating() {
                return false;
            }

            @Override
            public void setKeepScreenOn(boolean screenOn) {
            }
        });
    }

    /** Sets the local time of day that the app's Calendar reads, from now on. */
    static void setLocalTime(int hour, int minute, int second, int millis) {
        long dayMs = 24 * 3600_000L;
        long wanted = ((hour * 60L + minute) * 60 + second) * 1000 + millis;
        // The offset is the wanted time minus the current UTC time of day, wrapped into one day.
        // At 10:00 UTC, wanting 09:00 gives 23 hours, so local time reads 09:00. The clock keeps
        // running after the call.
        int offset = (int) ((wanted - System.currentTimeMillis() % dayMs + dayMs) % dayMs);
        TimeZone.setDefault(new SimpleTimeZone(offset, "test"));
    }
}
