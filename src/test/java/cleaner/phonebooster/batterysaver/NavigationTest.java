/*
 * Checks MainActivity's navigation. This covers the bottom tabs with their screens, titles and
 * highlighted tab text, the drawer opening and closing and its entries, the close button on the
 * recommendation screen, and the intents the link entries start. Because the base pauses the
 * choreographer, settle draws the decor view by hand so the drawer's slide can progress.
 */
package cleaner.phonebooster.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cleaner.phonebooster.batterysaver.fragment.BatteryScanFragment;
import cleaner.phonebooster.batterysaver.fragment.OptimizationFragment;
import cleaner.phonebooster.batterysaver.fragment.RamScanFragment;
import cleaner.phonebooster.batterysaver.fragment.RecommendFragment;
import cleaner.phonebooster.batterysaver.fragment.StorageScanFragment;
import cleaner.phonebooster.batterysaver.fragment.SubsFragment;
import cleaner.phonebooster.batterysaver.fragment.TempBatteryFragment;
import cleaner.phonebooster.batterysaver.fragment.TempCpuFragment;

import org.junit.Test;

public class NavigationTest extends AppTest {

    /** Draws frames so that the drawer's slide (run from computeScroll) moves on. */
    private void settle() {
        // The bitmap only gives the canvas a size. Forty 16 ms frames, about 640 ms, let the slide
        // finish.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            idle(16);
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private void assertTab(Class<?> screenClass, int title, int activeText) {
        assertEquals(screenClass, screen().getClass());
        assertEquals(activity.getString(title), text(R.id.toolbar_top_title));
        int active = ContextCompat.getColor(activity, R.color.textPrimaryActive);
        for (int tab : new int[]{R.id.toolbar_bottom_cleaner_text, R.id.toolbar_bottom_speed_up_text, R.id.toolbar_bottom_battery_text,
                R.id.toolbar_bottom_cpu_temp_text, R.id.toolbar_bottom_battery_temp_text}) {
            // Only the active tab's text may have the active color; every other tab must differ
            // from it.
            assertEquals(tab == activeText, color(tab) == active);
        }
    }

    @Test
    public void barsTitlesTabsAndBack() {
        launch(true);
        // After 3100 ms of a first launch, the container holds the storage scan.
        idle(3100);
        assertTab(StorageScanFragment.class, R.string.cleaner, R.id.toolbar_bottom_cleaner_text);
        tap(R.id.toolbar_bottom_speed_up);
        assertTab(RamScanFragment.class, R.string.speed_up, R.id.toolbar_bottom_speed_up_text);
        tap(R.id.toolbar_bottom_battery);
        assertTab(BatteryScanFragment.class, R.string.battery, R.id.toolbar_bottom_battery_text);
        tap(R.id.toolbar_bottom_cpu_temp);
        assertTab(TempCpuFragment.class, R.string.cpu_temperature, R.id.toolbar_bottom_cpu_temp_text);
        tap(R.id.toolbar_bottom_battery_temp);
        assertTab(TempBatteryFragment.class, R.string.battery_temperature, R.id.toolbar_bottom_battery_temp_text);
        tap(R.id.toolbar_bottom_star);
        assertEquals(OptimizationFragment.class, screen().getClass());
        // On the premium screen the top title uses the premium color.
        assertEquals(ContextCompat.getColor(activity, R.color.textPremium), color(R.id.toolbar_top_title));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The menu button toggles the drawer: open, then closed, then open again for the back
        // test.
        tap(R.id.toolbar_top_menu);
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        tap(R.id.toolbar_top_menu);
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        tap(R.id.toolbar_top_menu);
        settle();
        // Back with the drawer open closes the drawer and keeps the same screen.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(OptimizationFragment.class, screen().getClass());

        // A second back returns to the last tab, and the title turns white again.
        activity.onBackPressed();
        idle(500);
        assertTab(TempBatteryFragment.class, R.string.battery_temperature, R.id.toolbar_bottom_battery_temp_text);
        assertEquals(ContextCompat.getColor(activity, android.R.color.white), color(R.id.toolbar_top_title));
    }

    @Test
    public void closeOpensTheFirstUnfinishedScan() {
        launch(true);
        // With storage done, close should open RAM, the first unfinished scan. After back, the
        // test still expects the RAM scan.
        RecommendFragment.storageCleanupComplete = true;
        open(RecommendFragment.newInstance(RecommendFragment.Type.STORAGE));
        assertTrue(shown(R.id.toolbar_top_close));
        assertEquals(activity.getString(R.string.curely), text(R.id.toolbar_top_title));
        tap(R.id.toolbar_top_close);
        idle(500);
        assertEquals(RamScanFragment.class, screen().getClass());
        activity.onBackPressed();
        idle(500);
        assertEquals(RamScanFragment.class, screen().getClass());
    }

    @Test
    public void drawerEntries() {
        launch(true);
        idle(3100);
        int[] screens = {R.id.navigation_menu_ad_free, R.id.navigation_menu_cleaner, R.id.navigation_menu_speed_up,
                R.id.navigation_menu_battery, R.id.navigation_menu_cpu_temp, R.id.navigation_menu_battery_temp};
        Class<?>[] expected = {SubsFragment.class, StorageScanFragment.class, RamScanFragment.class,
                BatteryScanFragment.class, TempCpuFragment.class, TempBatteryFragment.class};
        // Each entry is tapped from a freshly opened drawer, and the drawer must close after it.
        for (int i = 0; i < screens.length; i++) {
            tap(R.id.toolbar_top_menu);
            settle();
            tap(screens[i]);
            settle();
            assertEquals(expected[i], screen().getClass());
            assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
        }
        int[] links = {R.id.navigation_menu_about_us, R.id.navigation_menu_feedback, R.id.navigation_menu_terms, R.id.navigation_menu_privacy};
        String[] urls = {"https://", "market://details?id=cleaner.phonebooster.batterysaver",
                "https://www.app-privacy-policy.com/live.php?token=YOUR_TERMS_TOKEN",
                "https://www.app-privacy-policy.com/live.php?token=YOUR_PRIVACY_TOKEN"};
        for (int i = 0; i < links.length; i++) {
            tap(links[i]);
            // getNextStartedActivity consumes the intents in order. Each link starts ACTION_VIEW,
            // and feedback opens the app's own store page.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }
}
