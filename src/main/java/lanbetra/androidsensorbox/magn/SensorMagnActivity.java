/*
 * Shows the magnetometer's field strength. A listener keeps the latest reading, and a timer tick
 * every 100 ms computes its magnitude on the UI thread and passes it to a number label, the bar
 * view and the wave view. The timer runs from onResume to onPause, while the sensor listener stays
 * registered from onCreate to onDestroy. A panel with the sensor's hardware details is opened by
 * one button and hidden by another.
 */
package lanbetra.androidsensorbox.magn;

import android.app.Service;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.Timer;
import java.util.TimerTask;

import util.ui.BaseTrackActivity;

public class SensorMagnActivity extends BaseTrackActivity {

	private TextView numberText = null;
	private Button hardwareInfoButton = null;
	private boolean hardwareInfoVisible = false;
	// bar view
	private MagnBarView barView = null;
	// wave view
	private MagnWaveView waveView = null;

	// add hardware info layout
	private CollapseHardwareInfoView hardwareInfoView = null;
	private ImageButton hideButton = null;
	private LinearLayout hardwareInfoLayout = null;

	// sensor
	private SensorManager sensorManager = null;
	private Sensor magnSensor = null;
	private SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD)
				return;
			// Keeps a reference to the event's own values array rather than a copy, and each
			// refresh tick reads whatever array this field holds at that moment.
			magnValues = event.values;
		}
	};
	/**
	 * Starts as zeros, so ticks before the first sensor event show 0.
	 */
	private float[] magnValues = new float[3];

	// timer
	private TimerTask refreshTask = null;
	private Timer refreshTimer = null;

	private Vibrator vibrator = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_magn);

		numberText = (TextView) findViewById(R.id.tv_magn_number);
		hardwareInfoButton = (Button) findViewById(R.id.btn_magn_hardwareinfo);
		hardwareInfoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setHardwareInfoVisible(true);
			}
		});
		hardwareInfoVisible = false;

		barView = (MagnBarView) findViewById(R.id.magn_barview);
		waveView = (MagnWaveView) findViewById(R.id.magn_waveview);


		hardwareInfoLayout = (LinearLayout) findViewById(R.id.magn_hardinfo);
		hardwareInfoView = (CollapseHardwareInfoView) findViewById(R.id.hardinfo_detail);
		hideButton = (ImageButton) findViewById(R.id.hide_hardwareinfo);
		hideButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setHardwareInfoVisible(false);
			}
		});
		// The details panel starts hidden until the button is pressed.
		setHardwareInfoVisible(false);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		magnSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		// Readings arrive at the UI rate.
		sensorManager.registerListener(sensorListener, magnSensor,
				SensorManager.SENSOR_DELAY_UI);

		// put info
		hardwareInfoView.setSensorData(magnSensor);

		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		// The banner container becomes visible only once an ad has loaded.
		loadBannerAd(new AdListener() {
			@Override
			public void onAdLoaded() {
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.m_ad_banner);
				relativeLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onResume() {
		Log.d("myDebug", "SensorMagnPlayActivity onResume()");
		super.onResume();
		// REFRESH STEP
		int refresh_Step = 100;
		// A java.util.Timer cannot take new tasks once cancelled, so each resume builds a new
		// Timer and task. The first tick comes after 100 ms, then one every 100 ms.
		refreshTimer = new Timer("TimerMagn");
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				refreshReading();
			}
		};
		refreshTimer.scheduleAtFixedRate(refreshTask, refresh_Step, refresh_Step);
	}

	private void refreshReading() {
		// Timer ticks run on the timer's own thread, while views must be changed on the UI thread,
		// so the work is posted there.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// value
				int number = (int) Math.sqrt(Math.pow(magnValues[0], 2)
						+ Math.pow(magnValues[1], 2)
						+ Math.pow(magnValues[2], 2));
				if (number > 200) {
					number = 200;
				}
				numberText.setText(number + "");

				// The bar view copies the raw axis readings, while the wave view only stores the
				// capped total.
				barView.updateValues(magnValues, number);

				waveView.setData(number);
			}
		});
	}

	private void setHardwareInfoVisible(boolean visible) {
		// show or hide the hardware info
		if (visible) {
			hardwareInfoLayout.setVisibility(View.VISIBLE);
			hardwareInfoView.setVisibility(View.VISIBLE);

			hideButton.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE still keeps the panel's layout space, so the rest of the screen does not
			// shift.
			hardwareInfoLayout.setVisibility(View.INVISIBLE);
			hardwareInfoView.setVisibility(View.INVISIBLE);

			hideButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the ticks and their timer while paused. onResume schedules a new task.
		refreshTask.cancel();
		refreshTimer.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate.
		sensorManager.unregisterListener(sensorListener);
	}
}
