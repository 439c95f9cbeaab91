/*
 * Lists the apps found by BatteryScanFragment, read from its static apps list, and lets the user
 * kill the selected ones. After cleanup it marks battery cleanup complete for RecommendFragment,
 * swaps the list for an animation, and five seconds later opens the battery recommendation screen
 * unless the fragment has been detached; onDetach cancels the pending move.
 */
package cleaner.phonebooster.batterysaver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cleaner.phonebooster.batterysaver.MainActivity;
import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.adapter.ApplicationAdapter;
import cleaner.phonebooster.batterysaver.item.Application;
import cleaner.phonebooster.batterysaver.util.CleanUtils;

import com.airbnb.lottie.LottieAnimationView;

public class ScanBatteryResultFragment extends Fragment {
    private LinearLayout contentLL;
    MainActivity mainActivity;
    private Handler handler;
    private LottieAnimationView anim;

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
        // The header always shows 0 formatted into the percentage string.
        sizeAll.setText(String.format(getString(R.string.size_percent), String.valueOf(0)));

        TextView sizeDescription = view.findViewById(R.id.size_description);
        sizeDescription.setText(R.string.is_used);

        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(mainActivity));
        list.setHasFixedSize(true);
        // Needs BatteryScanFragment to have finished a scan; the cleanup button walks the same
        // static list.
        ApplicationAdapter adapter = new ApplicationAdapter(BatteryScanFragment.apps);
        list.setAdapter(adapter);

        contentLL = view.findViewById(R.id.content);

        anim = view.findViewById(R.id.anim);
        anim.setAnimation(R.raw.battery);

        Button cleanup = view.findViewById(R.id.cleanup);

        cleanup.setOnClickListener(v -> {
            // Only apps whose isSelected is set are killed, with one killApp call per app on the
            // UI thread.
            for (Application app : BatteryScanFragment.apps) {
                if (app.isSelected()) {
                    CleanUtils.killApp(mainActivity, app);
                }
            }

            RecommendFragment.batteryCleanupComplete = true;

            contentLL.setVisibility(View.GONE);
            anim.setVisibility(View.VISIBLE);
            mainActivity.hideMenus();

            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when the delay ends, so a fragment already taken off the activity
                    // does not replace the screen.
                    if (!isDetached())
                        mainActivity.setNewFragment(RecommendFragment.newInstance(RecommendFragment.Type.BATTERY), false, true);
                }
            }, 5000);
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // handler stays null until cleanup is pressed, hence the check before removing its
        // callbacks.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
}
