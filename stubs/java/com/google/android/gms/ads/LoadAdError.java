// Stand-in for the Google Mobile Ads SDK (not served here): ads load blank and report loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
