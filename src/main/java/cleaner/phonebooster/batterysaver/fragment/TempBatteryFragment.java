/*
 * Shows the battery temperature from the system battery broadcast; the receiver is registered in
 * onResume and unregistered in onPause. Each broadcast updates the temperature text and picks an
 * overheating or a normal message around a 45 degree threshold. It also animates an indicator's
 * height toward a target derived from the reading. An interstitial ad is shown on the first
 * broadcast this instance receives.
 */
package cleaner.phonebooster.batterysaver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cleaner.phonebooster.batterysaver.R;
import cleaner.phonebooster.batterysaver.util.AdUtils;
import cleaner.phonebooster.batterysaver.util.VUtils;

public class TempBatteryFragment extends AdFragment {

    private TextView temp;
    private ImageView progress;
    private IntentFilter batteryFilter;
    private TextView status;
    private TextView advice;
    private boolean interstitialAdShowed;
    {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last known
        // value at once and the screen fills in without waiting for a change.
        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }
    private Handler handler;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // battery temperature is reported in tenths of a degree
            int t = intent.getIntExtra("temperature", 0);
            // Example: an extra of 372 gives 37.2; a missing extra reads 0 and shows 0.0.
            float fT = ((float) t) / 10;
            setProgress(fT);
            temp.setText(String.format(getString(R.string.temp_c), String.valueOf(fT)));
            // Exactly 45.0 counts as normal; only readings above 45 show the overheating text.
            if(fT > 45){
                status.setText(R.string.battery_overheats);
                advice.setText(R.string.use_battery);
            }else {
                status.setText(R.string.normal_level);
                advice.setText(R.string.do_nothing);
            }
            // The flag belongs to the instance, so pausing and resuming does not show the ad
            // again.
            if (!interstitialAdShowed) {
                AdUtils.showInterstitialAd(mainActivity, null);
                interstitialAdShowed = true;
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battery_temp, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        progress = root.findViewById(R.id.progress);
        temp = root.findViewById(R.id.temp);
        status = root.findViewById(R.id.status);
        advice = root.findViewById(R.id.advice);

    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        mainActivity.unregisterReceiver(batteryReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // grows or shrinks the indicator one pixel per step until it matches the temperature
    private void setProgress(float fT) {
        // One handler carries every step, so onPause cancels each pending chain.
        if (handler == null) {
            // Created once and kept, so every pending step sits on this one handler, which is what
            // onPause clears.
            handler = new Handler();
        }
        handler.postDelayed(() -> {
            // The target in dp is the temperature plus 150, capped at 240: 37.2 gives 187.2, and
            // any reading above 90 gives 240. Every 15 ms the height moves one pixel up or down
            // while its dp value differs from the target.
            float temperature = fT + 150;
            if(temperature > 240){
                temperature = 240;
            }
            float h = VUtils.convertPxToDp(mainActivity, progress.getHeight());
            ViewGroup.LayoutParams params = progress.getLayoutParams();
            if (h < temperature) {
                params.height++;
                progress.setLayoutParams(params);
                setProgress(fT);
            } else if (h > temperature) {
                params.height--;
                progress.setLayoutParams(params);
                setProgress(fT);
            }
        }, 15);
    }

}
