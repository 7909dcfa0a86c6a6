/*
 * Hosts the accelerometer screen. onCreate makes the window fullscreen, looks up the default
 * accelerometer and wires three toggle buttons to shared panel logic, while onResume and onPause
 * register and unregister one listener at normal delay. Each reading goes from that listener into
 * SimulationView, together with its sensor timestamp and its local arrival time. Depending on the
 * data and wave flags set by the buttons, the reading also goes into ThreeAxisWaveView or a text
 * readout. After any button press at most one of the three panels is visible, and a finished touch
 * on the activity hides or shows the whole root layout.
 */
package lanbetra.androidsensorbox.acce;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.HardwareInfoView;

import util.ui.BaseTrackActivity;

public class SensorAcceActivity extends BaseTrackActivity {

	private SensorManager sensorManager ;
	private Sensor sensor ;
	private WindowManager windowManager ;
	
	private SimulationView simulationView ;
	private RelativeLayout rootLayout ;
	
	private Button dataButton ;//数据按钮 
	private Button waveButton ; //波形按钮 
	private Button hardwareButton ;// 传感器详情按钮
	private TextView dataTextView ;//传感器值输出框
	
	/**
	 * Tracks whether rootLayout is shown; it starts true and is flipped only by onTouchEvent, once
	 * on each ACTION_UP.
	 */
	private boolean panelVisible = true ;
	/**
	 * dataShown, hardwareShown and waveShown start false to match the INVISIBLE state set in
	 * onCreate, and each is changed only when its own button is pressed.
	 */
	private boolean dataShown = false ;
	
	private HardwareInfoView hardwareInfoView = null ;
	private boolean hardwareShown = false ;
	
	private ThreeAxisWaveView waveView = null ; 
	private boolean waveShown = false ;
	
	/**
	 * Latest accelerometer array; the listener replaces this reference with the event's array
	 * rather than filling the initial one.
	 */
	public float[] values = new float[3] ;
	
	/** 记录时间戳 */
	public long sensorTimestamp ;
	/**
	 * Arrival time on the System.nanoTime clock, kept beside the event's own sensor timestamp.
	 */
	public long receivedNanos ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE) ; 
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	    sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ;
			windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE) ;
			
	    Display display = windowManager.getDefaultDisplay();

			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			
			setContentView(R.layout.layout_acce);
			
			simulationView = (SimulationView)findViewById(R.id.acce_simulaview) ;
			// Passes the display's pixel densities, each divided by 0.554, as the per-axis factors
			// SimulationView multiplies its displacements by.
			simulationView.setDpi(metrics.xdpi/0.554f, metrics.ydpi/0.554f);
			rootLayout = (RelativeLayout)findViewById(R.id.rl_acce_view) ;
			
			dataButton = (Button)findViewById(R.id.btn_data) ;
			// Each button gets its own listener instance, but all three run the same switch in
			// ButtonClickListener, keyed on the clicked view's id.
			dataButton.setOnClickListener(new ButtonClickListener()) ;
			waveButton = (Button)findViewById(R.id.btn_wave) ;
			waveButton.setOnClickListener(new ButtonClickListener()) ;
			hardwareButton = (Button)findViewById(R.id.btn_hardware) ;
			hardwareButton.setOnClickListener(new ButtonClickListener()) ;
			
			dataTextView = (TextView)findViewById(R.id.tv_acce_data) ;
			// The panels start hidden, so the first press of each button takes the show branch.
			dataTextView.setVisibility(View.INVISIBLE) ;
			waveView = (ThreeAxisWaveView)findViewById(R.id.acce_wave) ;
			waveView.setVisibility(View.INVISIBLE) ;
			hardwareInfoView = (HardwareInfoView)findViewById(R.id.acce_hardinfo) ;
			hardwareInfoView.setVisibility(View.INVISIBLE) ;
			hardwareInfoView.setSensorData(sensor) ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps readings flowing only while the
		// activity is in the foreground; onCreate must already have set sensorManager and sensor.
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL) ;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(sensorListener) ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each case toggles its own panel and button background, then forces the other two
			// panels hidden with normal backgrounds, so pressing a second button switches panels
			// instead of stacking them.
			switch(v.getId()) {
			case R.id.btn_data :
				if(dataTextView.getVisibility() == View.INVISIBLE) {
					dataButton.setBackgroundResource(R.drawable.acce_btn_clicked) ;
					dataTextView.setVisibility(View.VISIBLE) ;
					dataShown = true ;
				}else {
					dataButton.setBackgroundResource(R.drawable.acce_btn_normal) ;
					dataTextView.setVisibility(View.INVISIBLE) ;
					dataShown = false ;
				}
				waveView.setVisibility(View.INVISIBLE) ;
				waveButton.setBackgroundResource(R.drawable.acce_btn_normal) ;
				hardwareInfoView.setVisibility(View.INVISIBLE) ;
				hardwareButton.setBackgroundResource(R.drawable.acce_btn_normal) ;
				break ;
			case R.id.btn_wave :
				if(waveView.getVisibility() == View.INVISIBLE) {
					waveView.setVisibility(View.VISIBLE) ;
					waveButton.setBackgroundResource(R.drawable.acce_btn_clicked) ;
					waveShown = true ;
				}else {
					waveView.setVisibility(View.INVISIBLE) ;
					waveButton.setBackgroundResource(R.drawable.acce_btn_normal) ;
					waveShown = false ;
				}
				dataTextView.setVisibility(View.INVISIBLE) ;
				dataButton.setBackgroundResource(R.drawable.acce_btn_normal) ;
				hardwareInfoView.setVisibility(View.INVISIBLE) ;
				hardwareButton.setBackgroundResource(R.drawable.acce_btn_normal) ;
				break ;
			case R.id.btn_hardware :
				if(hardwareInfoView.getVisibility() == View.INVISIBLE) {
					hardwareInfoView.setVisibility(View.VISIBLE) ;
					hardwareButton.setBackgroundResource(R.drawable.acce_btn_clicked) ;
					hardwareShown = true ;
				}else {
					hardwareInfoView.setVisibility(View.INVISIBLE) ;
					hardwareButton.setBackgroundResource(R.drawable.acce_btn_normal) ;
					hardwareShown = false ;
				}
				dataTextView.setVisibility(View.INVISIBLE) ;
				dataButton.setBackgroundResource(R.drawable.acce_btn_normal) ;
				waveView.setVisibility(View.INVISIBLE) ;
				waveButton.setBackgroundResource(R.drawable.acce_btn_normal) ;
				break ;
			}
		}
		
	}
	
	private SensorEventListener sensorListener = new SensorEventListener() {

	@Override
	public void onAccuracyChanged(Sensor changedSensor, int accuracy) {
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer events are handled; any other type returns before the fields or views
		// are touched.
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) 
			return;
		values = event.values ;
		sensorTimestamp = event.timestamp ;
		receivedNanos = System.nanoTime() ;
		// System.nanoTime is read a second time here, so the arrival time given to the view can be
		// slightly later than receivedNanos.
		simulationView.updateSensorData(event.values, event.timestamp, System.nanoTime()) ;
		if(waveShown) {
			waveView.setData(values);
		}
		if(dataShown) {
				String str = "" ;
				// Casting to int truncates toward zero at one decimal: 9.87 gives 98 and then 9.8,
				// while -0.35 gives -3 and then -0.3.
				float x = (float)((int)(values[0]*10))/10 ; 
				str += ("  X:\t"+x+"\t\t") ;
				float y = (float)((int)(values[1]*10))/10 ; 
				str += ("Y:\t"+y+"\t\t") ;
				float z = (float)((int)(values[2]*10))/10 ;
				str += ("Z:\t"+z);
				dataTextView.setText(str+"");
			}
		}
	} ;
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP toggles, so one tap flips the layout once even though down and move
		// events also arrive here.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(panelVisible) {
				rootLayout.setVisibility(View.INVISIBLE) ;
				panelVisible = false ;
			}else {
				rootLayout.setVisibility(View.VISIBLE) ;
				panelVisible = true ;
			}
		}
		return super.onTouchEvent(event);
	}
}
