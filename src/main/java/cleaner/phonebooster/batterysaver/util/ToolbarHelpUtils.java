/*
 * Runs the top bar, the bottom tab bar and the left navigation drawer for one MainActivity. The
 * constructor looks up each view once and wires click handlers that open screens through
 * setNewFragment or open web and store links. The activity then calls updateToolbars with each
 * fragment it shows; it resets both bars to a neutral state and restyles them for that screen. The
 * drawer is shared with the activity through the DrawerLayout passed in. The top close button
 * reads RecommendFragment's static completion flags to choose where to go.
 */
package cleaner.phonebooster.batterysaver.util;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cleaner.phonebooster.batterysaver.MainActivity;
import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.fragment.BatteryScanFragment;
import cleaner.phonebooster.batterysaver.fragment.OptimizationFragment;
import cleaner.phonebooster.batterysaver.fragment.RamScanFragment;
import cleaner.phonebooster.batterysaver.fragment.RecommendFragment;
import cleaner.phonebooster.batterysaver.fragment.ScanBatteryResultFragment;
import cleaner.phonebooster.batterysaver.fragment.ScanRamResultFragment;
import cleaner.phonebooster.batterysaver.fragment.ScanStorageResultFragment;
import cleaner.phonebooster.batterysaver.fragment.StorageScanFragment;
import cleaner.phonebooster.batterysaver.fragment.SubsFragment;
import cleaner.phonebooster.batterysaver.fragment.TempBatteryFragment;
import cleaner.phonebooster.batterysaver.fragment.TempCpuFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class ToolbarHelpUtils {

    /**
     * Holds every view looked up here; click handlers call back into it to swap fragments and
     * start activities.
     */
    private MainActivity mainActivity;
    private DrawerLayout drawerLayout;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;

    /**
     * Top bar: the menu icon toggles the drawer, the close icon shows only on some screens, and
     * the title text and colour change per screen.
     */
    private LinearLayout toolbarTop;
    private ImageView toolbarTopMenu;
    private ImageView toolbarTopClose;
    private TextView toolbarTopTitle;

    /**
     * Bottom bar container and its star button; the star switches to a premium drawable while
     * OptimizationFragment is shown.
     */
    private LinearLayout toolbarBottom;
    private ImageView toolbarBottomStar;

    /**
     * Each bottom tab keeps its icon and label here so that updateToolbars can swap the active and
     * inactive drawable and colour.
     */
    private ImageView toolbarBottomCleanerIcon;
    private TextView toolbarBottomCleanerText;

    private ImageView toolbarBottomSpeedUpIcon;
    private TextView toolbarBottomSpeedUpText;

    private ImageView toolbarBottomBatteryIcon;
    private TextView toolbarBottomBatteryText;

    private ImageView toolbarBottomCpuTempIcon;
    private TextView toolbarBottomCpuTempText;

    private ImageView toolbarBottomBatteryTempIcon;
    private TextView toolbarBottomBatteryTempText;

    /**
     * The activity's layout must already be inflated. initViews resolves each id on it and calls
     * setOnClickListener at once, so a missing id gives a null view and a NullPointerException.
     */
    public ToolbarHelpUtils(MainActivity activity, DrawerLayout drawer) {
        mainActivity = activity;
        drawerLayout = drawer;
        initViews();
    }

    private void initViews() {

        toolbarTop = mainActivity.findViewById(R.id.toolbar_top);
        toolbarTopTitle = mainActivity.findViewById(R.id.toolbar_top_title);
        toolbarTopMenu = mainActivity.findViewById(R.id.toolbar_top_menu);
        // Toggles the drawer on the left edge: if it is open it closes, otherwise it opens.
        toolbarTopMenu.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        toolbarTopClose = mainActivity.findViewById(R.id.toolbar_top_close);
        // Clears the back stack first, then opens the first scan that RecommendFragment still
        // marks incomplete, checked in the order storage, RAM, battery. For example, with storage
        // done and RAM not, RamScanFragment opens; with all three done it falls back to
        // StorageScanFragment. Unlike the tab buttons, it passes false as the first flag to
        // setNewFragment.
        toolbarTopClose.setOnClickListener(v -> {
            mainActivity.clearFragmentsBackStack();
            if (!RecommendFragment.storageCleanupComplete) {
                mainActivity.setNewFragment(new StorageScanFragment(), false, true);
            } else if (!RecommendFragment.ramCleanupComplete) {
                mainActivity.setNewFragment(new RamScanFragment(), false, true);
            } else if (!RecommendFragment.batteryCleanupComplete) {
                mainActivity.setNewFragment(new BatteryScanFragment(), false, true);
            } else {
                mainActivity.setNewFragment(new StorageScanFragment(), false, true);
            }
        });

        toolbarBottom = mainActivity.findViewById(R.id.toolbar_bottom);

        toolbarBottomStar = mainActivity.findViewById(R.id.toolbar_bottom_star);
        // Opens the full optimization screen, which updateToolbars gives premium styling.
        toolbarBottomStar.setOnClickListener(v -> mainActivity.setNewFragment(new OptimizationFragment(), true, true));

        // Tab containers stay local because only their listeners are needed. Each tap builds a new
        // fragment, even when that screen is already shown.
        LinearLayout toolbarBottomCleaner = mainActivity.findViewById(R.id.toolbar_bottom_cleaner);
        toolbarBottomCleaner.setOnClickListener(v -> {
            mainActivity.setNewFragment(new StorageScanFragment(), true, true);
        });
        toolbarBottomCleanerIcon = mainActivity.findViewById(R.id.toolbar_bottom_cleaner_icon);
        toolbarBottomCleanerText = mainActivity.findViewById(R.id.toolbar_bottom_cleaner_text);

        LinearLayout toolbarBottomSpeedUp = mainActivity.findViewById(R.id.toolbar_bottom_speed_up);
        toolbarBottomSpeedUp.setOnClickListener(v -> {
            mainActivity.setNewFragment(new RamScanFragment(), true, true);
        });
        toolbarBottomSpeedUpIcon = mainActivity.findViewById(R.id.toolbar_bottom_speed_up_icon);
        toolbarBottomSpeedUpText = mainActivity.findViewById(R.id.toolbar_bottom_speed_up_text);

        LinearLayout toolbarBottomBattery = mainActivity.findViewById(R.id.toolbar_bottom_battery);
        toolbarBottomBattery.setOnClickListener(v -> {
            mainActivity.setNewFragment(new BatteryScanFragment(), true, true);
        });
        toolbarBottomBatteryIcon = mainActivity.findViewById(R.id.toolbar_bottom_battery_icon);
        toolbarBottomBatteryText = mainActivity.findViewById(R.id.toolbar_bottom_battery_text);

        LinearLayout toolbarBottomCpuTemp = mainActivity.findViewById(R.id.toolbar_bottom_cpu_temp);
        toolbarBottomCpuTemp.setOnClickListener(v -> {
            mainActivity.setNewFragment(new TempCpuFragment(), true, true);
        });
        toolbarBottomCpuTempIcon = mainActivity.findViewById(R.id.toolbar_bottom_cpu_temp_icon);
        toolbarBottomCpuTempText = mainActivity.findViewById(R.id.toolbar_bottom_cpu_temp_text);

        LinearLayout toolbarBottomBatteryTemp = mainActivity.findViewById(R.id.toolbar_bottom_battery_temp);
        toolbarBottomBatteryTemp.setOnClickListener(v -> {
            mainActivity.setNewFragment(new TempBatteryFragment(), true, true);
        });
        toolbarBottomBatteryTempIcon = mainActivity.findViewById(R.id.toolbar_bottom_battery_temp_icon);
        toolbarBottomBatteryTempText = mainActivity.findViewById(R.id.toolbar_bottom_battery_temp_text);

        // init navigationMenu listeners
        LinearLayout navigationMenuAdFree = mainActivity.findViewById(R.id.navigation_menu_ad_free);
        // Each drawer entry first requests its screen or link and then closes the drawer. The
        // cleaner, speed-up, battery and both temperature entries open the same fragments as the
        // matching bottom tabs.
        navigationMenuAdFree.setOnClickListener(v -> {
            mainActivity.setNewFragment(new SubsFragment(), true, true);
            closeNavigationMenu();
        });

        LinearLayout navigationMenuCleaner = mainActivity.findViewById(R.id.navigation_menu_cleaner);
        navigationMenuCleaner.setOnClickListener(v -> {
            mainActivity.setNewFragment(new StorageScanFragment(), true, true);
            closeNavigationMenu();
        });

        LinearLayout navigationMenuSpeedUp = mainActivity.findViewById(R.id.navigation_menu_speed_up);
        navigationMenuSpeedUp.setOnClickListener(v -> {
            mainActivity.setNewFragment(new RamScanFragment(), true, true);
            closeNavigationMenu();
        });

        LinearLayout navigationMenuBattery = mainActivity.findViewById(R.id.navigation_menu_battery);
        navigationMenuBattery.setOnClickListener(v -> {
            mainActivity.setNewFragment(new BatteryScanFragment(), true, true);
            closeNavigationMenu();
        });

        LinearLayout navigationMenuCpuTemp = mainActivity.findViewById(R.id.navigation_menu_cpu_temp);
        navigationMenuCpuTemp.setOnClickListener(v -> {
            mainActivity.setNewFragment(new TempCpuFragment(), true, true);
            closeNavigationMenu();
        });

        LinearLayout navigationMenuBatteryTemp = mainActivity.findViewById(R.id.navigation_menu_battery_temp);
        navigationMenuBatteryTemp.setOnClickListener(v -> {
            mainActivity.setNewFragment(new TempBatteryFragment(), true, true);
            closeNavigationMenu();
        });

        LinearLayout navigationMenuAboutUs = mainActivity.findViewById(R.id.navigation_menu_about_us);
        navigationMenuAboutUs.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
            mainActivity.startActivity(intent);
            closeNavigationMenu();
        });

        LinearLayout navigationMenuFeedback = mainActivity.findViewById(R.id.navigation_menu_feedback);
        navigationMenuFeedback.setOnClickListener(v -> {
            // The package name is hard-coded here, so it must be changed if the application id
            // changes.
            UnivMethods.openAppInGP(mainActivity, "cleaner.phonebooster.batterysaver", true);
            closeNavigationMenu();
        });

        LinearLayout navigationMenuTerms = mainActivity.findViewById(R.id.navigation_menu_terms);
        navigationMenuTerms.setOnClickListener(v -> {
            // The terms and privacy entries open fixed https links in whatever app handles
            // ACTION_VIEW for them.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-privacy-policy.com/live.php?token=YOUR_TERMS_TOKEN"));
            mainActivity.startActivity(intent);
            closeNavigationMenu();
        });

        LinearLayout navigationMenuPrivacy = mainActivity.findViewById(R.id.navigation_menu_privacy);
        navigationMenuPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-privacy-policy.com/live.php?token=YOUR_PRIVACY_TOKEN"));
            mainActivity.startActivity(intent);
            closeNavigationMenu();
        });
    }

    /**
     * Fragments are matched by exact class with equals, so a subclass of a listed fragment falls
     * to the last branch and loses both bars. Each listed branch first calls setDefaultToolbars to
     * undo the previous screen's styling, then sets the title and highlights one tab. For example,
     * showing TempCpuFragment after OptimizationFragment restores the white title and plain star,
     * then marks the CPU temperature tab active.
     */
    public void updateToolbars(Fragment fragment) {
        if (StorageScanFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.cleaner);
            toolbarBottomCleanerIcon.setImageResource(R.drawable.vector_cleaner_active);
            toolbarBottomCleanerText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryActive));

        } else if (RamScanFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.speed_up);
            toolbarBottomSpeedUpIcon.setImageResource(R.drawable.vector_speed_up_active);
            toolbarBottomSpeedUpText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryActive));

        } else if (BatteryScanFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.battery);
            toolbarBottomBatteryIcon.setImageResource(R.drawable.vector_battery_active);
            toolbarBottomBatteryText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryActive));

        } else if (ScanStorageResultFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.cleaner);
            toolbarBottomCleanerIcon.setImageResource(R.drawable.vector_cleaner_active);
            toolbarBottomCleanerText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryActive));

        } else if (ScanRamResultFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.speed_up);
            toolbarBottomSpeedUpIcon.setImageResource(R.drawable.vector_speed_up_active);
            toolbarBottomSpeedUpText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryActive));

        } else if (ScanBatteryResultFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.battery);
            toolbarBottomBatteryIcon.setImageResource(R.drawable.vector_battery_active);
            toolbarBottomBatteryText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryActive));

        } else if (RecommendFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.curely);
            toolbarTopClose.setVisibility(View.VISIBLE);

        } else if (TempCpuFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.cpu_temperature);
            toolbarBottomCpuTempIcon.setImageResource(R.drawable.vector_cpu_temp_active);
            toolbarBottomCpuTempText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryActive));

        } else if (TempBatteryFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.battery_temperature);
            toolbarBottomBatteryTempIcon.setImageResource(R.drawable.vector_battery_temp_active);
            toolbarBottomBatteryTempText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryActive));

        } else if (OptimizationFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.full_optimization);
            toolbarTopTitle.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPremium));
            toolbarTopMenu.setImageResource(R.drawable.vector_menu_premium);
            toolbarBottomStar.setImageResource(R.drawable.vector_star_premium);

        } else if (SubsFragment.class.equals(fragment.getClass())) {
            setDefaultToolbars();
            toolbarTopTitle.setText(R.string.curely);
            toolbarTopMenu.setVisibility(View.INVISIBLE);
            toolbarTopClose.setVisibility(View.VISIBLE);
            toolbarBottom.setVisibility(View.GONE);

        } else {
            toolbarTop.setVisibility(View.GONE);
            toolbarBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Resets each attribute that any branch of updateToolbars changes, except the title text,
     * which each branch sets itself. That means both bars visible, a white title, the plain menu
     * icon, a hidden close button, the plain star and all five tabs inactive. A new branch that
     * changes another attribute needs a matching reset here, or the change carries over to later
     * screens.
     */
    private void setDefaultToolbars() {
        toolbarTop.setVisibility(View.VISIBLE);
        toolbarTopTitle.setTextColor(ContextCompat.getColor(mainActivity, android.R.color.white));
        toolbarTopMenu.setVisibility(View.VISIBLE);
        toolbarTopMenu.setImageResource(R.drawable.vector_menu);
        toolbarTopClose.setVisibility(View.INVISIBLE);

        toolbarBottom.setVisibility(View.VISIBLE);
        toolbarBottomStar.setImageResource(R.drawable.vector_star);

        toolbarBottomCleanerIcon.setImageResource(R.drawable.vector_cleaner_inactive);
        toolbarBottomCleanerText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryInactive));

        toolbarBottomSpeedUpIcon.setImageResource(R.drawable.vector_speed_up_inactive);
        toolbarBottomSpeedUpText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryInactive));

        toolbarBottomBatteryIcon.setImageResource(R.drawable.vector_battery_inactive);
        toolbarBottomBatteryText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryInactive));

        toolbarBottomCpuTempIcon.setImageResource(R.drawable.vector_cpu_temp_inactive);
        toolbarBottomCpuTempText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryInactive));

        toolbarBottomBatteryTempIcon.setImageResource(R.drawable.vector_battery_temp_inactive);
        toolbarBottomBatteryTempText.setTextColor(ContextCompat.getColor(mainActivity, R.color.textPrimaryInactive));
    }

    /**
     * Hides both bars without touching their styling; a later updateToolbars call with a listed
     * fragment shows them again.
     */
    public void hideMenus() {
        toolbarTop.setVisibility(View.GONE);
        toolbarBottom.setVisibility(View.GONE);
    }

    /**
     * Closes only an open drawer; drawer entries call it after requesting their screen.
     */
    private void closeNavigationMenu() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    private void collapseBottomToolbar() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
