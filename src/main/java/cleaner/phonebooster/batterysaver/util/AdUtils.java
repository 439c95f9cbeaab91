/*
 * Manages interstitial, native and banner ads through static state shared by every caller. A
 * stored subscription flag short-circuits each public entry point, and the first show call
 * initializes the SDK and prefills the caches. Native ads and banners are kept on stacks that
 * loader callbacks fill; each show pops one and requests a replacement. The interstitial uses one
 * shared instance whose listener coordinates through the pending callback and the
 * showInterstitialAd and loadFailed flags.
 */
package cleaner.phonebooster.batterysaver.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cleaner.phonebooster.batterysaver.BuildConfig;
import cleaner.phonebooster.batterysaver.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.Stack;

public class AdUtils {
    private static InterstitialAd interstitialAd;
    private static Stack<UnifiedNativeAd> nativeAds;
    private static Stack<AdView> banners;
    /**
     * Callback for the latest showInterstitialAd call; each call replaces the previous one, and
     * onAdClosed clears it after running it.
     */
    private static OnAdClosed onAdClosed;
    /**
     * Set when the interstitial load fails, so the next showInterstitialAd call starts a fresh
     * load instead of waiting on one that will not finish.
     */
    public static boolean loadFailed;
    /**
     * True from a show request until the ad opens; onAdLoaded shows the ad only while it is set.
     */
    private static boolean showInterstitialAd;
    /**
     * Guards initAdMob, so SDK setup and the first cache fill run once per process.
     */
    private static boolean adMobInitialized;

    @FunctionalInterface
    public interface OnAdClosed {
        void execute();
    }

    /**
     * The SDK completion listener is empty. The three native ads and one banner requested here
     * arrive later through loader callbacks.
     */
    private static void initAdMob(Context context) {
        MobileAds.initialize(context, initializationStatus -> {
        });
        cacheNativeAds(context, 3);
        cacheBanners(context, 1);
        adMobInitialized = true;
    }

    public static void showInterstitialAd(Context context, OnAdClosed onAdClosed) {
        AdUtils.onAdClosed = onAdClosed;
        // Subscribers get no ad: the callback runs at once, so the caller's flow continues as if
        // an ad had closed.
        if (PrefHelper.getBoolean(context, Const.IS_SUBSCRIBED, false)) {
            if (AdUtils.onAdClosed != null) {
                AdUtils.onAdClosed.execute();
            }
        } else {
            showInterstitialAd = true;
            if (!adMobInitialized) {
                initAdMob(context);
            }
            if (interstitialAd != null) {
                // If the ad is still loading, nothing happens here; onAdLoaded shows it because
                // showInterstitialAd is set. If the last load failed, a new load is started and the
                // listener shows the ad or runs the callback.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else if (loadFailed) {
                    loadFailed = false;
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            } else {
                // Any build type other than the release constant uses the debug unit id.
                String unitId = BuildConfig.BUILD_TYPE.equals(Const.BUILD_TYPE_RELEASE) ?
                        context.getString(R.string.admob_interstitial_id_release) :
                        context.getString(R.string.admob_interstitial_id_debug);
                // Created only on the first unsubscribed call; later calls reuse this instance and
                // its listener.
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(unitId);
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        loadFailed = false;
                        if (showInterstitialAd) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        // Clearing the flag here stops the preload started in onAdClosed from
                        // being shown automatically when it finishes loading.
                        showInterstitialAd = false;
                        UnivMethods.sendEvent(context, "ad_view", null, null);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Starts loading the next interstitial right away, so a later call can
                        // show it without waiting.
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        // Taken once, so a failed preload does not run the callback again.
                        OnAdClosed callback = AdUtils.onAdClosed;
                        AdUtils.onAdClosed = null;
                        if (callback != null) {
                            callback.execute();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        loadFailed = true;
                        // The callback runs so the caller continues without an ad; unlike
                        // onAdClosed, it is not cleared here.
                        if (AdUtils.onAdClosed != null) {
                            AdUtils.onAdClosed.execute();
                        }
                    }
                });
            }
        }
    }

    public static void showNativeAd(Context context, UnifiedNativeAdView unifiedNativeAdView) {
        // Hidden first, so the view stays gone when the user is subscribed or no ad is cached.
        unifiedNativeAdView.setVisibility(View.GONE);
        if (PrefHelper.getBoolean(context, Const.IS_SUBSCRIBED, false)) {
            return;
        }
        if (!adMobInitialized) {
            initAdMob(context);
        }
        // The initial prefetch fills the stack asynchronously, so an early call may find it empty
        // and leave the view hidden.
        if (nativeAds.size() == 0) {
            return;
        }
        // Stack order shows the most recently loaded ad first; popping it means each ad is bound
        // only once.
        UnifiedNativeAd unifiedNativeAd = nativeAds.pop();
        mapUnifiedNativeAdToLayout(unifiedNativeAd, unifiedNativeAdView);
        unifiedNativeAdView.setVisibility(View.VISIBLE);
        UnivMethods.sendEvent(context, "ad_view", null, null);
        // Requests one ad to replace the one just taken.
        cacheNativeAds(context, 1);
    }

    private static void mapUnifiedNativeAdToLayout(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        // The layout must contain ad_headline and ad_advertiser as TextViews and an ad_download
        // view; the casts below depend on those types.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_download));
        if (unifiedNativeAd.getHeadline() == null) {
            unifiedNativeAdView.getHeadlineView().setVisibility(View.GONE);
        } else {
            ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
        }
        // The ad is attached after its asset views are assigned and filled.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }

    public static void cacheNativeAds(Context context, int count) {
        if (PrefHelper.getBoolean(context, Const.IS_SUBSCRIBED, false)) {
            return;
        }
        // Created lazily because cacheNativeAds is public and may run before initAdMob.
        if (nativeAds == null) {
            nativeAds = new Stack<>();
        }
        String unitId = BuildConfig.BUILD_TYPE.equals(Const.BUILD_TYPE_RELEASE) ?
                context.getString(R.string.admob_native_id_release) :
                context.getString(R.string.admob_native_id_debug);
        // Each ad is pushed as it arrives; a load that fails pushes nothing.
        AdLoader adLoader = new AdLoader.Builder(context, unitId).forUnifiedNativeAd(unifiedNativeAd -> nativeAds.push(unifiedNativeAd)).build();
        adLoader.loadAds(new AdRequest.Builder().build(), count);
    }

    public static void showBanner(Context context, ViewGroup viewGroup) {
        if (PrefHelper.getBoolean(context, Const.IS_SUBSCRIBED, false)) {
            return;
        }
        if (!adMobInitialized) {
            initAdMob(context);
        }
        if (banners.size() == 0) {
            return;
        }
        // The container is cleared first. A banner leaves the stack when it is popped, so the same
        // AdView is never added to two containers.
        viewGroup.removeAllViews();
        viewGroup.addView(banners.pop());
        UnivMethods.sendEvent(context, "ad_view", null, null);
        cacheBanners(context, 1);
    }

    private static void cacheBanners(Context context, int count) {
        if (PrefHelper.getBoolean(context, Const.IS_SUBSCRIBED, false)) {
            return;
        }
        if (banners == null) {
            banners = new Stack<>();
        }
        String unitId = BuildConfig.BUILD_TYPE.equals(Const.BUILD_TYPE_RELEASE) ?
                context.getString(R.string.admob_banner_id_release) :
                context.getString(R.string.admob_banner_id_debug);
        // One AdView is built per call and pushed only from onAdLoaded, so the stack holds only
        // banners that have loaded.
        AdView adView = new AdView(context);
        adView.setAdUnitId(unitId);
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banners.push(adView);
            }
        });
    }
}
