/*
 * Runs the RAM speed-up, the battery saver, the recommendation screen and full optimization
 * through MainActivity. A custom shadow makes each killBackgroundProcesses call shift available
 * memory by a set amount, which lets the tests control the freed RAM the app shows. Assertions
 * check three things: the last package the shadow recorded as killed, the RecommendFragment
 * completion flags, and which fragment fills the container.
 */
package cleaner.phonebooster.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cleaner.phonebooster.batterysaver.fragment.BatteryScanFragment;
import cleaner.phonebooster.batterysaver.fragment.OptimizationFragment;
import cleaner.phonebooster.batterysaver.fragment.RamScanFragment;
import cleaner.phonebooster.batterysaver.fragment.RecommendFragment;
import cleaner.phonebooster.batterysaver.fragment.ScanBatteryResultFragment;
import cleaner.phonebooster.batterysaver.fragment.ScanRamResultFragment;
import cleaner.phonebooster.batterysaver.fragment.StorageScanFragment;
import cleaner.phonebooster.batterysaver.fragment.SubsFragment;

import com.android.billingclient.api.PaidBillingClient;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Applies the memory-changing shadow to every test in this class.
 */
@Config(shadows = CleanupTest.KillChangesMemory.class)
public class CleanupTest extends AppTest {

    private ActivityManager activityManager() {
        return (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Each kill changes the available memory by {@code change} bytes. */
    @Implements(ActivityManager.class)
    public static class KillChangesMemory extends ShadowActivityManager {
        /**
         * Static, since Robolectric creates the shadow itself. freshProcess does not reset it
         * because this class is not in its list, so each test that depends on it sets it first.
         */
        static long change;

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // The parent records the package, and getBackgroundPackage later returns it.
            super.killBackgroundProcesses(packageName);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // Reads the current memory info, adds the change and writes it back. For example, 1
            // GiB plus 300 MiB becomes 1324 MiB after one kill.
            getMemoryInfo(info);
            info.availMem += change;
            setMemoryInfo(info);
        }
    }

    private void speedUp(long change) throws Exception {
        launch(true);
        install("com.example.game", "Game");
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 1L << 30 is 1 GiB, 1073741824 bytes, as the starting free memory.
        info.availMem = 1L << 30;
        shadowOf(activityManager()).setMemoryInfo(info);
        KillChangesMemory.change = change;
        open(new RamScanFragment());
        tap(R.id.cleaner_image);
        // The scan uses real threads, so idleUntil gives them wall time. The extra 100 ms lets the
        // result view come up.
        idleUntil(() -> screen() instanceof ScanRamResultFragment);
        idle(100);
    }

    @Test
    public void speedUpKillsAppsShowsFreedRamThenRecommends() throws Exception {
        // 300L << 20 is 314572800 bytes, which the result screen shows as "300".
        speedUp(300L << 20);
        assertEquals("com.example.game", shadowOf(activityManager()).getBackgroundPackage());
        assertEquals(String.format(activity.getString(R.string.size_mb), "300"), text(R.id.size_all));
        assertTrue(RecommendFragment.ramCleanupComplete);
        assertTrue(shown(R.id.anim));
        // The menus are hidden while the animation plays.
        assertFalse(shown(R.id.toolbar_bottom));
        // Moves past the result screen's 5000 ms delay.
        idle(5000);
        assertEquals(RecommendFragment.class, screen().getClass());
        assertEquals(activity.getString(R.string.cleaner), text(R.id.recommendation_title1));
        assertEquals(activity.getString(R.string.optimize_battery), text(R.id.recommendation_title2));
    }

    @Test
    public void lessFreeRamAfterTheKillsCountsAsNothingFreed() throws Exception {
        // Free memory falls by 5 MiB. The result must show 0, not a negative number.
        speedUp(-(5L << 20));
        assertEquals(String.format(activity.getString(R.string.size_mb), "0"), text(R.id.size_all));
    }

    @Test
    public void batterySaverKillsOnlyTheSelectedApps() throws Exception {
        launch(true);
        install("com.example.keep", "Keep");
        install("com.example.game", "Game");
        open(new BatteryScanFragment());
        tap(R.id.cleaner_image);
        idleUntil(() -> screen() instanceof ScanBatteryResultFragment);
        idle(300);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Clicks the checkbox on the "Keep" row, leaving only "Game" selected for cleanup.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals("Keep")) {
                list.getChildAt(i).findViewById(R.id.checkbox).performClick();
            }
        }
        // Overwrites the shadow's last killed package, so the next check cannot pass on a kill
        // made earlier.
        activityManager().killBackgroundProcesses("none");
        tap(R.id.cleanup);
        // The shadow keeps only the last killed package, so "Game" here means the cleanup ran
        // after the deselection.
        assertEquals("com.example.game", shadowOf(activityManager()).getBackgroundPackage());
        assertTrue(RecommendFragment.batteryCleanupComplete);
        // Covers the battery result screen's delay before the recommendation opens.
        idle(5100);
        assertEquals(RecommendFragment.class, screen().getClass());
        // After the battery step, the cleaner is listed second.
        assertEquals(activity.getString(R.string.cleaner), text(R.id.recommendation_title2));
    }

    @Test
    public void recommendationShowsProgressOffersAndAds() {
        launch(true);
        // Two of the three steps are marked done directly, so the progress bar expects 2 out of a
        // maximum of 3.
        RecommendFragment.storageCleanupComplete = true;
        RecommendFragment.batteryCleanupComplete = true;
        open(RecommendFragment.newInstance(RecommendFragment.Type.BATTERY));
        assertEquals(2, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals(3, ((ProgressBar) activity.findViewById(R.id.progressBar)).getMax());
        assertEquals(activity.getString(R.string.full_optimization), text(R.id.recommendation_title3));
        assertFalse(shown(R.id.native_ad1));
        // start2 leads to the storage scan.
        tap(R.id.start2);
        idle(500);
        assertEquals(StorageScanFragment.class, screen().getClass());
        // native ads were cached on the first visit and fill the slots now
        open(RecommendFragment.newInstance(RecommendFragment.Type.STORAGE));
        assertTrue(shown(R.id.native_ad1) && shown(R.id.native_ad2) && shown(R.id.native_ad3));
        // start1 opens the RAM scan, and back returns to the recommendation.
        tap(R.id.start1);
        idle(500);
        assertEquals(RamScanFragment.class, screen().getClass());
        activity.onBackPressed();
        idle(500);
        tap(R.id.start3);
        idle(500);
        assertEquals(OptimizationFragment.class, screen().getClass());
        activity.onBackPressed();
        idle(500);
        // Ends by recreating the activity from saved state with this back stack.
        recreate();
    }

    @Test
    public void fullOptimizationIsForSubscribers() throws Exception {
        launch(true);
        File log = file("logs/app.txt", 100);
        // Two getParentFile calls give Android/data/com.removed.app, the data folder of a package
        // that is not installed.
        File remnant = file("Android/data/com.removed.app/files/a.bin", 100).getParentFile().getParentFile();
        install("com.example.game", "Game");
        open(new OptimizationFragment());
        tap(R.id.optimize);
        idle(500);
        // Without a subscription, optimize opens the paywall and deletes nothing.
        assertEquals(SubsFragment.class, screen().getClass());
        assertTrue(log.exists());

        activity.onBackPressed();
        idle(500);
        // Wrapping the billing client in PaidBillingClient makes hasActiveSubscriptions report an
        // active subscription, as PaywallTest checks.
        activity.billingClient = new PaidBillingClient(activity.billingClient);
        activity.hasActiveSubscriptions();
        tap(R.id.optimize);
        // The button disappears as soon as it is tapped, before the work finishes.
        assertFalse(shown(R.id.optimize));
        idleUntil(() -> shown(R.id.status));
        assertEquals(activity.getString(R.string.phone_is_ready), text(R.id.status));
        assertFalse(log.exists());
        assertFalse(remnant.exists());
        assertEquals("com.example.game", shadowOf(activityManager()).getBackgroundPackage());
        // Full optimization marks all three cleanup steps as done.
        assertTrue(RecommendFragment.storageCleanupComplete && RecommendFragment.ramCleanupComplete
                && RecommendFragment.batteryCleanupComplete);
    }
}
