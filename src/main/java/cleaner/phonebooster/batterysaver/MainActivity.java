/*
 * Hosts every screen as a fragment in one container, keeping its own stack of earlier fragments
 * for back navigation and refreshing the toolbars after each swap. On creation it shows
 * HelloFragment, starts a remote config fetch and branches on a first-launch flag: the first run
 * saves the referrer and sends install events, while later fresh starts show the rating dialog or
 * an interstitial ad. Back presses close the drawer first, then pop the activity's own stack, and
 * only then fall back to the default behaviour.
 */
package cleaner.phonebooster.batterysaver;

import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cleaner.phonebooster.batterysaver.fragment.HelloFragment;
import cleaner.phonebooster.batterysaver.fragment.dialog.RateDialogFragment;
import cleaner.phonebooster.batterysaver.util.AdUtils;
import cleaner.phonebooster.batterysaver.util.Api;
import cleaner.phonebooster.batterysaver.util.Const;
import cleaner.phonebooster.batterysaver.util.PrefHelper;
import cleaner.phonebooster.batterysaver.util.ToolbarHelpUtils;
import cleaner.phonebooster.batterysaver.util.UnivMethods;

import com.apphud.sdk.Apphud;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Stack;

public class MainActivity extends BillingActivity {

    /**
     * Separate from the FragmentManager back stack; transactions are never added there, so this
     * stack is the only record of earlier screens.
     */
    private Stack<Fragment> fragmentsBackStack;
    private FragmentManager fragmentManager;
    private ToolbarHelpUtils toolbarUtils;
    private DrawerLayout drawerLayout;
    private FrameLayout container;
    /**
     * The fragment passed most recently to a swap, used to ignore repeated requests for the same
     * screen.
     */
    private Fragment displayedFragment;
    private FirebaseRemoteConfig remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragmentManager = getSupportFragmentManager();
        fragmentsBackStack = new Stack<>();

        drawerLayout = findViewById(R.id.drawer_layout);
        container = findViewById(R.id.container);

        toolbarUtils = new ToolbarHelpUtils(this, drawerLayout);
        // The first screen goes on no stack and gives no haptic feedback, since nothing precedes
        // it.
        setNewFragment(new HelloFragment(), false, false);

        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // The result is not awaited, so values read through getRemoteConfig may still be defaults
        // until the fetch finishes.
        remoteConfig.fetchAndActivate();

        // A missing key defaults to true, so it counts as a first launch; writing false straight
        // away means this branch runs once per install.
        if (PrefHelper.getBoolean(this, Const.IS_FIRST_LAUNCH, true)) {
            PrefHelper.putBoolean(this, Const.IS_FIRST_LAUNCH, false);
            UnivMethods.saveInstallReferrer(this);
            UnivMethods.sendEvent(this, "launch_first_time", null, null);
            Api.sendEvent(this, "install");

            Apphud.syncPurchases();
        } else if (savedInstanceState == null) {
            if (!PrefHelper.getBoolean(this, Const.IS_RATED, false)) {
                new RateDialogFragment().show(getSupportFragmentManager(), RateDialogFragment.class.getSimpleName());
            } else {
                AdUtils.showInterstitialAd(this, null);
            }
            UnivMethods.sendEvent(this, "next_launch", null, null);
        }

    }


    /**
     * Set new fragments to MainActivity
     *
     * @param fragment fragment to be set
     */
    public void setNewFragment(Fragment fragment, boolean putToBackStack, boolean needVibrate) {
        // Compares classes, so a new instance of the displayed type is ignored even if it carries
        // different arguments.
        if (displayedFragment != null && displayedFragment.getClass().equals(fragment.getClass())) return;

        if (putToBackStack && displayedFragment != null)
            fragmentsBackStack.push(displayedFragment);

        if (needVibrate) {
            container.setHapticFeedbackEnabled(true);
            // FLAG_IGNORE_GLOBAL_SETTING makes the feedback fire even when haptics are turned off
            // in system settings.
            container.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so forward navigation
        // slides in from the right.
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.container, fragment);
        ft.commit();
        // Set right after commit, which runs asynchronously, so this field can lead the fragment
        // actually attached.
        displayedFragment = fragment;
        this.toolbarUtils.updateToolbars(fragment);
    }

    /**
     * Set previous fragment from fragments back stack
     *
     * @return true - if previous was set, else - false
     */
    public boolean setPreviousFragment() {
        // An empty stack returns false so onBackPressed falls back to the default behaviour.
        if (fragmentsBackStack.empty())
            return false;

        Fragment fragment = fragmentsBackStack.pop();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The animations are the reverse of setNewFragment's, so going back slides the other way.
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                R.anim.enter_from_right, R.anim.exit_to_left);
        ft.replace(R.id.container, fragment);
        ft.commit();
        // The screen being left is not pushed anywhere, so there is no forward history.
        displayedFragment = fragment;
        this.toolbarUtils.updateToolbars(fragment);
        return true;
    }

    public void hideMenus() {
        toolbarUtils.hideMenus();
    }

    public void clearFragmentsBackStack() {
        // Drops all earlier screens but leaves the displayed fragment in place.
        fragmentsBackStack = new Stack<>();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // Example: HelloFragment, then screen A opened with putToBackStack true; the first
            // back press returns to HelloFragment, and the second finds the stack empty and calls
            // super.
            if (!setPreviousFragment()) {
                super.onBackPressed();
            }
        }
    }


    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
