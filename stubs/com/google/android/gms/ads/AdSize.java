// Stand-in for the AdMob SDK (ad service, not rebuilt): banner size constant.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
