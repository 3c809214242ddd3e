// Stand-in for the Google Mobile Ads SDK (not served here): ads load blank and report loaded.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
