package lanbetra.androidsensorbox.proxi;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import lanbetra.androidsensorbox.AndroidSensorBoxActivity;
import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.CollapseHardwareInfoView;
import lanbetra.androidsensorutil.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

import util.ui.BaseTrackActivity;

/**
 * Shows the proximity reading as a number and a six-frame picture. On each refresh tick the
 * picture moves one frame toward frame 5 while near is true, and toward frame 0 otherwise.
 */
public class SensorProxiActivity extends BaseTrackActivity { // Activity showing the proximity sensor
    private final int frameCount = 6; // Number of animation frames
    /**
     * frameIndex is kept within 0..5, so frameCount, the clamps in updateDisplay and the six
     * decodes in onCreate must change together.
     */
    Bitmap frames[] = new Bitmap[frameCount]; // Array of animation bitmaps
    private TextView numberText; // Numeric proximity text display
    private ImageView pictureView; // Visual proximity indicator image
    private boolean near = false; // True if the reading is at or above the threshold
    private int frameIndex = 0; // Current animation frame index
    private boolean sensorReceived = false; // True once proximity data received
    private Button hardwareInfoButton = null; // Sensor hardware info toggle button
    private boolean hardInfoShown = false; // Hardware info panel visibility flag
    private int screenWidth; // Current screen width in pixels
    private CollapseHardwareInfoView hardwareInfoView = null; // Hardware info panel control
    private ImageButton hideButton = null; // Button to hide hardware info panel
    private LinearLayout hardwareInfoLayout = null; // Container for hardware info panel
    private SensorManager sensorManager = null; // Android sensor manager
    private Sensor proximitySensor; // Proximity sensor instance
    private boolean firstReading = true; // True until first sensor reading received
    private boolean secondReading = true; // True to track second reading for initialization
    private float firstValue = 0; // First sensor reading value
    /**
     * Starts at 999, so before the second reading only a value of 999 or more sets near. From the
     * second reading on it holds the larger of the first two readings.
     */
    private float threshold = 999f; // Distance threshold for near detection
    private float maxRange; // Maximum sensor range reported by hardware
    private float lastDistance = 0; // Most recent sensor reading
    private TimerTask refreshTask = null; // Periodic display refresh task
    private Timer timer = null; // Timer that runs the refresh task

    @Override
    public void onCreate(Bundle savedInstanceState) { // Called when the activity is first created
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        frames[0] = AndroidSensorBoxActivity.decodeBitmap(SensorProxiActivity.this, R.drawable.proximity00); // Load frame 0
        frames[1] = AndroidSensorBoxActivity.decodeBitmap(SensorProxiActivity.this, R.drawable.proximity02); // Load frame 1
        frames[2] = AndroidSensorBoxActivity.decodeBitmap(SensorProxiActivity.this, R.drawable.proximity04); // Load frame 2
        frames[3] = AndroidSensorBoxActivity.decodeBitmap(SensorProxiActivity.this, R.drawable.proximity06); // Load frame 3
        frames[4] = AndroidSensorBoxActivity.decodeBitmap(SensorProxiActivity.this, R.drawable.proximity08); // Load frame 4
        frames[5] = AndroidSensorBoxActivity.decodeBitmap(SensorProxiActivity.this, R.drawable.proximity10); // Load frame 5

        setContentView(R.layout.layout_proxi);

        numberText = (TextView) findViewById(R.id.tv_proxi_number); // Bind proximity number text view

        hardwareInfoButton = (Button) findViewById(R.id.btn_proxi_hardwareinfo); // Bind hardware info button
        hardwareInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // Handle hardware info button tap
                setHardwareInfoVisible(true); // Show hardware info panel
            }
        });
        hardInfoShown = false;

        pictureView = (ImageView) findViewById(R.id.tv_proxi_picture); // Bind proximity image view

        hardwareInfoLayout = (LinearLayout) findViewById(R.id.proxi_hardinfo); // Bind hardware info layout container
        hardwareInfoView = (CollapseHardwareInfoView) findViewById(R.id.hardinfo_detail); // Bind hardware info view

        hideButton = (ImageButton) findViewById(R.id.hide_hardwareinfo); // Bind hide hardware info button
        hideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // Handle hide button tap
                setHardwareInfoVisible(false); // Hide hardware info panel

            }
        });
        // Must run after the three panel views are bound above, because it sets the visibility of
        // each of them.
        setHardwareInfoVisible(false); // Hide hardware info panel by default

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); // Get sensor system service
        // getDefaultSensor returns null on devices without a proximity sensor.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); // Get proximity sensor instance
        if (proximitySensor != null) {
            maxRange = proximitySensor.getMaximumRange(); // Store maximum sensor range
        }
        // The listener is registered here and unregistered only in onDestroy. Readings keep
        // updating lastDistance and near while the activity is paused; only the display refresh
        // stops.
        sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_UI); // Register for proximity sensor events
        hardwareInfoView.setSensorData(proximitySensor); // Pass sensor data to hardware info view

        screenWidth = DisplayUtil.getScreenWidth(this); // Cache current screen width
        loadBannerAd(new AdListener() {
            @Override
            public void onAdLoaded() { // Show banner ad after it loads

                RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.m_ad_banner);
                backLayout.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    protected void onResume() { // Called when the activity returns to the foreground
        super.onResume();
        // A cancelled TimerTask or Timer cannot be scheduled again. Each resume therefore builds
        // new ones, and onPause cancels them.
        timer = new Timer(); // Create timer for display refresh
        refreshTask = new TimerTask() { // Define periodic refresh task
            @Override
            public void run() { // Update display on each tick
                updateDisplay();
            }
        };
        // The first tick runs at once. At one frame step per 100 ms tick, a full swing from frame
        // 0 to frame 5 takes five ticks, about 500 ms.
        timer.scheduleAtFixedRate(refreshTask, 0, 100); // Schedule refresh every 100ms
    }

    @Override
    protected void onPause() { // Called when the activity loses focus
        super.onPause();
        if (refreshTask != null) {
            refreshTask.cancel(); // Cancel the periodic refresh task
            timer.cancel(); // End the timer's thread
        }
    }

    @Override
    protected void onDestroy() { // Called when the activity is being destroyed
        super.onDestroy();
        sensorManager.unregisterListener(sensorListener); // Unregister proximity sensor listener
        hardwareInfoView.reset(); // Reset hardware info view state
    }

    /**
     * UI update task that refreshes the number text and image view.
     */
    private void updateDisplay() { // Called by the timer to refresh the proximity display
        // The timer calls this on its own background thread, and views may only be changed on the
        // UI thread.
        SensorProxiActivity.this.runOnUiThread(new Runnable() { // Must run UI updates on the UI thread
            public void run() { // Executed on the UI thread
                numberText.setText(String.valueOf(lastDistance)); // Display current distance reading
                if (near) { // Reading at or above the threshold
                    // Clamped at 5, the last index of frames. While near stays true, the picture
                    // holds on frame 5.
                    if (frameIndex < 5) {
                        frameIndex++; // Advance to next animation frame
                    }
                    pictureView.setImageBitmap(frames[frameIndex]); // Update image to next frame
                } else { // Reading below the threshold
                    // Clamped at 0, so the index never drops below the first frame.
                    if (frameIndex > 0) {
                        frameIndex--; // Retreat to previous animation frame
                    }
                    pictureView.setImageBitmap(frames[frameIndex]); // Update image to previous frame
                }
            }
        });
    }

    // Listener for proximity sensor events.
    private SensorEventListener sensorListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) { // Called on each proximity sensor update
            if (event.sensor.getType() != Sensor.TYPE_PROXIMITY)
                return;

            sensorReceived = true; // Mark that sensor data has been received
            // The first two readings set the threshold. For example, readings 5 then 0 give
            // threshold 5, so a later 5 sets near and a later 0 clears it. If both first readings
            // are 0, the threshold is 0 and every non-negative reading sets near.
            if (firstReading) { // First reading: record initial distance
                firstValue = event.values[0]; // Store first reported value
                firstReading = false; // Reset first-reading flag
            } else if (secondReading) { // Second reading: set near/far threshold
                threshold = event.values[0]; // Use this value as near threshold
                if (firstValue > threshold)
                    threshold = firstValue; // Adjust threshold to larger of first two readings
                secondReading = false;
            }
            // For a proximity sensor, values[0] is the distance in centimetres.
            lastDistance = event.values[0]; // Record latest distance measurement
            // This also runs on the first reading, which is compared against the initial threshold
            // of 999.
            if (lastDistance >= threshold) { // Distance meets or exceeds threshold
                near = true;
            } else {
                near = false;
            }

        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) { // Called when sensor accuracy changes

        }
    };


    /**
     * Sets the visibility of the collapsing hardware information panel.
     *
     * @param flag true to show the panel, false to hide it
     */
    private void setHardwareInfoVisible(boolean flag) { // Show or hide the hardware info panel
        if (flag) {
            hardwareInfoLayout.setVisibility(View.VISIBLE); // Make hardware info layout visible
            hardwareInfoView.setVisibility(View.VISIBLE); // Make hardware info view visible
            hideButton.setVisibility(View.VISIBLE); // Make hide button visible
        } else {
            hardwareInfoLayout.setVisibility(View.INVISIBLE); // Hide hardware info layout
            hardwareInfoView.setVisibility(View.INVISIBLE); // Hide hardware info view
            hideButton.setVisibility(View.INVISIBLE); // Hide hide button
        }
    }

}
