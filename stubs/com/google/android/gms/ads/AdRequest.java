// Stand-in for the ad library's AdRequest: ads are not served here and no ad service is rebuilt.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
