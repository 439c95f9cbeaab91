// Stand-in for the AdMob SDK (ad service, not rebuilt): initialisation result, carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
