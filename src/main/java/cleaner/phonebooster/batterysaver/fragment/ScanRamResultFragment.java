/*
 * Shows how much RAM the scan freed and marks the RAM cleanup as done for the recommendation
 * screen. It also hides the menus and plays the speed-up animation. After five seconds a runnable
 * posted to a handler replaces this screen with the RAM recommendation. The handler is created in
 * onViewCreated, and onDetach clears everything queued on it.
 */
package cleaner.phonebooster.batterysaver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cleaner.phonebooster.batterysaver.MainActivity;
import cleaner.phonebooster.batterysaver.R;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Shows the memory freed by the RAM scan while the speed-up animation plays, then moves to the RAM
 * recommendation screen.
 */
public class ScanRamResultFragment extends Fragment {
    MainActivity mainActivity;
    private Handler handler;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_result_storage_battery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView sizeAll = view.findViewById(R.id.size_all);
        // The number is read from RamScanFragment's static field, so the scan must store it before
        // this screen opens. The tests expect "300" after 300 MiB was freed, and "0" when free
        // memory dropped instead.
        sizeAll.setText(String.format(getString(R.string.size_mb), String.valueOf(RamScanFragment.cleanedRamMb)));

        // The flag is set as soon as the view exists, before the delay. The recommendation screen
        // therefore counts the RAM step as done even if the delayed navigation never runs.
        RecommendFragment.ramCleanupComplete = true;

        view.findViewById(R.id.content).setVisibility(View.GONE);
        LottieAnimationView anim = view.findViewById(R.id.anim);
        anim.setAnimation(R.raw.speed_up);
        anim.setVisibility(View.VISIBLE);
        mainActivity.hideMenus();

        // The handler is kept in a field so that onDetach can cancel the delayed move.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips navigation if the fragment has left its activity during the delay.
                if (!isDetached())
                    mainActivity.setNewFragment(RecommendFragment.newInstance(RecommendFragment.Type.RAM), false, true);
            }
        }, 5000);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes every pending message of this handler, including the delayed navigation, so it
        // cannot run once the fragment has left its activity.
        handler.removeCallbacksAndMessages(null);
    }
}
