// Stand-in for the Google Mobile Ads SDK (not served here): ads load blank and report loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() { }

    public void onAdClosed() { }

    public void onAdFailedToLoad(LoadAdError loadAdError) { }

    public void onAdOpened() { }

    public void onAdLoaded() { }

    public void onAdImpression() { }
}
