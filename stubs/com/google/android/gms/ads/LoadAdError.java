// Stand-in for the AdMob SDK (ad service, not rebuilt): load error type; an interstitial load gives it when there is no network connection.
package com.google.android.gms.ads;

public class LoadAdError {
}
