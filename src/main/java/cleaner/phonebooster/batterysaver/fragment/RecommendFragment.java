/*
 * Shows the recommendation screen after a cleanup: a progress bar counting how many of the three
 * static completion flags are set, two suggestions for the other cleanup kinds chosen by the Type
 * argument, a fixed full-optimization suggestion, and three native ads. The Type travels in the
 * arguments bundle set by newInstance, so the screen can be rebuilt from its arguments. The static
 * flags are written by other screens, such as OptimizationFragment and ScanBatteryResultFragment,
 * and are read only when the view is created.
 */
package cleaner.phonebooster.batterysaver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cleaner.phonebooster.batterysaver.MainActivity;
import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.util.AdUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class RecommendFragment extends Fragment {

    private MainActivity mainActivity;

    /**
     * Shared by all instances; each is set to true by a screen that finished that kind of cleanup.
     */
    public static boolean storageCleanupComplete;
    public static boolean ramCleanupComplete;
    public static boolean batteryCleanupComplete;

    /**
     * Names the cleanup that just finished; the two suggestions shown are the other two kinds.
     */
    public enum Type {
        STORAGE, RAM, BATTERY;
    }

    public static final String TYPE = "TYPE";

    /**
     * Use this factory rather than the bare constructor so the Type is stored in the arguments;
     * onViewCreated dereferences both the arguments and the Type, so a fragment created without
     * them fails there.
     */
    public static RecommendFragment newInstance(Type type) {
        RecommendFragment recommendFragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putSerializable(TYPE, type);
        recommendFragment.setArguments(args);
        return recommendFragment;
    }

    // Public so the framework can restore the screen with its arguments.
    public RecommendFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommendation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Counts finished kinds from 0 to 3, e.g. storage and battery done gives 2; the bar's
        // maximum comes from the layout.
        int progress = 0;
        if (storageCleanupComplete) progress++;
        if (ramCleanupComplete) progress++;
        if (batteryCleanupComplete) progress++;
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setProgress(progress);

        // recommendation1
        TextView title1 = view.findViewById(R.id.recommendation_title1);
        TextView description1 = view.findViewById(R.id.recommendation_description1);
        Button start1 = view.findViewById(R.id.start1);

        // recommendation2
        TextView title2 = view.findViewById(R.id.recommendation_title2);
        TextView description2 = view.findViewById(R.id.recommendation_description2);
        Button start2 = view.findViewById(R.id.start2);

        // recommendation3
        TextView title3 = view.findViewById(R.id.recommendation_title3);
        TextView description3 = view.findViewById(R.id.recommendation_description3);
        Button start3 = view.findViewById(R.id.start3);

        // The third slot is the same for every type.
        title3.setText(R.string.full_optimization);
        description3.setText(R.string.optimize_phone);
        start3.setOnClickListener(v -> mainActivity.setNewFragment(new OptimizationFragment(), true, true));

        Bundle arguments = getArguments();
        Type type = (Type) arguments.getSerializable(TYPE);
        // Each case fills slots 1 and 2 with the two kinds not named by type, e.g. RAM offers
        // storage cleaning and battery optimization.
        switch (type) {
            case STORAGE:
                title1.setText(R.string.speed_up);
                description1.setText(R.string.make_phone_faster);
                start1.setOnClickListener(v -> mainActivity.setNewFragment(new RamScanFragment(), true, true));
                title2.setText(R.string.optimize_battery);
                description2.setText(R.string.clean_battery);
                start2.setOnClickListener(v -> mainActivity.setNewFragment(new BatteryScanFragment(), true, true));
                break;
            case RAM:
                title1.setText(R.string.cleaner);
                description1.setText(R.string.optimize_storage);
                start1.setOnClickListener(v -> mainActivity.setNewFragment(new StorageScanFragment(), true, true));
                title2.setText(R.string.optimize_battery);
                description2.setText(R.string.clean_battery);
                start2.setOnClickListener(v -> mainActivity.setNewFragment(new BatteryScanFragment(), true, true));
                break;
            case BATTERY:
                title1.setText(R.string.speed_up);
                description1.setText(R.string.make_phone_faster);
                start1.setOnClickListener(v -> mainActivity.setNewFragment(new RamScanFragment(), true, true));
                title2.setText(R.string.cleaner);
                description2.setText(R.string.optimize_storage);
                start2.setOnClickListener(v -> mainActivity.setNewFragment(new StorageScanFragment(), true, true));
                break;
        }

        // Each of the three slots is handed to AdUtils separately; which ad fills it is decided
        // there.
        UnifiedNativeAdView nativeAdView1 = view.findViewById(R.id.native_ad1);
        UnifiedNativeAdView nativeAdView2 = view.findViewById(R.id.native_ad2);
        UnifiedNativeAdView nativeAdView3 = view.findViewById(R.id.native_ad3);
        AdUtils.showNativeAd(mainActivity, nativeAdView1);
        AdUtils.showNativeAd(mainActivity, nativeAdView2);
        AdUtils.showNativeAd(mainActivity, nativeAdView3);
    }
}
