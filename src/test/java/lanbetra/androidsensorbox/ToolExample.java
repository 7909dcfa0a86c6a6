/*
 * Runs one tool screen under Robolectric from start to finish. The tool key picks sensor types
 * from SENSORS, and ScreensTest's helpers register those sensors before the screen is opened. The
 * parsed readings then go to those sensors in turn. The main looper is drained in timed rounds so
 * that posted UI work lands before print walks the decor view tree depth first.
 */
package lanbetra.androidsensorbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The README's example, not a test: it starts the app in Robolectric and does the phone's part.
 * It opens the launcher, presses the button of the tool named by -Dtool, gives the device the
 * sensors that tool reads, sends it the readings of -Dreadings (values split by commas, events by
 * semicolons; the orientation screen takes accelerometer and magnetometer events in turn), and
 * prints the views that the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolExample {
    /**
     * The order in each array is the order events are sent in: event i goes to entry i modulo the
     * length, so for orien the first reading is an accelerometer event and the second a magnetic
     * one.
     */
    private static final Map<String, int[]> SENSORS = new HashMap<>();

    static {
        SENSORS.put("acce", new int[] {Sensor.TYPE_ACCELEROMETER});
        SENSORS.put("gyro", new int[] {Sensor.TYPE_GYROSCOPE});
        SENSORS.put("light", new int[] {Sensor.TYPE_LIGHT});
        SENSORS.put("magn", new int[] {Sensor.TYPE_MAGNETIC_FIELD});
        SENSORS.put("orien", new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD});
        SENSORS.put("pres", new int[] {Sensor.TYPE_PRESSURE});
        SENSORS.put("proxi", new int[] {Sensor.TYPE_PROXIMITY});
        SENSORS.put("tempe", new int[] {Sensor.TYPE_AMBIENT_TEMPERATURE});
    }

    @Test
    public void run() throws Exception {
        String tool = System.getProperty("tool", "light");
        String readings = System.getProperty("readings", "");
        // A tool missing from the map gets no sensors, so no readings are sent to it.
        int[] types = SENSORS.getOrDefault(tool, new int[0]);
        Sensor[] sensors = new Sensor[types.length];
        for (int i = 0; i < types.length; i++) {
            sensors[i] = ScreensTest.addSensor(types[i], 10000);
        }
        Activity screen = ScreensTest.open(tool);
        // Splitting an empty string yields one empty part, which parseFloat would reject. With no
        // sensors, the modulo below would divide by zero. Both cases send nothing.
        String[] events = readings.isEmpty() || sensors.length == 0 ? new String[0] : readings.split(";");
        for (int i = 0; i < events.length; i++) {
            String[] parts = events[i].split(",");
            float[] values = new float[parts.length];
            for (int j = 0; j < parts.length; j++) {
                // Spaces around a value are allowed; any part that is not a number throws
                // NumberFormatException and ends the run.
                values[j] = Float.parseFloat(parts[j].trim());
            }
            // With orien and readings 0,0,9.8;30,0,-20;0,9.8,0 the events go to the accelerometer,
            // the magnetometer, then the accelerometer again.
            ScreensTest.send(sensors[i % sensors.length], values);
        }
        // For two seconds the refresh timers and the ad loads post to the UI thread. A bounded
        // number of its tasks runs each tenth of a second, as the compass needle's easing never
        // stops posting new ones.
        for (int round = 0; round < 20; round++) {
            Thread.sleep(100);
            for (int i = 0; i < 10; i++) {
                // At most ten tasks run per round, 200 in all; anything still queued after the
                // last round is not run before printing.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        print(screen.getWindow().getDecorView(), "");
    }

    /**
     * Prints one line per visible view, indented two more spaces per level of depth; a view that
     * is not VISIBLE is skipped together with all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Ids made in code (View.generateViewId) have no package and no name.
            if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
                id = " " + view.getResources().getResourceEntryName(view.getId());
            }
        } catch (Resources.NotFoundException e) {
            // An id with no name.
        }
        // Buttons are TextViews too, so their labels are printed.
        String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
