/*
 * Shows barometer readings on a dial (PressureView) and a history graph (PressureWaveView), along
 * with a hardware info panel and a banner ad. The pressure listener is registered in onCreate and
 * removed in onDestroy, so readings keep arriving while the activity is paused. Each reading is
 * stored in the pressure field, then updatePressure cuts it to two decimals and passes it to both
 * views on the UI thread.
 */
package lanbetra.androidsensorbox.pres;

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

import com.google.android.gms.ads.AdListener;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.CollapseHardwareInfoView;
import lanbetra.androidsensorutil.DisplayUtil;

import util.ui.BaseTrackActivity;

public class SensorPresActivity extends BaseTrackActivity {

	private Button hardwareInfoButton = null;
	private boolean infoShown = false;
	private PressureView dialView = null;
	private CollapseHardwareInfoView hardwareInfoView = null;
	private ImageButton hideInfoButton = null;
	private LinearLayout hardwareInfoLayout = null;
	private RelativeLayout mainLayout = null;
	private PressureWaveView waveView = null;

	private SensorManager sensorManager = null;
	/**
	 * Reacts only to pressure events and ignores any other sensor type.
	 */
	private SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_PRESSURE:
				pressure = event.values[0];
				updatePressure();
				break;
			default:
				break;
			}
		}
	};

	private Sensor pressureSensor;
	/**
	 * Shared by the listener, which writes each raw reading, and the UI runnable, which writes it
	 * back cut to two decimals.
	 */
	private float pressure = 1010;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.layout_pres);

		hardwareInfoButton = (Button) findViewById(R.id.btn_pres_hardwareinfo);
		hardwareInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHardwareInfoVisible(true);
			}
		});
		infoShown = false;

		dialView = (PressureView) findViewById(R.id.pres_dialview);
		hardwareInfoLayout = (LinearLayout) findViewById(R.id.pres_hardinfo);
		hardwareInfoView = (CollapseHardwareInfoView) findViewById(R.id.hardinfo_detail);

		hideInfoButton = (ImageButton) findViewById(R.id.hide_hardwareinfo);
		hideInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHardwareInfoVisible(false);
			}
		});

		// Starts with the info panel hidden; INVISIBLE still keeps its space in the layout.
		setHardwareInfoVisible(false);

		mainLayout = (RelativeLayout) findViewById(R.id.pres_main);

		// Sizes both the dial and its container to the dial's 539-unit design square, scaled by
		// DisplayUtil's factor over 720.
		float factor = DisplayUtil.getScaleFactor(getApplication())
				/ 720;
		DisplayUtil.setViewSize(dialView, factor * 539, factor * 539);
		DisplayUtil.setViewSize(mainLayout, factor * 539, factor * 539);

		waveView = (PressureWaveView) findViewById(R.id.pres_wareview);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		// Registered at the UI rate; this registration lasts until onDestroy, not until onPause.
		sensorManager.registerListener(sensorListener, pressureSensor,
				SensorManager.SENSOR_DELAY_UI);

		hardwareInfoView.setSensorData(pressureSensor);
		// The ad container becomes visible only after an ad has loaded.
		loadBannerAd(new AdListener() {
			@Override
			public void onAdLoaded() {
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.m_ad_banner);
				layout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pressure updates, matching the registration made in onCreate.
		sensorManager.unregisterListener(sensorListener);
	}

	private void setHardwareInfoVisible(boolean visible) {
		if (visible) {
			hardwareInfoLayout.setVisibility(View.VISIBLE);
			hardwareInfoView.setVisibility(View.VISIBLE);
			hideInfoButton.setVisibility(View.VISIBLE);
		} else {
			hardwareInfoLayout.setVisibility(View.INVISIBLE);
			hardwareInfoView.setVisibility(View.INVISIBLE);
			hideInfoButton.setVisibility(View.INVISIBLE);
		}
	}

	private void updatePressure() {

		// runOnUiThread runs the block at once when already on the UI thread and queues it
		// otherwise.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Cuts toward zero to two decimals: 1013.278 gives 101327, which becomes 1013.27.
				pressure = (int) (pressure * 100) / 100f;
				dialView.setData(pressure);
				waveView.setData(pressure);
			}
		});
	}

}
