/*
 * Shows a compass and a gradienter on two swipeable pages, both driven by the accelerometer and
 * magnetic field sensors. Each sensor event goes through updateReadings, which works out azimuth,
 * pitch and roll, updates the gradienter view and the text labels at once, and stores a target
 * azimuth for the compass needle. A separate handler loop, mTask, runs every 20 ms between
 * onResume and onPause and eases the needle from its current angle toward that target with short
 * rotate animations. The two sides share only targetAzimuth and the paused flag, so the sensor
 * side never rotates the needle itself. Two buttons show and hide a hardware info panel for the
 * orientation sensor.
 */
package lanbetra.androidsensorbox.orien;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.AdBannerManager;
import lanbetra.androidsensorutil.CollapseHardwareInfoView;
import lanbetra.androidsensorutil.DisplayUtil;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import util.ui.BaseTrackActivity;

public class SensorOrienActivity extends BaseTrackActivity {

	public Display display;

	private View compassPage;
	private View gradienterPage;
	private ViewPager viewPager;
	private TextView dataText;
	private TextView azimuthText;
	private TextView directionText;
	private CircleIndicator pageIndicator;
	private DisplayMetrics displayMetrics;
	private WindowManager windowManager;
	/**
	 * Needle image that mTask rotates; onCreate sets its size from the display scale.
	 */
	CompassView mCompassImg;
	View mCompassView;
	private final float unitScale = 1.0f;
	private GradienterView mGradienterView = null;
	private Button hardwareInfoButton = null;
	private boolean hardwareInfoShown = false;
	private CollapseHardwareInfoView hardwareInfoView = null;
	private ImageButton hideInfoButton = null;
	private LinearLayout hardwareInfoLayout = null;
	private SensorManager sensorManager = null;
	private boolean mergeSensor = false;
	private Sensor orientationSensor = null;

	/**
	 * Start angle of the next rotate animation, which is where the last animation left the needle,
	 * in degrees from 0 up to 360.
	 */
	private float previousAzimuth = 0;
	/**
	 * Needle angle asked for by the latest sensor reading, already negated and normalized to
	 * 0..360 by updateReadings.
	 */
	private float targetAzimuth;
	/**
	 * Angle the needle is easing through; each mTask tick moves it part of the way toward
	 * targetAzimuth.
	 */
	private float currentAzimuth;
	/**
	 * Latest accelerometer and magnetic field vectors; each holds three zeros until its sensor
	 * reports.
	 */
	private float[] accelMag = new float[3];
	private float[] compassMag = new float[3];
	protected final Handler mHandler = new Handler();
	private Sensor accelerometer;
	private Sensor magnetometer;
	private final OrientationListener orientationListener = new OrientationListener();
	ArrayList<View> pages = new ArrayList<>();
	private AccelerateInterpolator interpolator;
	/**
	 * Gate for mTask: true until onResume and true again after onPause.
	 */
	private boolean paused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
		display = windowManager.getDefaultDisplay();
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		setContentView(R.layout.layout_orien);
		initViews();

		// Scales the 480-unit compass image by DisplayUtil's scale factor over 720, so a factor of
		// 1080 would give 1.5 and a 720 by 720 image.
		float factor = DisplayUtil.getScaleFactor(getApplication()) / 720;
		DisplayUtil.setViewSize(mCompassImg, factor * 480F, factor * 480F);

		hardwareInfoButton = (Button) findViewById(R.id.btn_orien_hardwareinfo);
		hardwareInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHardwareInfoVisible(true);
			}
		});

		hardwareInfoLayout = (LinearLayout) findViewById(R.id.orien_hardinfo);
		hardwareInfoView = (CollapseHardwareInfoView) findViewById(R.id.hardinfo_detail);

		hideInfoButton = (ImageButton) findViewById(R.id.hide_hardwareinfo);
		hideInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHardwareInfoVisible(false);
			}
		});

		setHardwareInfoVisible(false);

		mergeSensor = getIntent().getBooleanExtra("MERGE_SENSOR", false);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// The panel describes the orientation sensor, while the readings come from the
		// accelerometer and magnetometer.
		hardwareInfoView.setSensorData(orientationSensor);

		AdBannerManager.getInstance(this).show();

	}

	private void initViews() {

		// Both angles start at 0, so the needle has no pending move, and paused stays true until
		// onResume.
		currentAzimuth = 0;
		targetAzimuth = 0;
		interpolator = new AccelerateInterpolator();
		paused = true;

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageIndicator = (CircleIndicator) findViewById(R.id.tabs);
		LayoutInflater inflater = getLayoutInflater();
		compassPage = inflater.inflate(R.layout.layout_orien_compass, null);
		gradienterPage = inflater.inflate(R.layout.layout_orien_gradienter, null);
		// Page order sets swipe order: the gradienter is page 0 and shows first, the compass is
		// page 1.
		pages.add(gradienterPage);
		pages.add(compassPage);

		mCompassView = compassPage.findViewById(R.id.view_compass);
		mCompassImg = (CompassView) compassPage.findViewById(R.id.compass_pointer);
		mCompassImg.setImageResource(R.drawable.orien_compass);
		azimuthText = (TextView) compassPage.findViewById(R.id.tv_orien_number);
		directionText = (TextView) compassPage.findViewById(R.id.tv_orien_orien);

		mGradienterView = (GradienterView) gradienterPage.findViewById(R.id.mv_orien);
		dataText = (TextView) gradienterPage.findViewById(R.id.tv_orien_data);

		// Serves the two prebuilt views from pages; each view is its own page key, and
		// isViewFromObject checks that key by identity.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};

		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);

	}

	protected void onResume() {
		super.onResume();

		// Accelerometer at game rate, magnetometer at UI rate; an event from either one triggers a
		// full recompute in updateReadings.
		sensorManager.registerListener(orientationListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(orientationListener, magnetometer, SensorManager.SENSOR_DELAY_UI);

		paused = false;
		// Starts the needle loop 20 ms from now; after that mTask reposts itself.
		mHandler.postDelayed(mTask, 20);
	}

	protected void onPause() {
		sensorManager.unregisterListener(orientationListener);
		// Ends the needle loop until onResume starts it again.
		paused = true;
		mHandler.removeCallbacks(mTask);
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	protected Runnable mTask = new Runnable() {

		@Override
		public void run() {
			// With no needle view the loop ends without reposting.
			if (mCompassImg != null) {
				// A tick that was already queued when onPause ran still sees paused here and stops
				// without reposting.
				if (paused) {
					return;
				}

				if (currentAzimuth != targetAzimuth) {
					// Takes the short way round: for current 350 and target 10 the gap of -340 is
					// below -180, so to becomes 370 and the needle turns 20 degrees forward
					// through 0 instead of 340 degrees back.
					float to = targetAzimuth;
					if (to - currentAzimuth > 180) {
						to -= 360;
					} else if (to - currentAzimuth < -180) {
						to += 360;
					}
					float speed = to - currentAzimuth;
					if (Math.abs(speed) > 1) {
						speed = speed > 0 ? 1 : -1;
					}

					// Moves by a fixed fraction, taken from the accelerate interpolator, of the
					// remaining short-way gap and then wraps into 0..360, so the needle closes in
					// over several ticks rather than jumping to the target.
					currentAzimuth = normalizeAngle(currentAzimuth + interpolator.getInterpolation(Math.abs(speed) > 1 ? 0.4f : 0.3f) * (to - currentAzimuth));

					// Rotates about the view centre from the last eased azimuth to the new one over
					// 200 ms, and keeps the needle there when the animation ends.
					RotateAnimation ra = new RotateAnimation(previousAzimuth, currentAzimuth, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					ra.setDuration(200);
					ra.setFillAfter(true);

					mCompassImg.startAnimation(ra);
					// The next animation must start where this one ends, or the needle would snap
					// back before it turns.
					previousAzimuth = currentAzimuth;
				}
				// Reposts on every tick, even when already on target, so a new target is picked up
				// within about 20 ms.
				mHandler.postDelayed(mTask, 20);
			}
		}
	};

	private void updateReadings() {
		float[] values = new float[3];
		float[] rotationMatrix = new float[9];
		// Builds the device rotation from the latest gravity and magnetic vectors; getOrientation
		// then gives azimuth, pitch and roll in radians, which are turned into degrees below.
		SensorManager.getRotationMatrix(rotationMatrix, null, accelMag, compassMag);
		SensorManager.getOrientation(rotationMatrix, values);
		values[0] = (float) Math.toDegrees(values[0]);
		values[1] = (float) Math.toDegrees(values[1]);
		values[2] = (float) Math.toDegrees(values[2]);
		// The needle turns against the device heading: azimuth 30 gives -30, which normalizes to
		// 330.
		targetAzimuth = normalizeAngle(values[0] * -1);

		// Azimuth rounded to two decimals, used by the two north quadrants.
		float angle0 = Math.round(values[0] * 100) / 100f;

		mGradienterView.setData(values);
		// Each angle is cut toward zero to one decimal, so -12.37 becomes -12.3.
		String text = "  Azimuth:\t"
				+ (int) (values[0] * 10) / 10f + "\t\t";
		text += "Pitch:\t" + (int) (values[1] * 10) / 10f + "\t\t";
		text += "Roll:\t" + (int) (values[2] * 10) / 10f + "\t(°)";
		dataText.setText(text);

		String orie_Size = getResources().getString(R.string.orienSize);
		// Splits azimuth into four quadrants and shows the angle measured from north or south, to
		// two decimals. For example, azimuth 120 gives southEast and 180 - 120 = 60.
		if (values[0] >= -180 && values[0] < -90) {
			directionText.setText(getResources().getString(R.string.southWest));
			azimuthText.setText(Math.round((180 - Math.abs(values[0])) * 100) / 100f + orie_Size);
		} else if (values[0] < 0) {
			directionText.setText(getResources().getString(R.string.northWest));
			azimuthText.setText(Math.abs(angle0) + orie_Size);
		} else if (values[0] <= 90) {
			directionText.setText(getResources().getString(R.string.northEast));
			azimuthText.setText(angle0 + orie_Size);
		} else if (values[0] <= 180) {
			directionText.setText(getResources().getString(R.string.southEast));
			azimuthText.setText(Math.round((180 - values[0]) * 100) / 100f + orie_Size);
		}
	}

	class OrientationListener implements SensorEventListener {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				accelMag = event.values;
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				compassMag = event.values;
			}

			// Runs for either sensor and uses the other sensor's last stored vector.
			updateReadings();
		}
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

	/**
	 * Adding 720 keeps the remainder non-negative for inputs down to -720, so -90 maps to 270 and
	 * 370 maps to 10.
	 */
	private float normalizeAngle(float angle) {
		return (angle + 720) % 360;
	}

}
