// Stand-in for the ad SDK's listener (an ad service is not rebuilt here): since no ad loads, it is
// never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
