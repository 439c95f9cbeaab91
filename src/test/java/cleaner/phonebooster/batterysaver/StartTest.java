/*
 * Tests the welcome flow with the AppTest helpers launch, idle, idleUntil, screen and events: a
 * first launch moves from the welcome screen to the storage scan, a tap on the welcome screen
 * moves at once, and later launches show the rating dialog until the app is rated. The first test
 * also starts a local HTTPS events server on port 443 that adds each posted body to a list. It
 * stops the server in finally, so a failed assertion does not leave the port bound for the next
 * test.
 */
package cleaner.phonebooster.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cleaner.phonebooster.batterysaver.fragment.HelloFragment;
import cleaner.phonebooster.batterysaver.fragment.StorageScanFragment;
import cleaner.phonebooster.batterysaver.fragment.dialog.RateDialogFragment;
import cleaner.phonebooster.batterysaver.util.Api;
import cleaner.phonebooster.batterysaver.util.Const;
import cleaner.phonebooster.batterysaver.util.PrefHelper;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpsServer;

import events.EventsServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchWelcomesMovesToTheScanAndSendsInstall() throws Exception {
        // A CopyOnWriteArrayList, because the server's handler adds bodies on its own thread while
        // the test reads them on the main thread.
        List<String> posted = new CopyOnWriteArrayList<>();
        HttpsServer server = EventsServer.start(443, System.getProperty("events.keystore"), posted::add);
        try {
            launch(true);
            assertTrue(screen() instanceof HelloFragment);
            // At 2900 ms the welcome screen is still up, and 300 ms later (3200 ms) the scan is
            // shown, so the switch falls between 2.9 s and 3.2 s of simulated time.
            idle(2900);
            assertTrue(screen() instanceof HelloFragment);
            idle(300);
            assertTrue(screen() instanceof StorageScanFragment);
            assertFalse(PrefHelper.getBoolean(activity, Const.IS_FIRST_LAUNCH, true));
            // The referrer is stored as an empty string rather than left unset; the null default
            // would fail this check.
            assertEquals("", PrefHelper.getString(activity, Const.REFERRER, null));
            assertTrue(events().contains("launch_first_time"));
            idleUntil(() -> !posted.isEmpty());
            JSONObject event = new JSONObject(posted.get(0));
            assertEquals("install", event.getString("event"));
            assertEquals("", event.getString("referrer"));
            // The number of live Volley dispatcher threads must be the same before and after a
            // second event. That shows sending again reuses the running request queue instead of
            // starting new NetworkDispatcher threads.
            long dispatchers = volleyDispatchers();
            Api.sendEvent(activity, "next");
            idleUntil(() -> posted.size() > 1);
            assertEquals(dispatchers, volleyDispatchers());
        } finally {
            server.stop(0);
        }
    }

    private long volleyDispatchers() {
        // getAllStackTraces serves only to list every thread in the JVM; the stack traces
        // themselves are discarded.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void tapOnWelcomeMovesAtOnce() {
        launch(true);
        // A click on the fragment's root view switches screens within 400 ms, well before the
        // roughly 3 s timer.
        screen().getView().performClick();
        idle(400);
        assertTrue(screen() instanceof StorageScanFragment);
    }

    @Test
    public void laterLaunchAsksForARatingUntilRated() {
        launch(false);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.class.getSimpleName()));
        assertTrue(events().contains("next_launch"));
        // After recreate, exactly one RateDialogFragment must exist, so the restored dialog is not
        // added a second time.
        recreate();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RateDialogFragment).count());

        // With IS_RATED set, a new launch shows no dialog, and an ad_view event follows within 200
        // ms.
        PrefHelper.putBoolean(activity, Const.IS_RATED, true);
        launch(false);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.class.getSimpleName()));
        idle(200);
        assertTrue(events().contains("ad_view"));
    }
}
