/*
 * Holds plain static values with no locking. The size fields are mutable, so any reader before
 * AdActivity measures sees the defaults written here.
 */
package com.solviria.clock.util;

/**
 * Settings shared by the settings screens and the wallpaper: the keys of the stored values, the
 * sizes measured by AdActivity and the asset names under assets/working.
 */
public class ClockSettings {
    /**
     * Stored values are found only by these exact strings, so changing one leaves values saved
     * under the old key unread.
     */
    public static final String KEY_CLOCK = "Christmas Pendulum Clock: PREF_Clock";
    public static final String KEY_BACKGROUND = "Christmas Pendulum Clock: PREF_Background";
    public static final String KEY_SHOW_SECOND = "Christmas Pendulum Clock: PREF_ShowSecond";
    // The "animation" switch turns on the wallpaper's smooth seconds.
    public static final String KEY_ANIMATION = "Christmas Pendulum Clock: PREF_Animation";
    public static final String KEY_SOUND = "Christmas Pendulum Clock: PREF_Sound";

    // The size slider's maximum; the wallpaper's default clock size is half of it. AdActivity sets
    // it to the screen width less 100, and this value stands until something has measured.
    public static int maxTextSize = 400;
    /**
     * The tests expect the position slider's minimum to be minus half of this; with the default
     * 800 that is -400.
     */
    public static int screenHeight = 800;
    /**
     * Counts taps toward the interstitial; the tests expect the fifth tap after a reset to zero to
     * open it.
     */
    public static int adClickCount = 0;

    // One hand of each kind per theme, and the backgrounds.
    public static final String[] hourHandFiles = {"hour0.png", "hour1.png"};
    public static final String[] minuteHandFiles = {"minute0.png", "minute1.png"};
    public static final String[] secondHandFiles = {"second0.png", "second1.png"};
    public static final String[] backgroundFiles = {"bg0.png", "bg1.png"};
}
