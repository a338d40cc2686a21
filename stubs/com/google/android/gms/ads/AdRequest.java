package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads request, which is not served. */
public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String device) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
