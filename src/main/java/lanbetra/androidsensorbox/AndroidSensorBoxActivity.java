/*
 * Builds the app's start screen in code, without a layout file: a scrolling vertical list with one
 * button per sensor or tool screen. Three parallel arrays give each button its label, its tag and
 * the activity it starts. decodeBitmap is a static helper that needs no instance.
 */
package lanbetra.androidsensorbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import lanbetra.androidsensorbox.acce.SensorAcceActivity;
import lanbetra.androidsensorbox.flash.FlashlightActivity;
import lanbetra.androidsensorbox.gyro.SensorGyroActivity;
import lanbetra.androidsensorbox.light.SensorLightActivity;
import lanbetra.androidsensorbox.magn.SensorMagnActivity;
import lanbetra.androidsensorbox.memory.MemoryInfoActivity;
import lanbetra.androidsensorbox.orien.SensorOrienActivity;
import lanbetra.androidsensorbox.pres.SensorPresActivity;
import lanbetra.androidsensorbox.proxi.SensorProxiActivity;
import lanbetra.androidsensorbox.tempe.SensorTempeActivity;
import lanbetra.androidsensorbox.voice.SensorVoiceActivity;

/**
 * Launcher: one button per tool. Each button is tagged with its tool's package name and opens
 * that tool's screen.
 */
public class AndroidSensorBoxActivity extends Activity {

    /**
     * TOOLS, LABELS and SCREENS are matched by index, so entry i of each describes one button;
     * adding a tool means adding an entry to all three at the same position.
     */
    public static final String[] TOOLS = {"acce", "flash", "gyro", "light", "magn", "memory",
            "orien", "pres", "proxi", "tempe", "voice"};
    private static final String[] LABELS = {"Accelerometer", "Flashlight", "Gyroscope", "Light",
            "Magnetic field", "Memory", "Orientation", "Pressure", "Proximity", "Temperature",
            "Sound level"};
    private static final Class<?>[] SCREENS = {SensorAcceActivity.class, FlashlightActivity.class,
            SensorGyroActivity.class, SensorLightActivity.class, SensorMagnActivity.class,
            MemoryInfoActivity.class, SensorOrienActivity.class, SensorPresActivity.class,
            SensorProxiActivity.class, SensorTempeActivity.class, SensorVoiceActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // The loop runs to TOOLS.length, so LABELS and SCREENS must be at least as long, or the
        // indexing throws.
        for (int i = 0; i < TOOLS.length; i++) {
            // Copied into a final local on each pass, so every listener keeps its own screen
            // class.
            final Class<?> screen = SCREENS[i];
            Button button = new Button(this);
            button.setText(LABELS[i]);
            button.setTag(TOOLS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An explicit intent to the activity class; for example, index 2 starts
                    // SensorGyroActivity.
                    startActivity(new Intent(AndroidSensorBoxActivity.this, screen));
                }
            });
            list.addView(button);
        }
        // The list is wrapped in a ScrollView because eleven buttons may not fit on a short
        // screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    /**
     * Decodes a drawable resource into a bitmap.
     */
    public static Bitmap decodeBitmap(Context context, int resId) {
        // BitmapFactory returns null when the resource cannot be decoded, so callers should check
        // the result.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
