// A stand-in for the Google Play services class of the same name, which needs Google Play services
// on a device; it does nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
