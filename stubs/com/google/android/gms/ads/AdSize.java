// Stand-in for the ad SDK's banner sizes; g is the one the app asks for.
package com.google.android.gms.ads;

/**
 * Carries no width or height, unlike the SDK's sizes.
 */
public class AdSize {
    public static final AdSize g = new AdSize();
}
