/*
 * Robolectric tests of the storage cleaner. They create files under the test storage folder with
 * AppTest's file helper, run a scan from the welcome screen, and then check the result list, the
 * selected totals, cleanup, navigation and restoring in a new process.
 * filesAreSortedIntoCategories calls CleanUtils.findTrash directly to see which category and
 * subcategory each path lands in. sizesChangeUnitAboveEachThreshold checks where convertSize
 * switches units. Rows are looked up by their visible text, so the tests depend on the string
 * resources rather than on adapter positions.
 */
package cleaner.phonebooster.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cleaner.phonebooster.batterysaver.fragment.RamScanFragment;
import cleaner.phonebooster.batterysaver.fragment.RecommendFragment;
import cleaner.phonebooster.batterysaver.fragment.ScanStorageResultFragment;
import cleaner.phonebooster.batterysaver.fragment.StorageScanFragment;
import cleaner.phonebooster.batterysaver.item.CategoryTrash;
import cleaner.phonebooster.batterysaver.item.SubcategoryTrash;
import cleaner.phonebooster.batterysaver.util.CleanUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StorageTest extends AppTest {

    /**
     * Searches only the children the RecyclerView has attached. A row scrolled off screen or not
     * yet laid out is not found, and the method throws an AssertionError naming the text.
     */
    private View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Launches, waits 3.1 s for the welcome screen to give way to the scan screen, and taps the
     * cleaner image to start the scan. It then waits for the result screen and 500 ms more so the
     * list is laid out before rows are read.
     */
    private void scan() throws Exception {
        launch(true);
        idle(3100);
        tap(R.id.cleaner_image);
        idleUntil(() -> screen() instanceof ScanStorageResultFragment);
        idle(500);
    }

    @Test
    public void scanListsTrashAndCleanupDeletesTheSelected() throws Exception {
        File db = file("music/base.db", 3000);
        File apk = file("Download/old.apk", 2000);
        scan();
        Context c = activity;
        // The two files give 3000 + 2000 = 5000 bytes in total, all selected at first.
        assertEquals(CleanUtils.FileScanner.convertSize(c, 5000), text(R.id.size_all));
        RecyclerView list = activity.findViewById(R.id.list);
        View useless = row(list, R.id.name, c.getString(R.string.useless_files));
        assertTrue(((CheckBox) useless.findViewById(R.id.checkbox)).isChecked());

        // Expanding the category fills its nested subcategory list, which is searched the same way
        // as the outer list.
        useless.findViewById(R.id.dropdown_layout).performClick();
        idle(500);
        RecyclerView subcategories = useless.findViewById(R.id.subcategory_list);
        assertEquals(View.VISIBLE, subcategories.getVisibility());
        View apkRow = row(subcategories, R.id.subcategory_name, c.getString(R.string.apk));
        assertEquals(CleanUtils.FileScanner.convertSize(c, 2000), ((TextView) apkRow.findViewById(R.id.subcategory_size)).getText().toString());
        // Unchecking the 2000-byte APK subcategory drops the total from 5000 to 3000, leaving only
        // the database selected.
        apkRow.findViewById(R.id.subcategory_checkbox).performClick();
        idle(500);
        assertEquals(CleanUtils.FileScanner.convertSize(c, 3000), text(R.id.size_all));

        // Files are deleted at once, before any idling: the selected database is gone while the
        // unchecked APK stays.
        tap(R.id.cleanup);
        assertFalse(db.exists());
        assertTrue(apk.exists());
        assertTrue(shown(R.id.anim));
        assertFalse(shown(R.id.toolbar_top));
        // After 5.1 s of the cleanup animation, the recommendation screen is shown, the static
        // completion flag is set, and the first recommendation offered is speed-up.
        idle(5100);
        assertEquals(RecommendFragment.class, screen().getClass());
        assertTrue(RecommendFragment.storageCleanupComplete);
        assertEquals(c.getString(R.string.speed_up), text(R.id.recommendation_title1));
    }

    @Test
    public void categorySelectionFollowsTheSelectedBytes() throws Exception {
        file("logs/app.txt", 3000);
        scan();
        RecyclerView list = activity.findViewById(R.id.list);
        View useless = row(list, R.id.name, activity.getString(R.string.useless_files));
        // A tap on the whole check layout unchecks the category, which deselects every subcategory
        // and brings the total to zero bytes.
        useless.findViewById(R.id.check_layout).performClick();
        idle(300);
        assertFalse(((CheckBox) useless.findViewById(R.id.checkbox)).isChecked());
        assertEquals(CleanUtils.FileScanner.convertSize(activity, 0), text(R.id.size_all));
        // trashCategories is static and shared with the fragment. The test relies on index 0 being
        // the useless-files category whose row was tapped.
        for (SubcategoryTrash subcategory : StorageScanFragment.trashCategories.get(0).getTrashSubcategories()) {
            assertFalse(subcategory.isSelected());
        }
        // A tap on the checkbox itself selects the category again, and with it every subcategory.
        useless.findViewById(R.id.checkbox).performClick();
        idle(300);
        assertTrue(((CheckBox) useless.findViewById(R.id.checkbox)).isChecked());
        for (SubcategoryTrash subcategory : StorageScanFragment.trashCategories.get(0).getTrashSubcategories()) {
            assertTrue(subcategory.isSelected());
        }
    }

    @Test
    public void expandedCategoryStaysOpenOnReturnAndBackCancelsTheMoveAfterCleanup() throws Exception {
        file("logs/app.txt", 3000);
        scan();
        String useless = activity.getString(R.string.useless_files);
        // Expands the category, opens another fragment on top, then goes back. The row must still
        // show its subcategory list, so the expanded state survives the return.
        row(activity.findViewById(R.id.list), R.id.name, useless).findViewById(R.id.dropdown_layout).performClick();
        open(new RamScanFragment());
        activity.onBackPressed();
        idle(500);
        View row = row(activity.findViewById(R.id.list), R.id.name, useless);
        assertEquals(View.VISIBLE, row.findViewById(R.id.subcategory_list).getVisibility());

        // Back pressed right after cleanup starts cancels the move to the recommendation screen,
        // so after the same 5.1 s the scan screen is shown instead.
        tap(R.id.cleanup);
        activity.onBackPressed();
        idle(5100);
        assertEquals(StorageScanFragment.class, screen().getClass());
    }

    @Test
    public void resultScreenIsRestoredInANewProcess() throws Exception {
        file("logs/app.txt", 3000);
        scan();
        freshProcess();
        recreate();
    }

    @Test
    public void stopKeepsTheScanScreen() throws Exception {
        launch(true);
        idle(3100);
        tap(R.id.cleaner_image);
        assertTrue(shown(R.id.stop));
        assertFalse(shown(R.id.tap_to_scan));
        tap(R.id.stop);
        assertTrue(shown(R.id.tap_to_scan));
        assertFalse(shown(R.id.stop));
        // Advances 200 frames of 16 ms (3.2 s simulated) and sleeps 2 ms of real time after each,
        // so work on other threads can also move on. The stopped scan must not go on to the result
        // screen.
        for (int i = 0; i < 200; i++) {
            idle(16);
            Thread.sleep(2);
        }
        assertEquals(StorageScanFragment.class, screen().getClass());
    }

    @Test
    public void filesAreSortedIntoCategories() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // com.example.game is installed, so its Android/data folder belongs to an app.
        // com.removed.app has no installed package, so its folder is expected to count as a data
        // remnant.
        install("com.example.game", "Game");
        new File(storage, "Android/data/com.removed.app").mkdirs();
        file("Android/data/com.example.game/cache/a.bin", 10);
        file("Pictures/thumbnails/b.jpg", 10);
        new File(storage, "Empty").mkdirs();
        new File(storage, "MyBackup").mkdirs();
        file("Important/logs/g.txt", 10);
        file("x/logs/c.txt", 10);
        file("x/temp/d.bin", 10);
        file("e.apk", 10);
        file("f.db", 10);
        file("notes.txt", 10);

        Map<String, String> found = new HashMap<>();
        for (CategoryTrash category : CleanUtils.findTrash(c)) {
            for (SubcategoryTrash subcategory : category.getTrashSubcategories()) {
                for (File f : subcategory.getFiles()) {
                    // Keys are paths relative to storage, with the trailing slash that URI
                    // relativize gives directories removed. Values are category name and
                    // subcategory name; if a file is listed twice, the last entry wins.
                    found.put(storage.toURI().relativize(f.toURI()).getPath().replaceAll("/$", ""), category.getName() + "/" + subcategory.getName());
                }
            }
        }
        String useless = c.getString(R.string.useless_files) + "/";
        assertEquals(useless + c.getString(R.string.data_remnants), found.get("Android/data/com.removed.app"));
        assertEquals(c.getString(R.string.apps) + "/Game", found.get("Android/data/com.example.game/cache/a.bin"));
        assertEquals(useless + c.getString(R.string.other), found.get("Pictures/thumbnails/b.jpg"));
        assertEquals(useless + c.getString(R.string.empty_folders), found.get("Empty"));
        // Empty is listed as an empty folder but MyBackup, also empty, is not. Logs under
        // Important are skipped while those under x are listed, and a plain notes.txt is not
        // trash.
        assertNull(found.get("MyBackup"));
        assertNull(found.get("Important/logs/g.txt"));
        assertEquals(useless + c.getString(R.string.logs), found.get("x/logs/c.txt"));
        assertEquals(useless + c.getString(R.string.temporary_files), found.get("x/temp/d.bin"));
        assertEquals(useless + c.getString(R.string.apk), found.get("e.apk"));
        assertEquals(useless + c.getString(R.string.data_bases), found.get("f.db"));
        assertNull(found.get("notes.txt"));
        // Only the cached file inside the installed game's folder is listed, never the folder
        // itself.
        assertNull(found.get("Android/data/com.example.game"));
    }

    @Test
    public void sizesChangeUnitAboveEachThreshold() {
        Context c = RuntimeEnvironment.getApplication();
        // The unit changes only above 1024 of the smaller unit: 1024 B stays in bytes and 1048576
        // B shows as 1024 KB. Below that, 1536 B is 1.5 KB and 5 * 512 * 1024 = 2621440 B is 2.5
        // MB.
        assertEquals(String.format(c.getString(R.string.size_b), "1024"), CleanUtils.FileScanner.convertSize(c, 1024));
        assertEquals(String.format(c.getString(R.string.size_kb), "1.5"), CleanUtils.FileScanner.convertSize(c, 1536));
        assertEquals(String.format(c.getString(R.string.size_kb), "1024"), CleanUtils.FileScanner.convertSize(c, 1024 * 1024));
        assertEquals(String.format(c.getString(R.string.size_mb), "2.5"), CleanUtils.FileScanner.convertSize(c, 5 * 512 * 1024));
    }
}
