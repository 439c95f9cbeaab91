/*
 * Runs the storage trash scan behind a looping animation and opens the result screen when the scan
 * is done. Tapping the animation hides the prompts and starts the scan, after an interstitial ad
 * unless ad loading failed. The scan runs on a background thread and stores its result in the
 * static list that the result screen reads. Three events call completeScan: the scan finishing,
 * the animation repeating and onResume. Whichever comes last finds all its flags set and triggers
 * the switch. The stop button sets a flag that blocks the switch until clean runs again.
 */
package cleaner.phonebooster.batterysaver.fragment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.item.CategoryTrash;
import cleaner.phonebooster.batterysaver.util.AdUtils;
import cleaner.phonebooster.batterysaver.util.CleanUtils;
import cleaner.phonebooster.batterysaver.util.PermUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

public class StorageScanFragment extends AdFragment {

    /**
     * Static so ScanStorageResultFragment can read the result; it stays empty until the first scan
     * finishes.
     */
    public static ArrayList<CategoryTrash> trashCategories = new ArrayList<>();
    private LottieAnimationView cleanerImage;
    private boolean isScanRunning;
    private boolean isScanCompleted;
    private boolean isAppActive;
    private boolean isAnimationCompleted;
    private boolean isScanStopped;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cleaner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        cleanerImage = root.findViewById(R.id.cleaner_image);
        cleanerImage.setAnimation(R.raw.cleaner);
        cleanerImage.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {
            }
            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
            }
            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
            }
            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
                // onAnimationRepeat fires at the end of each loop, so the first full cycle sets
                // the flag and later repeats keep retrying completeScan.
                isAnimationCompleted = true;
                completeScan();
            }
        });
        TextView tapToScan = root.findViewById(R.id.tap_to_scan);
        TextView cleanerText = root.findViewById(R.id.cleaner_text);
        cleanerText.setText(R.string.optimize_storage);
        Button stop = root.findViewById(R.id.stop);
        stop.setOnClickListener(view -> {
            tapToScan.setVisibility(View.VISIBLE);
            cleanerText.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            // Only the animation pauses; a scan already on its thread keeps going, and when it
            // finishes its completeScan call is blocked by isScanStopped.
            cleanerImage.pauseAnimation();
            isScanStopped = true;
        });
        cleanerImage.setOnClickListener(view -> {
            tapToScan.setVisibility(View.GONE);
            cleanerText.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
            // The ad callback starts clean once the ad flow ends; when loadFailed is true, the
            // scan starts at once.
            if(!AdUtils.loadFailed){
                AdUtils.showInterstitialAd(mainActivity, () -> clean());
            } else {
                clean();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isAppActive = true;
        completeScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        isAppActive = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result, granted or not, retries clean, which checks the permissions again
        // and starts nothing if they are still missing.
        clean();
    }

    private void setNextFragment() {
        // Cleared so that a later onResume, which calls completeScan, does not open the result
        // screen again from a finished scan.
        isScanCompleted = false;
        mainActivity.setNewFragment(new ScanStorageResultFragment(), true, true);
    }

    private void clean() {
        // Cleared before the running check, so tapping again after stop lets a scan that is still
        // running move on when it completes.
        isScanStopped = false;
        if (isScanRunning) {
            return;
        }
        String[] permissions = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        if (PermUtils.isPermissionsGranted(this, permissions)) {
            cleanerImage.playAnimation();
            // Set before the thread starts, so a second tap finds the scan running.
            isScanRunning = true;
            new Thread(() -> {
                // Assigned on the worker thread; the result screen later reads this field on the
                // main thread.
                trashCategories = CleanUtils.findTrash(mainActivity);
                isScanRunning = false;
                isScanCompleted = true;
                // This call runs off the main thread, which is why completeScan posts the fragment
                // switch through runOnUiThread.
                completeScan();
            }).start();
        }
    }

    // moves on only when both the scan and one animation cycle have finished
    private void completeScan() {
        if(isScanStopped){
            return;
        }
        // isAppActive keeps the transaction from running while the fragment is paused; onResume
        // calls completeScan again, so a scan that finished in the background still moves on.
        if (!isAppActive || !isScanCompleted || !isAnimationCompleted) {
            return;
        }
        mainActivity.runOnUiThread(() -> {
            cleanerImage.pauseAnimation();
            setNextFragment();
        });
    }

}
