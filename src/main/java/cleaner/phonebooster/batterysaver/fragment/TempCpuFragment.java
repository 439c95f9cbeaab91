/*
 * Shows the CPU temperature, which it reads from a thermal zone file by running a shell cat
 * command on each resume. The reading sets the text and an overheating or a normal message around
 * a 45 degree threshold. It also sets a target height for an indicator that steps toward it every
 * 10 ms. An interstitial ad is shown each time the view is created.
 */
package cleaner.phonebooster.batterysaver.fragment;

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

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TempCpuFragment extends AdFragment {

    private TextView temp;
    private ImageView progress;
    private TextView status;
    private TextView advice;
    private Handler handler;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cpu_temp, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        progress = root.findViewById(R.id.progress);
        temp = root.findViewById(R.id.temp);
        status = root.findViewById(R.id.status);
        advice = root.findViewById(R.id.advice);
        AdUtils.showInterstitialAd(mainActivity, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on the main thread on every resume; waitFor blocks until the command ends.
        float t = getCpuTemperature();
        setProgress(t);
        temp.setText(String.format(getString(R.string.temp_c), String.valueOf(t)));
        // Exactly 45.0 counts as normal; only readings above 45 show the overheating text.
        if(t > 45){
            status.setText(R.string.cpu_overheats);
            advice.setText(R.string.use_speed_up);
        }else {
            status.setText(R.string.normal_level);
            advice.setText(R.string.do_nothing);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    // grows or shrinks the indicator one pixel per step until it matches the temperature
    private void setProgress(float fT) {
        // Each step creates a new Handler and overwrites the field, so the field always holds the
        // handler with the latest pending step, and onPause cancels through it.
        handler = new Handler();
        handler.postDelayed(() -> {
            // The target in dp is the reading plus 140, capped at 290: 51.0 gives 191, and any
            // reading above 150 gives 290.
            float t = fT + 140;
            if(t > 290){
                t = 290;
            }
            float h = VUtils.convertPxToDp(mainActivity, progress.getHeight());
            ViewGroup.LayoutParams params = progress.getLayoutParams();
            if (h < t) {
                params.height++;
                progress.setLayoutParams(params);
                setProgress(fT);
            } else if (h > t) {
                params.height--;
                progress.setLayoutParams(params);
                setProgress(fT);
            }
        }, 10);
    }

    // thermal zone reports millidegrees; falls back to a fixed value when nothing is read
    private float getCpuTemperature() {
        Process process;
        try {
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            process.destroy();
            if (line != null) {
                // Example: a line of 42000 gives 42.0; a line that is not a number throws
                // NumberFormatException, which the catch below turns into 0.0.
                float temp = Float.parseFloat(line);
                return temp / 1000.0F;
            } else {
                // Empty output returns 51.0 while any exception returns 0.0, so the two failure
                // cases show different values; both are 45 or below and display as normal.
                return 51.0F;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0F;
        }
    }

}
