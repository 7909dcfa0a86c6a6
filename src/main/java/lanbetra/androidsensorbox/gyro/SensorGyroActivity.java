/*
 * Shows the gyroscope as a rotating cube and as text. The sensor listener, registered in onCreate
 * and removed only in onDestroy, adds each reading to the rotation totals, passes them to the cube
 * view, and prints the rates rounded to one decimal. A hardware-info panel, filled with the
 * sensor's details, starts hidden and is shown or hidden by two buttons. Only the cube view's
 * rendering follows the activity's resume and pause.
 */
package lanbetra.androidsensorbox.gyro;

import android.content.Context;
import android.graphics.PixelFormat;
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

public class SensorGyroActivity extends BaseTrackActivity {
    private Button hardwareInfoButton = null;
    private boolean hardwareInfoShown = false;
    private CubeGLSfv cubeView = null;
    private CollapseHardwareInfoView hardwareInfoView = null;
    private ImageButton hideInfoButton = null;
    private LinearLayout hardwareInfoLayout = null;
    private TextView dataText = null;

    //  Store the gyroscope information.
    private SensorManager sensorManager = null;
    /**
     * With the registerListener form used here, events arrive on the main thread, so this callback
     * can update views directly.
     */
    private SensorEventListener sensorListener = new SensorEventListener(){

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if(Sensor.TYPE_GYROSCOPE == event.sensor.getType()) {
                // Adds each rate times 5 to a running total without any time step, so the angle
                // depends on how often events arrive as well as on the rate. For example, 0.2
                // rad/s adds 1.0 per event.
                rotation[0] += event.values[0] * 5;
                rotation[1] += event.values[1] * 5;
                rotation[2] += event.values[2] * 5;

                // The totals are passed in Y, X, Z order.
                cubeView.setCubeRotation(rotation[1], rotation[0], rotation[2]);

                //  Show the data on layout.
                String dataString = "  X:\t";
                // (int)(v * 10) / 10.0F truncates toward zero to one decimal: 1.27 becomes 12 and
                // then 1.2, and -1.27 becomes -12 and then -1.2.
                dataString += (int)(event.values[0] * 10) / 10.0F + "\t\t";
                dataString += "Y:\t";
                dataString += (int)(event.values[1] * 10) / 10.0F + "\t\t";
                dataString += "Z:\t";
                dataString += (int)(event.values[2] * 10) / 10.0F + "\t\t";
                dataString += "(rad/s)";
                dataText.setText(dataString);
            }
        }
    };
    private Sensor gyroSensor = null;
    /**
     * Running X, Y, Z totals. They start at zero for each new activity and are never reset while
     * it lives.
     */
    private float[] rotation = new float[3];
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_gyro);

        hardwareInfoButton = (Button)findViewById(R.id.btn_gyro_hardwareinfo);
        hardwareInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHardwareInfoVisible(true);
            }
        });
        hardwareInfoShown = false;

        cubeView = (CubeGLSfv)findViewById(R.id.sfv_gyro);

        dataText = (TextView)findViewById(R.id.tv_gyro_data);
        // A translucent surface format lets the layout behind the cube show through its
        // transparent parts.
        cubeView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        hardwareInfoLayout = (LinearLayout)findViewById(R.id.gyro_hardinfo);
        hardwareInfoView = (CollapseHardwareInfoView)findViewById(R.id.hardinfo_detail);
        hideInfoButton = (ImageButton)findViewById(R.id.hide_hardwareinfo);
        hideInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHardwareInfoVisible(false);
            }
        });
        // Hides the panel only after all three of its views have been found, because
        // setHardwareInfoVisible uses each of them.
        setHardwareInfoVisible(false);
        //  Register the gyroscope listener.
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Returns null on a device without a gyroscope. That null is then passed on to both
        // registerListener and setSensorData.
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(sensorListener, gyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
        hardwareInfoView.setSensorData(gyroSensor);

        loadBannerAd(new AdListener() {
            @Override
            public void onAdLoaded() {
                ((RelativeLayout) findViewById(R.id.m_ad_banner)).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows or hides the panel, its detail view and its close button together. INVISIBLE keeps
     * their layout space, unlike GONE.
     */
    private void setHardwareInfoVisible(boolean visible) {
        if (visible) {
            hardwareInfoLayout.setVisibility(RelativeLayout.VISIBLE);
            hardwareInfoView.setVisibility(RelativeLayout.VISIBLE);
            hideInfoButton.setVisibility(RelativeLayout.VISIBLE);
        } else {
            hardwareInfoLayout.setVisibility(RelativeLayout.INVISIBLE);
            hardwareInfoView.setVisibility(RelativeLayout.INVISIBLE);
            hideInfoButton.setVisibility(RelativeLayout.INVISIBLE);

        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Only the cube view follows resume and pause; the sensor listener stays registered across
        // both, until onDestroy.
        cubeView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cubeView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The only place the listener is removed, which matches the registration made in onCreate.
        sensorManager.unregisterListener(sensorListener);
    }
}
