// Stand-in for the ad SDK's listener: f() closed, h(int) failed, l() loaded, m() opened.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void f() {
    }

    public void h(int errorCode) {
    }

    public void l() {
    }

    public void m() {
    }
}
