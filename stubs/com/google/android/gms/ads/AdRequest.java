// Stand-in for Google Mobile Ads' AdRequest (not served by any registry here): a request no ad ever answers.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
