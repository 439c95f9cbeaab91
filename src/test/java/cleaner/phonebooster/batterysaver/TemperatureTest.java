/*
 * Tests the CPU and battery temperature screens. Each test supplies a reading (a thermal-zone file
 * for the CPU, a sticky battery broadcast for the battery), opens the fragment, and checks the
 * shown temperature, status and advice, and that the progress bar grows over one simulated second.
 */
package cleaner.phonebooster.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cleaner.phonebooster.batterysaver.fragment.TempBatteryFragment;
import cleaner.phonebooster.batterysaver.fragment.TempCpuFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TemperatureTest extends AppTest {

    /**
     * The progress view's layout height is what the tests read as the fill of the bar.
     */
    private int bar() {
        return activity.findViewById(R.id.progress).getLayoutParams().height;
    }

    @Test
    public void cpuTemperatureFromTheThermalZone() throws Exception {
        File zone = new File("sys/class/thermal/thermal_zone0/temp");
        zone.getParentFile().mkdirs();
        // The relative path puts the file in the working folder. The reading 52000 shows as 52.0,
        // that is, divided by 1000.
        Files.write(zone.toPath(), "52000\n".getBytes());
        launch(true);
        open(new TempCpuFragment());
        assertEquals(String.format(activity.getString(R.string.temp_c), "52.0"), text(R.id.temp));
        assertEquals(activity.getString(R.string.cpu_overheats), text(R.id.status));
        assertEquals(activity.getString(R.string.use_speed_up), text(R.id.advice));
        int start = bar();
        idle(1000);
        assertTrue(bar() > start);
    }

    @Test
    public void batteryTemperatureFromTheStickyBroadcast() {
        launch(true);
        // The temperature extra is in tenths of a degree, so 312 shows as 31.2. The broadcast is
        // sticky, so a receiver registered after it was sent still gets it.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 312));
        open(new TempBatteryFragment());
        assertEquals(String.format(activity.getString(R.string.temp_c), "31.2"), text(R.id.temp));
        assertEquals(activity.getString(R.string.normal_level), text(R.id.status));
        assertEquals(activity.getString(R.string.do_nothing), text(R.id.advice));
        int start = bar();
        idle(1000);
        assertTrue(bar() > start);
        assertTrue(events().contains("ad_view"));
    }
}
