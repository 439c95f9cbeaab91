/*
 * Covers the subscription screen, purchases, hiding ads from subscribers, interstitial callbacks
 * and the rate dialog. PaidBillingClient wraps the activity's billing client for a paying user.
 * With the default client, a purchase ends in purchase_fail. Events are read through the AppsFlyer
 * log tag. The last test calls UnivMethods directly on a hand-built subscription array.
 */
package cleaner.phonebooster.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import cleaner.phonebooster.batterysaver.fragment.RecommendFragment;
import cleaner.phonebooster.batterysaver.fragment.StorageScanFragment;
import cleaner.phonebooster.batterysaver.fragment.SubsFragment;
import cleaner.phonebooster.batterysaver.fragment.TempCpuFragment;
import cleaner.phonebooster.batterysaver.fragment.dialog.RateDialogFragment;
import cleaner.phonebooster.batterysaver.util.AdUtils;
import cleaner.phonebooster.batterysaver.util.Const;
import cleaner.phonebooster.batterysaver.util.PrefHelper;
import cleaner.phonebooster.batterysaver.util.UnivMethods;

import com.android.billingclient.api.PaidBillingClient;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

public class PaywallTest extends AppTest {

    @Test
    public void paywallShowsTheStorePriceAndACancelIsAFail() {
        launch(true);
        idle(3100);
        open(new SubsFragment());
        // Both texts carry the price the billing client reports, $4.99 per week.
        assertEquals("Continue for $4.99/week", text(R.id.start));
        assertEquals("$4.99 per week. Cancel anytime.", text(R.id.text_under_button));
        ViewPager2 pager = activity.findViewById(R.id.features_pager);
        assertEquals(3, pager.getAdapter().getItemCount());
        // After 4100 ms, the three-page feature pager has moved one page on its own.
        idle(4100);
        assertEquals(1, pager.getCurrentItem());
        tap(R.id.start);
        idle(100);
        // The attempt logs purchase_try and then purchase_fail. The paywall stays open and the
        // subscribed flag stays unset.
        assertTrue(events().contains("purchase_try") && events().contains("purchase_fail"));
        assertEquals(SubsFragment.class, screen().getClass());
        assertFalse(PrefHelper.getBoolean(activity, Const.IS_SUBSCRIBED, false));
    }

    @Test
    public void purchaseSubscribesAndClosesThePaywall() {
        launch(true);
        idle(3100);
        open(new SubsFragment());
        activity.billingClient = new PaidBillingClient(activity.billingClient);
        tap(R.id.start);
        idle(500);
        // A successful purchase stores the subscribed flag and leaves the paywall for the storage
        // scan.
        assertEquals(StorageScanFragment.class, screen().getClass());
        assertTrue(PrefHelper.getBoolean(activity, Const.IS_SUBSCRIBED, false));
        assertTrue(events().contains("purchase"));
    }

    @Test
    public void subscribersSeeNoAds() {
        launch(true);
        // hasActiveSubscriptions both returns the state and stores it in preferences.
        assertFalse(activity.hasActiveSubscriptions());
        assertFalse(PrefHelper.getBoolean(activity, Const.IS_SUBSCRIBED, false));
        activity.billingClient = new PaidBillingClient(activity.billingClient);
        assertTrue(activity.hasActiveSubscriptions());
        assertTrue(PrefHelper.getBoolean(activity, Const.IS_SUBSCRIBED, false));
        AtomicBoolean closed = new AtomicBoolean();
        // For a subscriber, the callback runs at once, before showInterstitialAd returns.
        AdUtils.showInterstitialAd(activity, () -> closed.set(true));
        assertTrue(closed.get());
        open(RecommendFragment.newInstance(RecommendFragment.Type.RAM));
        open(new TempCpuFragment());
        open(RecommendFragment.newInstance(RecommendFragment.Type.STORAGE));
        assertFalse(shown(R.id.native_ad1));
        assertFalse(events().contains("ad_view"));
    }

    @Test
    public void interstitialClosesBeforeTheCallbackAndBannersFill() {
        launch(true);
        AtomicBoolean closed = new AtomicBoolean();
        AdUtils.showInterstitialAd(activity, () -> closed.set(true));
        // Without a subscription, the callback waits until the ad closes, which happens within 100
        // ms here.
        assertFalse(closed.get());
        idle(100);
        assertTrue(closed.get());
        assertTrue(events().contains("ad_view"));
        open(new TempCpuFragment());
        open(new StorageScanFragment());
        // The banner container holds one child, the ad view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner)).getChildCount());
    }

    @Test
    public void interstitialCallbackRunsOnceAndAfterAFailedLoad() {
        launch(true);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network means offline. The failed load must still run the callback exactly
        // once.
        network.setActiveNetworkInfo(null);
        AtomicInteger closed = new AtomicInteger();
        AdUtils.showInterstitialAd(activity, closed::incrementAndGet);
        idle(100);
        assertEquals(1, closed.get());
        // back online the ad loads again and closes; the preload after it fails offline
        network.setActiveNetworkInfo(online);
        AdUtils.showInterstitialAd(activity, closed::incrementAndGet);
        // Going offline right after the call makes the next preload fail. A count of 2 shows each
        // call ran its callback once.
        network.setActiveNetworkInfo(null);
        idle(100);
        assertEquals(2, closed.get());
        assertTrue(events().contains("ad_view"));
    }

    private void rate(int face) {
        // The dialog appears on a later launch, under its class's simple name as the tag.
        launch(false);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.class.getSimpleName());
        idle(16);
        // A width above zero shows the dialog was laid out after one frame.
        assertTrue(dialog.getDialog().findViewById(R.id.good).getWidth() > 0);
        // Passing 0 taps rate without choosing a face.
        if (face != 0) dialog.getDialog().findViewById(face).performClick();
        dialog.getDialog().findViewById(R.id.rate).performClick();
        idle(200);
        assertTrue(PrefHelper.getBoolean(activity, Const.IS_RATED, false));
        assertTrue(events().contains("ad_view"));
    }

    @Test
    public void rateDialogThanksLowRatingsAndSendsTheBestToTheStore() {
        rate(R.id.normal);
        assertEquals(activity.getString(R.string.rate_thank), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The flag is cleared so the second launch shows the dialog again.
        PrefHelper.putBoolean(activity, Const.IS_RATED, false);
        rate(R.id.good);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=cleaner.phonebooster.batterysaver", store.getDataString());
    }

    @Test
    public void subscriptionTextsAreChosenByTrigger() throws Exception {
        // The organic entry comes first, but a later trigger match still wins, because the loop
        // only returns on a match.
        JSONArray subs = new JSONArray("[{\"triggers\":[\"ORGANIC\"],\"button\":\"organic\"},"
                + "{\"triggers\":[\"facebook\",\"tiktok\"],\"button\":\"paid\"}]");
        // The source "media_source=facebook& " contains "facebook", so the paid entry is returned.
        assertEquals("paid", UnivMethods.getSubscriptionDataByTrigger("media_source=facebook&", "", subs).getString("button"));
        // A null conversion becomes "", and " utm_source=tiktok" matches "tiktok".
        assertEquals("paid", UnivMethods.getSubscriptionDataByTrigger(null, "utm_source=tiktok", subs).getString("button"));
        // No trigger matches "media_source=google& ", so the organic entry is used.
        assertEquals("organic", UnivMethods.getSubscriptionDataByTrigger("media_source=google&", "", subs).getString("button"));
        launch(true);
        TextView view = new TextView(activity);
        view.setText("kept");
        // A null text returns before the product details are read, so null details are allowed
        // here.
        UnivMethods.setTextFromRemoteConfig(view, null, null);
        assertEquals("kept", view.getText().toString());
    }
}
