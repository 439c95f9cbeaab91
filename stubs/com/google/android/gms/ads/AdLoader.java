// Stand-in for the AdMob SDK (ad service, not rebuilt): native ad requests are filled with blank ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Ignores the request and always delivers exactly count ads, each with a null headline and
 * advertiser, whereas the SDK treats count as a maximum and may deliver fewer.
 */
public class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAds(AdRequest adRequest, int count) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < count; i++) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onUnifiedNativeAdLoaded(new BlankNativeAd());
                }
            });
        }
    }

    private static final class BlankNativeAd extends UnifiedNativeAd {
        @Override
        public String getHeadline() {
            return null;
        }

        @Override
        public String getAdvertiser() {
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
