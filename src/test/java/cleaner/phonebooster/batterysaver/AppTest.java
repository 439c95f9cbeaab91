/*
 * Base of the app's Robolectric tests. Before each test it restores the mutable statics of the
 * listed classes, pauses the choreographer and grants storage permissions. Its helpers launch or
 * recreate MainActivity and advance the main looper in 16 ms frames. They also install fake
 * packages, write files to external storage, and read views, the current screen and the events
 * logged under the AppsFlyer tag. activity and controller stay null until launch runs, so
 * subclasses call launch before any helper that reads them.
 */
package cleaner.phonebooster.batterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cleaner.phonebooster.batterysaver.fragment.BatteryScanFragment;
import cleaner.phonebooster.batterysaver.fragment.RamScanFragment;
import cleaner.phonebooster.batterysaver.fragment.RecommendFragment;
import cleaner.phonebooster.batterysaver.fragment.StorageScanFragment;
import cleaner.phonebooster.batterysaver.util.AdUtils;
import cleaner.phonebooster.batterysaver.util.Const;
import cleaner.phonebooster.batterysaver.util.PrefHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

/** Runs MainActivity in Robolectric with a fresh process state, as a new app start would have. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /** Each static's value as its class was loaded, which a new process has too. */
    private static final Map<Field, Object> START = new HashMap<>();
    /**
     * Set by launch and replaced by recreate.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected File storage;

    @Before
    public void freshProcess() throws Exception {
        // With the choreographer paused, frames move only as idle advances the looper's clock.
        ShadowChoreographer.setPaused(true);
        // the app keeps its state in statics, which Robolectric shares between tests
        for (Class<?> c : new Class<?>[]{PrefHelper.class, AdUtils.class, RecommendFragment.class,
                StorageScanFragment.class, BatteryScanFragment.class, RamScanFragment.class, Application.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Static finals are skipped, since reflection cannot set them.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // The first visit to a field records its value before any test body runs.
                    // Because START is static and outlives each test, every later visit writes
                    // that first value back.
                    if (!START.containsKey(f)) START.put(f, f.get(null));
                    f.set(null, START.get(f));
                }
            }
        }
        // file() creates its paths relative to this directory.
        storage = Environment.getExternalStorageDirectory();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts MainActivity as the first launch or a later one. */
    protected MainActivity launch(boolean firstLaunch) {
        // The flag is written before the activity is built, so onCreate already sees it. The rate
        // dialog test passes false to get a later launch.
        PrefHelper.putBoolean(RuntimeEnvironment.getApplication(), Const.IS_FIRST_LAUNCH, firstLaunch);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Recreates MainActivity from its saved state, as a rotation or a restore does. */
    protected void recreate() {
        Bundle saved = new Bundle();
        // The state is saved before the old activity is torn down. setup(saved) then builds a new
        // activity that restores its fragments from the bundle.
        controller.saveInstanceState(saved).pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        activity = controller.get();
        idle(100);
    }

    protected void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Runs in whole 16 ms steps, rounding up: idle(50) makes four steps, 64 ms in all, and idle(0)
     * makes none.
     */
    protected void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Moves the clock until the condition holds, giving worker threads real time too. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Stops after at most 1500 rounds. That is 24 s of looper time, and at least 3 s of real
        // sleep for worker threads.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            idle(16);
            Thread.sleep(2);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected void open(Fragment fragment) {
        activity.setNewFragment(fragment, true, false);
        // Half a second of frames lets the fragment transaction finish.
        idle(500);
    }

    protected void tap(int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        View view = activity.findViewById(id);
        // Returns false both when the id is missing from the current layout and when the view or
        // one of its parents is hidden.
        return view != null && view.isShown();
    }

    /** Names of the analytics events the app has sent (UnivMethods.sendEvent reaches AppsFlyer's log). */
    protected List<String> events() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            // Takes the second space-separated word of each AppsFlyer message as the event name.
            names.add(item.msg.split(" ")[1]);
        }
        return names;
    }

    protected File file(String path, int bytes) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the given number of zero bytes, so the file's length equals that count.
            out.write(new byte[bytes]);
        }
        return file;
    }
}
