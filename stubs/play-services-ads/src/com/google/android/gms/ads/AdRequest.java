// Stand-in for the Google Mobile Ads SDK (not served here): an ad request, with nothing in it.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error a load reports: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
