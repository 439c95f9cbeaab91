// Stand-in for the AdMob SDK (ad service, not rebuilt): load error type; never produced, as every request is filled.
package com.google.android.gms.ads;

public class LoadAdError {
}
