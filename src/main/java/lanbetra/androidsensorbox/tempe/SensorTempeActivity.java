package lanbetra.androidsensorbox.tempe;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.CollapseHardwareInfoView;

import util.ui.BaseTrackActivity;

/**
 * Shows ambient temperature as text and passes it to TempeView shifted by +10, so that -10 °C
 * lands at the bulb.
 */
public class SensorTempeActivity extends BaseTrackActivity { // Activity showing the thermometer sensor
    private TempeView tempeView = null; // View for animated thermometer graphic
    private TextView tempNumber = null; // Numeric temperature text display
    private RelativeLayout backLayout = null; // Background layout container
    private Button hardwareInfoButton = null; // Sensor hardware info toggle button
    private boolean hardInfoShown = false; // Hardware info panel visibility flag
    private CollapseHardwareInfoView hardwareInfoView = null; // Hardware info panel control
    private ImageButton hideButton = null; // Button to hide hardware info panel
    private LinearLayout hardwareInfoLayout = null; // Container for hardware info panel
    private SensorManager sensorManager = null; // Android sensor manager
    private Sensor tempSensor; // Ambient temperature sensor instance

    @Override
    public void onCreate(Bundle savedInstanceState) { // Called when the activity is first created
        super.onCreate(savedInstanceState);
        // Make the activity fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, // Hide the status bar
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_tempe); // Set the content view from XML layout

        // Bind the UI components to variables and add event handlers as necessary
        backLayout = (RelativeLayout) findViewById(R.id.temp_back); // Bind background layout
        tempeView = (TempeView) findViewById(R.id.tempeview); // Bind the thermometer view
        tempNumber = (TextView) findViewById(R.id.tv_tempe_number); // Bind temperature number text view
        hardwareInfoButton = (Button) findViewById(R.id.btn_tempe_hardwareinfo); // Bind hardware info button
        hardwareInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // Handle hardware info button click
                setHardwareInfoVisible(true); // Show hardware info panel
            }
        });
        hardInfoShown = false;

        hardwareInfoLayout = (LinearLayout) findViewById(R.id.tempe_hardinfo); // Bind hardware info layout container
        hardwareInfoView = (CollapseHardwareInfoView) findViewById(R.id.hardinfo_detail); // Bind hardware info view
        hideButton = (ImageButton) findViewById(R.id.hide_hardwareinfo); // Bind hide hardware info button
        hideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // Handle hide button click
                setHardwareInfoVisible(false); // Hide hardware info panel

            }
        });
        setHardwareInfoVisible(false); // Hide hardware info panel by default

        // Initialize the sensor manager and sensor, and register the sensor listener
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); // Get sensor system service
        // Returns null when the device has no ambient temperature sensor. In that case the display
        // keeps the value set in onResume.
        tempSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE); // Get temperature sensor instance
        // The listener is registered until onDestroy, so readings keep arriving while the activity
        // is paused.
        sensorManager.registerListener(tempListener, tempSensor, SensorManager.SENSOR_DELAY_UI); // Register sensor listener
        hardwareInfoView.setSensorData(tempSensor); // Pass sensor data to hardware info view

        loadBannerAd(new AdListener() {             // Show banner ad once it loads
            @Override
            public void onAdLoaded() {
                RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.m_ad_banner);
                backLayout.setVisibility(View.VISIBLE);
            }

        });
    }

    // Sets the appropriate visibility for the hardware information view
    private void setHardwareInfoVisible(boolean flag) {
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

    @Override
    protected void onResume() { // Called when the activity returns to the foreground
        super.onResume();
        // Until the sensor's first reading, the display starts at 20C
        if (!hasTemperatureReading) {
            temperature = 20; // Default temperature 20C
        }
        updateTemperatureText(); // Update the temperature text display
        // TempeView draws level 0 at the bulb, next to its -10 label, so adding 10 puts Celsius on
        // its scale. For example, 20 °C becomes level 30, which is where the blue band starts.
        tempeView.setData(temperature + 10f); // Pass adjusted temperature to the thermometer view
    }

    @Override
    protected void onPause() { // Called when the activity loses focus
        super.onPause();
    }

    @Override
    protected void onDestroy() { // Called when the activity is being destroyed
        super.onDestroy();
        sensorManager.unregisterListener(tempListener); // Unregister the temperature sensor listener
    }

    // Listener for temperature data
    private SensorEventListener tempListener = new SensorEventListener() { // Anonymous listener for temperature sensor

        public void onSensorChanged(SensorEvent event) { // Called on each temperature sensor update
            if (event.sensor.getType() != Sensor.TYPE_AMBIENT_TEMPERATURE)
                return;

            // For this sensor type, values[0] is the ambient temperature in degrees Celsius.
            temperature = event.values[0]; // Store latest temperature reading in Celsius
            hasTemperatureReading = true;
            updateTemperatureText(); // Update the numeric temperature display
            tempeView.setData(temperature + 10f); // Pass adjusted value to the thermometer view
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) { // Called when sensor accuracy changes

        }
    };
    /**
     * This is declared after tempListener but set at construction, before any callback. onResume
     * replaces -10 before it is ever shown.
     */
    private float temperature = -10; // Current temperature value
    private boolean hasTemperatureReading = false; // Whether the sensor has reported yet

    // Updates the numeric temperature text display
    private void updateTemperatureText() {
        // Sensor callbacks normally arrive on the main thread, where runOnUiThread runs the
        // Runnable at once. From any other thread it is queued.
        SensorTempeActivity.this.runOnUiThread(new Runnable() { // Must run UI updates on the UI thread
            public void run() { // Executed on the UI thread
                tempNumber.setText(String.valueOf(temperature)); // Set the temperature number text
            }
        });
    }

}
