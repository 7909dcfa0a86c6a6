/*
 * Samples microphone loudness and drives a dial and a scrolling wave graph with it. Once
 * RECORD_AUDIO is granted, either at once in onCreate or later in onRequestPermissionsResult,
 * startRecording opens a 16-bit mono AudioRecord at 11025 Hz. While the activity is resumed, a
 * Timer task reads a level every 200 ms after a 1500 ms delay, caps it at 140 and posts message 0
 * to UpdateHandler, which pushes the level to both views. The recorder field is guarded by the
 * activity's monitor, which the timer task and onDestroy share, and onDestroy is the only place it
 * is released.
 */
package lanbetra.androidsensorbox.voice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

import util.ui.BaseTrackActivity;

public class SensorVoiceActivity extends BaseTrackActivity {

	private int bufferSize;
	private TimerTask sampleTask = null;
	private Timer timer = null;
	private int sampleRate = 11025;
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private AudioRecord recorder = null;
	private VoiceDialView dialView = null;
	private WaveView waveView = null;
	private RelativeLayout mainLayout = null;
	/**
	 * Created while the activity is constructed, so its messages run on the thread that built the
	 * activity, not on the timer thread.
	 */
	private UpdateHandler handler = new UpdateHandler();
	/**
	 * Written by the timer task and read by UpdateHandler; it holds the latest level in the units
	 * readDecibel returns.
	 */
	private float level = 0;

	class UpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Truncates to two decimals for display, e.g. 63.4567 becomes 6345 / 100 = 63.45.
				level = (int) (level * 100.0f) / 100.0f;
				dialView.setData(level);
				waveView.setData(level);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.layout_voice);

		// 构建表盘
		dialView = (VoiceDialView) this.findViewById(R.id.voice_dialview);
		waveView = (WaveView) this.findViewById(R.id.voice_waveview);
		mainLayout = (RelativeLayout) this.findViewById(R.id.voice_main);

		// 适应屏幕分辨率
		float scale = DisplayUtil.getScaleFactor(getApplication()) / 720;

		DisplayUtil.setViewSize(dialView, 539 * scale, 539 * scale);
		DisplayUtil.setViewSize(mainLayout, 539 * scale, 539 * scale);

		// The same value serves as the AudioRecord buffer size and as the sample count for each
		// read in readDecibel.
		bufferSize = AudioRecord.getMinBufferSize(sampleRate,
				channelConfig, audioFormat);

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {

			// Request code 1 must match the case handled in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.RECORD_AUDIO},
					1);
		} else {
			startRecording();
		}

		this.loadBannerAd(new AdListener() {
					@Override
					public void onAdLoaded() {
						RelativeLayout rl = (RelativeLayout) findViewById(R.id.m_ad_banner);
						rl.setVisibility(View.VISIBLE);
					}
				}
		);
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String permissions[],
			int[] grantResults) {

		switch (requestCode) {
			case 1:{
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startRecording();
				} else {
					Toast.makeText(this,
							this.getResources().getString(R.string.sorryVoice),
							Toast.LENGTH_SHORT).show();
				}
			}break;
		}
	}

	protected void startRecording() {
		// The null check turns repeat calls into no-ops, so the onCreate path and the permission
		// path cannot open two recorders.
		if (recorder == null) {
			recorder = new AudioRecord(AudioSource.MIC, sampleRate,
				channelConfig, audioFormat, bufferSize);
			recorder.startRecording();
			readDecibel();
		}
	}

	@Override
	protected void onResume() {
		Log.d("myDebug", "SensorVoicePlayActivity onResume()");

		super.onResume();

		// A cancelled Timer cannot be rescheduled, so each resume builds a new Timer and task, and
		// onPause cancels both.
		timer = new Timer("VOICE");
		
		sampleTask = new TimerTask() {
			@Override
			public void run() {
				// 未获得录音权限时没有录音器
				// onDestroy releases the recorder under the same lock, so it cannot go away
				// during a read.
				synchronized (SensorVoiceActivity.this) {
					if (recorder == null) {
						return;
					}
					level = readDecibel();
				}
				// Caps the level at 140, the top of the WaveView scale and its labels.
				if (level >= 140.0f) {
					level = 140.0f;
				}
				handler.sendEmptyMessage(0);
			}
		};

		timer.scheduleAtFixedRate(sampleTask, 1500, 200);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only sampling and its timer stop here. The recorder stays open until onDestroy.
		if (sampleTask != null) {
			sampleTask.cancel();
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (this) {
			if (recorder != null) {
				recorder.stop();
				recorder.release();
				recorder = null;
			}
		}
	}

	// 读声音分贝值
	private float readDecibel() {
		// Averages the absolute sample values over half the count reported by read and returns ten
		// times the natural log of that mean, e.g. a mean of 1000 gives about 69.1; recorder must
		// be non-null here.
		short[] buffer = new short[bufferSize];
		int bufferReadResult = recorder.read(buffer, 0, bufferSize);
		float sum = 0;
		int i = 0;
		do {
			sum += Math.abs(buffer[i]);
			i++;
		} while (i < bufferReadResult / 2);

		return (float) Math.log(sum / (bufferReadResult / 2)) * 10;
	}
}
