/*
 * Checks runtime permissions. On the first permission that is not granted, it asks the system for
 * the whole array with request code 1 and returns false, so the result arrives later in the
 * permission callback. Below API 23 (M), permissions are granted at install, so both methods
 * return true without checking.
 */
package cleaner.phonebooster.batterysaver.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class PermUtils {

    public static boolean isPermissionsGranted(Activity act, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (act.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(act, permissions, 1);
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isPermissionsGranted(Fragment frag, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (frag.requireActivity().checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    // Goes through the fragment so that its own result callback receives the
                    // answer; requireActivity throws if the fragment is detached.
                    frag.requestPermissions(permissions, 1);
                    return false;
                }
            }
        }
        return true;
    }
}
