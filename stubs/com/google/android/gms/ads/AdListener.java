// Stand-in for Google Mobile Ads' AdListener (not served by any registry here); it is never called, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was closed. */
    public void onAdClosed() {
    }
}
