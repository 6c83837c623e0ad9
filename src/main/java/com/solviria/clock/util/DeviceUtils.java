/*
 * Static, stateless helpers for the activities and the wallpaper, each reading only the context it
 * is given: screen size from display metrics, asset decoding and scaling, the chime hour from the
 * local clock, a share chooser and a connectivity check.
 */
package com.solviria.clock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solviria.pendulum.christmas.clock.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * NetworkInfo and getActiveNetworkInfo are deprecated platform APIs, hence the suppression.
 */
@SuppressWarnings("deprecation")
public class DeviceUtils {
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Decodes assets/folder/name; null when it can't be read. */
    public static Bitmap loadAssetBitmap(Context context, String folder, String name) {
        return loadAssetBitmap(context, folder, name, null);
    }

    /** As above, with the given decode options (null for the defaults). */
    public static Bitmap loadAssetBitmap(Context context, String folder, String name, BitmapFactory.Options options) {
        // try-with-resources closes the stream whether decoding succeeds or fails; a missing file
        // throws IOException and ends in the null below.
        try (InputStream in = context.getAssets().open(folder + "/" + name)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Scales to width x height; a size below one pixel draws as one pixel. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // createScaledBitmap throws on a size of zero or less, so the floor keeps the call valid;
        // filtering is on for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** The hour (0 to 11) during the first second of an hour, else -1. */
    public static int getChimeHour() {
        Calendar cal = Calendar.getInstance();
        if (cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0) {
            // HOUR is the 12-hour field, so 15:00:00 gives 3 and both midnight and noon give 0;
            // milliseconds are not checked, so all of second zero matches.
            return cal.get(Calendar.HOUR);
        }
        return -1;
    }

    public static void shareApp(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.app_name)));
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which the check below turns into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
