/*
 * Runs a full optimization: after a subscription check and a storage permission check, it starts
 * two background threads, one killing apps and one deleting trash, and plays a Lottie animation
 * while they run. The animation's update listener polls the completion flags those threads set: it
 * loops the 0.15 to 0.35 section while work remains, plays from 0.15 to the end once both are
 * done, and past the halfway point shows the ready status. Completion also sets the static flags
 * in RecommendFragment that drive its progress bar. A permission result re-enters
 * startFullOptimization, whose guards stop a second start.
 */
package cleaner.phonebooster.batterysaver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cleaner.phonebooster.batterysaver.MainActivity;
import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.util.CleanUtils;
import cleaner.phonebooster.batterysaver.util.Const;
import cleaner.phonebooster.batterysaver.util.PermUtils;
import cleaner.phonebooster.batterysaver.util.PrefHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class OptimizationFragment extends Fragment {
    private MainActivity mainActivity;

    private LottieAnimationView animationView;

    private boolean isBatteryRamScanRunning;
    private boolean isStorageScanRunning;

    private boolean isAnimationLimited;
    private boolean isAnimationFinishing;
    private boolean isStatusChanged;

    private boolean isBatteryRamScanCompleted;
    private boolean isStorageScanCompleted;

    private TextView status;
    private TextView optimizePhone;
    private Button optimize;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_optimization, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        status = view.findViewById(R.id.status);
        optimizePhone = view.findViewById(R.id.optimize_phone);
        optimize = view.findViewById(R.id.optimize);

        LinearLayout startScan = view.findViewById(R.id.start_optimization);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFullOptimization();
            }
        };
        startScan.setOnClickListener(onClickListener);
        optimize.setOnClickListener(onClickListener);

        animationView = view.findViewById(R.id.anim);
        animationView.setAnimation(R.raw.full_optimization);
        // Playback starts limited to the first 35% of the animation; the listener below narrows or
        // widens this window as the scans progress.
        animationView.setMinAndMaxProgress(0, 0.35f);
        animationView.addAnimatorUpdateListener(valueAnimator -> {
            float v = (float) valueAnimator.getAnimatedValue();

            // Once playback reaches 15% with work still pending, the minimum moves to 0.15, so
            // later repeats skip the intro and cycle between 0.15 and 0.35; isAnimationLimited
            // makes this happen once.
            if (!isAnimationLimited && v >= 0.15f && (!isBatteryRamScanCompleted || !isStorageScanCompleted)) {
                isAnimationLimited = true;
                animationView.setMinAndMaxProgress(0.15f, 0.35f);
            } else if (!isAnimationFinishing && isBatteryRamScanCompleted && isStorageScanCompleted) {
                isAnimationFinishing = true;
                animationView.setRepeatCount(0);
                animationView.setRepeatMode(LottieDrawable.RESTART);
                animationView.setMinAndMaxProgress(0.15f, 1);
            } else if (!isStatusChanged && v >= 0.5f) {
                isStatusChanged = true;
                status.setText(getString(R.string.phone_is_ready));
                status.setVisibility(View.VISIBLE);
                optimize.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        startFullOptimization();
    }

    private void startFullOptimization() {
        // Without the subscription flag in preferences the subscription screen opens and nothing
        // starts; otherwise it returns while work runs or once both parts are done, so an instance
        // optimizes at most once.
        if (!PrefHelper.getBoolean(mainActivity, Const.IS_SUBSCRIBED, false)) {
            mainActivity.setNewFragment(new SubsFragment(), true, true);
            return;
        }
        else if (isBatteryRamScanRunning || isStorageScanRunning) return;
        else if (isBatteryRamScanCompleted && isStorageScanCompleted) return;
        else if (!PermUtils.isPermissionsGranted(this,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"})) return;

        // Set before the threads start, so a second tap finds them running.
        isBatteryRamScanRunning = true;
        isStorageScanRunning = true;
        // The two jobs run in parallel and each sets only its own flags; the update listener needs
        // both completion flags before it finishes the animation.
        new Thread(() -> {
            CleanUtils.findAndKillApps(mainActivity);

            isBatteryRamScanRunning = false;
            isBatteryRamScanCompleted = true;
            // Killing apps counts as both battery and RAM cleanup for RecommendFragment's progress
            // bar.
            RecommendFragment.batteryCleanupComplete = true;
            RecommendFragment.ramCleanupComplete = true;
        }).start();
        new Thread(() -> {
            CleanUtils.findAndDeleteTrash(mainActivity);

            isStorageScanRunning = false;
            isStorageScanCompleted = true;
            RecommendFragment.storageCleanupComplete = true;
        }).start();

        // Hides the prompt texts and button while the animation runs; the listener later brings
        // the status text back.
        status.setVisibility(View.GONE);
        optimizePhone.setVisibility(View.GONE);
        optimize.setVisibility(View.GONE);

        animationView.playAnimation();
    }
}
