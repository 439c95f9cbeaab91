// Stand-in for the AdMob SDK (ad service, not rebuilt): an ad request carries no options.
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
