/*
 * Runs the RAM speed-up screen: after an optional interstitial ad, it plays an animation and, on a
 * background thread, kills apps and measures how much available memory grew. It opens
 * ScanRamResultFragment through completeScan only once the scan has finished, the animation has
 * repeated, the fragment is resumed and stop was not pressed. completeScan is called by the worker
 * thread, the animation listener and onResume, so the last of these events performs the move on
 * the UI thread.
 */
package cleaner.phonebooster.batterysaver.fragment;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.util.AdUtils;
import cleaner.phonebooster.batterysaver.util.CleanUtils;

import com.airbnb.lottie.LottieAnimationView;

public class RamScanFragment extends AdFragment {

    /**
     * Megabytes of available memory gained by the last scan, never negative; written on the worker
     * thread before isScanCompleted is set.
     */
    public static long cleanedRamMb;

    private LottieAnimationView cleanerImage;

    private boolean isAppActive;
    private boolean isScanCompleted;

    /**
     * Set on the first animation repeat so a full loop is shown even if killing apps is quick.
     */
    private boolean isAnimationCompleted;

    private boolean isScanRunning;
    /**
     * Set by the stop button and cleared by clean; while set, completeScan does nothing even when
     * the scan is done.
     */
    private boolean isScanStopped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cleaner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cleanerImage = view.findViewById(R.id.cleaner_image);
        cleanerImage.setAnimation(R.raw.speed_up);
        cleanerImage.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isAnimationCompleted = true;
                completeScan();
            }
        });

        TextView text = view.findViewById(R.id.tap_to_scan);
        TextView textCleaner = view.findViewById(R.id.cleaner_text);
        textCleaner.setText(R.string.make_phone_faster);

        Button btnStop = view.findViewById(R.id.stop);
        btnStop.setOnClickListener(v -> {
            text.setVisibility(View.VISIBLE);
            textCleaner.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
            cleanerImage.pauseAnimation();
            isScanStopped = true;
        });

        cleanerImage.setOnClickListener(v -> {
            text.setVisibility(View.GONE);
            textCleaner.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);

            if (!AdUtils.loadFailed) {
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
        // Catches a scan that completed while the screen was paused, unless it was stopped.
        completeScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        isAppActive = false;
    }

    private void clean() {
        isScanStopped = false;
        // Repeated taps during a scan only reset the stop flag; the running thread's later
        // completeScan then opens the results.
        if (isScanRunning) return;
        cleanerImage.playAnimation();
        isScanRunning = true;
        new Thread(() -> {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);

            // Available memory is sampled before and after killing apps, and the difference is the
            // gain.
            long oldRam = memoryInfo.availMem;
            CleanUtils.findAndKillApps(mainActivity);
            activityManager.getMemoryInfo(memoryInfo);
            // Integer division by 1,048,576 truncates to whole megabytes, e.g. a gain of
            // 157,286,400 bytes gives 150; if available memory dropped meanwhile the result is
            // negative and is clamped to 0 below.
            cleanedRamMb = (memoryInfo.availMem - oldRam) / (1024 * 1024);
            if (cleanedRamMb < 0) cleanedRamMb = 0;

            isScanRunning = false;
            isScanCompleted = true;
            completeScan();
        }).start();
    }

    private void setNextFragment() {
        // Reset so an onResume after returning to this fragment does not open the results again.
        isScanCompleted = false;
        mainActivity.setNewFragment(new ScanRamResultFragment(), true, true);
    }

    private void completeScan() {
        if (!isScanStopped && isAppActive && isScanCompleted && isAnimationCompleted) {
            mainActivity.runOnUiThread(() -> {
                cleanerImage.pauseAnimation();
                setNextFragment();
            });
        }
    }
}
