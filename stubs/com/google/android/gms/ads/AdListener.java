// Stand-in for the ad service's AdListener (not served by any registry).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
