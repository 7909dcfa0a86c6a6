/*
 * Shows ambient light as a number and as one of five pictures, each picture covering a lux band.
 * The sensor listener only stores the latest lux value and marks that a reading has arrived. A
 * Timer created on each resume and cancelled on pause posts a UI refresh every 100 ms that reads
 * those fields. The five bitmaps are decoded in onCreate and recycled in onDestroy, after the
 * listener has been removed. A hardware-info panel starts hidden and is shown or hidden by two
 * buttons, and the picture is sized from the screen width.
 */
package lanbetra.androidsensorbox.light;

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

import lanbetra.androidsensorbox.AndroidSensorBoxActivity;
import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.AdBannerManager;
import lanbetra.androidsensorutil.CollapseHardwareInfoView;
import lanbetra.androidsensorutil.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

import util.ui.BaseTrackActivity;

public class SensorLightActivity extends BaseTrackActivity {

    private Sensor lightSensor;
    /**
     * Stays false until the first light event arrives, so the number text keeps its layout value
     * while lightLux still holds its starting value.
     */
    private boolean hasLightReading = false;
    private TextView lightValueText = null;
    private Button hardwareInfoButton = null;
    private boolean hardwareInfoShown = false;
    private ImageView lightPicture = null;
    private CollapseHardwareInfoView hardwareInfoView = null;
    private ImageButton hideInfoButton = null;
    private LinearLayout hardwareInfoLayout = null;
    private SensorManager sensorManager = null;
    private SensorEventListener lightListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch(event.sensor.getType()){
                case Sensor.TYPE_LIGHT:
                    lightLux = event.values[0];
                    hasLightReading = true;
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }
    };
    /**
     * The starting value of -10 is at or below 10, so before any reading arrives the refresh shows
     * the darkest picture.
     */
    private float lightLux = -10;

    private float maxRange = 10000;
    /**
     * Index 0 is the darkest band and index 4 is the band above 10000 lux. Each entry is recycled
     * and set to null in onDestroy.
     */
    private Bitmap[] lightBitmaps = new Bitmap[5];
    private boolean timerPaused = false;
    private TimerTask refreshTask = null;
    private Timer timer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lightBitmaps[0] = AndroidSensorBoxActivity.decodeBitmap(this, R.drawable.light_0);
        lightBitmaps[1] = AndroidSensorBoxActivity.decodeBitmap(this, R.drawable.light_1);
        lightBitmaps[2] = AndroidSensorBoxActivity.decodeBitmap(this, R.drawable.light_2);
        lightBitmaps[3] = AndroidSensorBoxActivity.decodeBitmap(this, R.drawable.light_3);
        lightBitmaps[4] = AndroidSensorBoxActivity.decodeBitmap(this, R.drawable.light_4);
        setContentView(R.layout.layout_light);

        lightValueText = (TextView)findViewById(R.id.tv_light_number);

        hardwareInfoButton = (Button)findViewById(R.id.btn_light_hardwareinfo);
        hardwareInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHardwareInfoVisible(true);
            }
        });
        hardwareInfoShown = false;

        lightPicture = (ImageView)findViewById(R.id.tv_light_picture);
        hardwareInfoLayout = (LinearLayout)findViewById(R.id.light_hardinfo);
        hardwareInfoView = (CollapseHardwareInfoView)findViewById(R.id.hardinfo_detail);
        hideInfoButton = (ImageButton)findViewById(R.id.hide_hardwareinfo);
        hideInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHardwareInfoVisible(false);
            }
        });
        setHardwareInfoVisible(false);

        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Returns null on a device without a light sensor. In that case no events arrive and
        // lightLux stays at -10.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // This replaces the 10000 default with the sensor's reported maximum, if there is a
        // sensor, but the picture bands below use fixed limits.
        if (lightSensor != null) {
            maxRange = lightSensor.getMaximumRange();
        }

        // SENSOR_DELAY_UI only sets how often events arrive. The screen changes only on the 100 ms
        // timer tick, so it shows whichever value came last before the tick.
        sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_UI);

        hardwareInfoView.setSensorData(lightSensor);

        // Scale the picture relative to a 720 wide reference layout.
        float scale = DisplayUtil.getScreenWidth(getApplication()) / 720f;
        // Worked example: on a 1080 wide screen the scale is 1.5, so the picture is set to 564 by
        // 979.5.
        DisplayUtil.setViewSize(lightPicture, scale * 376, scale * 653);
        AdBannerManager.getInstance(this).show();
    }

    @Override
    protected void onResume(){
        super.onResume();
        //new a Timer.
        timer = new Timer();

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, which is why refreshDisplay hands the
                // view work over to the UI thread.
                refreshDisplay();
            }
        };
        // Fires at once, then every 100 ms. Every resume makes a new Timer and task, and onPause
        // cancels both.
        timer.scheduleAtFixedRate(refreshTask, 0, 100);
        timerPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // refreshTask is null only if onPause runs before any onResume. A cancelled Timer cannot
        // take new tasks, which is why onResume builds a new one each time.
        if (null != refreshTask) {
            refreshTask.cancel();
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(lightListener);
        hardwareInfoView.reset();

        // Recycling frees the pixel memory, so these bitmaps must not be drawn again. The refresh
        // timer has already been cancelled in onPause by this point.
        lightBitmaps[0].recycle();
        lightBitmaps[0] = null;
        lightBitmaps[1].recycle();
        lightBitmaps[1] = null;
        lightBitmaps[2].recycle();
        lightBitmaps[2] = null;
        lightBitmaps[3].recycle();
        lightBitmaps[3] = null;
        lightBitmaps[4].recycle();
        lightBitmaps[4] = null;
    }

    private void refreshDisplay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The number is shown only after a real reading, but the picture below is updated
                // on every tick, even before that.
                if(SensorLightActivity.this.hasLightReading) {
                    lightValueText.setText(String.valueOf(lightLux));
                }
                // The bands are: up to 10, over 10 to 100, over 100 to 400, over 400 to 10000, and
                // above 10000. For example, 250 lux passes the third test and shows
                // lightBitmaps[2]. A NaN value fails every test and leaves the picture as it was.
                if (lightLux <= 10) {
                    lightPicture.setImageBitmap(lightBitmaps[0]);
                } else if ((lightLux > 10) && (lightLux <= 100)) {
                    lightPicture.setImageBitmap(lightBitmaps[1]);
                } else if((lightLux > 100) && (lightLux <= 400)) {
                    lightPicture.setImageBitmap(lightBitmaps[2]);
                } else if((lightLux > 400) && (lightLux <= 10000)) {
                    lightPicture.setImageBitmap(lightBitmaps[3]);
                } else if (lightLux > 10000) {
                    lightPicture.setImageBitmap(lightBitmaps[4]);
                }
            }
        });
    }

    /**
     * Shows or hides the panel, its detail view and its close button together. INVISIBLE keeps
     * their layout space.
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
}
