// Stand-in for the Google Mobile Ads SDK (not served here): ads load blank and report loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A blank banner view; loadAd reports loaded to the listener on the main looper. */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** As wide as it is given and a banner's 50 dp high, as a loaded banner is; a plain View would take all the room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), Math.round(50 * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            if (adUnitId == null || adSize == null) adListener.onAdFailedToLoad(new LoadAdError("ad unit id or size not set"));
            else adListener.onAdLoaded();
        });
    }
}
