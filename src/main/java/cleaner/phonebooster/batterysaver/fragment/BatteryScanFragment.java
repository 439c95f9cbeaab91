/*
 * Runs the battery scan screen: a tap on the animation shows an interstitial ad unless ad loading
 * failed, then plays a Lottie animation while a background thread collects installed apps into the
 * static apps list. The move to ScanBatteryResultFragment happens only when completeScan sees four
 * conditions together: the scan has finished, the animation has repeated at least once, the screen
 * is resumed and stop was not pressed. completeScan is called from the worker thread, the
 * animation listener and onResume, so whichever of these comes last performs the move, posted to
 * the UI thread.
 */
package cleaner.phonebooster.batterysaver.fragment;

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
import cleaner.phonebooster.batterysaver.item.Application;
import cleaner.phonebooster.batterysaver.util.AdUtils;
import cleaner.phonebooster.batterysaver.util.CleanUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

public class BatteryScanFragment extends AdFragment {

    /**
     * Filled by the worker thread in clean and read by ScanBatteryResultFragment to build its
     * list; it stays null until the first scan finishes.
     */
    public static ArrayList<Application> apps;

    private LottieAnimationView cleanerImage;

    private boolean isAppActive;
    private boolean isScanCompleted;

    /**
     * Set on the animation's first repeat, so at least one full loop plays before the result
     * screen opens, even when the scan is quick.
     */
    private boolean isAnimationCompleted;

    private boolean isScanRunning;
    /**
     * Set by the stop button and cleared again by clean, so a later tap on the animation lets a
     * pending result go through at the next repeat.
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
        cleanerImage.setAnimation(R.raw.battery);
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
        textCleaner.setText(R.string.clean_battery);

        Button btnStop = view.findViewById(R.id.stop);
        btnStop.setOnClickListener(v -> {
            text.setVisibility(View.VISIBLE);
            textCleaner.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
            // Pausing stops further repeats, so the listener does not reach completeScan while the
            // scan is stopped.
            cleanerImage.pauseAnimation();
            isScanStopped = true;
        });

        // start
        cleanerImage.setOnClickListener(v -> {
            text.setVisibility(View.GONE);
            textCleaner.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);

            if (!AdUtils.loadFailed) {
                AdUtils.showInterstitialAd(mainActivity, () -> clean());
            } else {
                clean();
            }

            AdUtils.cacheNativeAds(mainActivity, 20);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isAppActive = true;
        // If the scan finished while paused, completeScan skipped the move because isAppActive was
        // false, so it is tried again here.
        completeScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        isAppActive = false;
    }

    private void clean() {
        isScanStopped = false;
        // A second tap during a scan only clears the stop flag and leaves the running thread in
        // charge instead of starting another.
        if (isScanRunning) return;
        cleanerImage.playAnimation();
        isScanRunning = true;
        new Thread(() -> {
            // Runs off the UI thread; the flags below are written here, which is why completeScan
            // hands its view work to runOnUiThread.
            apps = CleanUtils.findInstalledApps(mainActivity);

            isScanRunning = false;
            isScanCompleted = true;
            completeScan();
        }).start();
    }

    private void setNextFragment() {
        // Cleared so that a later onResume of this fragment does not open the result screen a
        // second time.
        isScanCompleted = false;
        mainActivity.setNewFragment(new ScanBatteryResultFragment(), true, true);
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
