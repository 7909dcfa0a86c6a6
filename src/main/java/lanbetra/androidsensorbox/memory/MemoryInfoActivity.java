/*
 * Shows the device's memory use and keeps it current. onCreate wires the layout, a button that
 * launches another app's package or opens its store page, a hideable detail panel filled from
 * DeviceUtil.getMemInfo, and a banner ad. Between onResume and onPause a Timer fires every 100 ms.
 * Each tick posts work to the UI thread, which recomputes the used percentage, shows it as text,
 * appends it to MemoryWaveView and hands a fresh map to the detail view. onResume creates a new
 * timer and task and onPause cancels both, so the two calls must alternate.
 */
package lanbetra.androidsensorbox.memory;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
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
import lanbetra.util.DeviceUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import util.ui.BaseTrackActivity;

public class MemoryInfoActivity extends BaseTrackActivity {

	private Context context;
	private TextView numberText = null;
	
	private Button hardwareButton = null;
	private boolean detailShown = false;
	private MemoryWaveView waveView = null;
	private CollapseMemoryInfoView detailView = null;
	private ImageButton hideButton = null;
	private LinearLayout detailLayout = null;
	
	private TimerTask refreshTask = null;
	private Timer timer = null;

	/**
	 * The hardware button asks the package manager for a launch intent for this package; when it
	 * gets none, it opens targetUrl instead.
	 */
	private static String targetPackage = "app.cobo.clean.booster.battery";
	private static String targetUrl= "https://play.google.com/store/apps/details?id="+targetPackage+"&referrer=utm_source%3dsensor%26utm_medium%3dmlunion%26aff_sub%3dsensor%26sf%3d1";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		// requestWindowFeature has to run before setContentView, because the framework refuses
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.layout_memory);
		
		// Find the views.
		numberText = (TextView)findViewById(R.id.tv_memory_number);		
		hardwareButton = (Button)findViewById(R.id.btn_magn_hardwareinfo);
		hardwareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PackageManager pkManager = getPackageManager();
				Intent intent = pkManager.getLaunchIntentForPackage(targetPackage);
				// A null intent means the package has no launchable activity, and that case is
				// treated as not installed.
				if (intent == null){
					DeviceUtil.openMarket(targetUrl,MemoryInfoActivity.this);
				}else{
					startActivity(intent);
				}
			}
		});
					
		detailShown = false;
		waveView = (MemoryWaveView)findViewById(R.id.memory_waveview);
		detailLayout = (LinearLayout)findViewById(R.id.magn_hardinfo);
		detailView = (CollapseMemoryInfoView)findViewById(R.id.hardinfo_detail);
		hideButton = (ImageButton)findViewById(R.id.hide_hardwareinfo);
		hideButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {				
				setDetailVisible(false);
			}			
		});
		setDetailVisible(false);
		HashMap<String,String> mInfo = DeviceUtil.getMemInfo(this);
		// Fills the detail view before the first timer tick, since CollapseMemoryInfoView.onDraw
		// sizes its lines from memoryData.size().
		detailView.setMemoryData(mInfo);
		loadBannerAd(new AdListener(){
			@Override
			public void onAdLoaded() {
				RelativeLayout banner = (RelativeLayout)
						MemoryInfoActivity.this.findViewById(R.id.m_ad_banner);
				// The banner container is made visible only after an ad has loaded.
				banner.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	protected void onResume() {		
		Log.d("myDebug","SensorMagnPlayActivity onResume()");
		super.onResume();
				
		// Create new timer and schedule repeating UI refresh task
        timer = new Timer("TimerMagn");
		// A fresh Timer and task are built on every resume, because a cancelled java.util.Timer
		// cannot schedule new tasks.
		refreshTask = new TimerTask() {
			@Override public void run() { refreshMemory();  }
		};
		// The first run comes after 100 ms and then every 100 ms at a fixed rate, on the Timer's
		// own thread rather than the UI thread.
		timer.scheduleAtFixedRate(refreshTask, 100, 100);   // 10 FPS
	}

	/**
	 * Switches the panel, the detail view and the hide button together; INVISIBLE keeps their
	 * layout space reserved.
	 */
	private void setDetailVisible(boolean shown){
		if (shown){
			detailLayout.setVisibility(View.VISIBLE);
			detailView.setVisibility(View.VISIBLE);
			hideButton.setVisibility(View.VISIBLE);
		}else{
			detailLayout.setVisibility(View.INVISIBLE);
			detailView.setVisibility(View.INVISIBLE);
			hideButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/* Updates the used memory percentage in numberText, adds it to the wave chart
	 * and refreshes the memory details. */
	private void refreshMemory(){
		// Views may only be touched on the UI thread, so the whole update, including the memory
		// queries, runs there.
		runOnUiThread(new Runnable() {
			public void run() {
				long av = DeviceUtil.getAvailableMemory(context);
				long total = DeviceUtil.getTotalMemory(context);
				long used = total - av;
				// The double cast avoids long division, which would give 0. Example: total 4000
				// and av 1000 give used 3000, so 0.75*100 = 75.0, shown as "75%"; a value of 75.9
				// would also show as 75.
				float percent = (float)((used/(double)total)*100);
				String s = ((int)percent)+"%";
        		numberText.setText(s);
        		waveView.setData(percent);
        		HashMap<String,String> mInfo = DeviceUtil.getMemInfo(context);
        		detailView.setMemoryData(mInfo);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops further refreshes, and their timer, while the activity is not visible.
		refreshTask.cancel();
		// Cancelling the timer ends its thread; the next onResume builds a new one.
		timer.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
