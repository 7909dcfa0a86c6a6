/*
 * Draws the recent levels as vertical white bars centred on the view's horizontal midline, one bar
 * per stored sample, spaced 25 px apart from the left edge. onSizeChanged creates the sample
 * buffer and paints, so setData must not be called before the first layout. onDraw walks the
 * buffer in index order, and the index gives each bar's x position.
 */
package lanbetra.androidsensorbox.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.FloatRingBuffer;

public class WaveMainView extends View {
	private float usableWidth;
	private float viewHeight;
	public float maxHeight;
	public float barSpacing = 25;
	public float offsetX = 0.0f;
	private FloatRingBuffer waveData;
	private Paint linePaint;
	private Paint textPaint;
	private Context context;
	private float startX;
	public float scale;
	int textSize = 0;
	private String[] labels = new String[8];
	private float labelWidth;
	
	private int frameCounter = 0;
	
	public WaveMainView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

		viewHeight = newHeight;

		textSize = (int) (viewHeight * 0.12);
		textPaint = new Paint();
		textPaint.setColor(context.getResources().getColor(
				R.color.voice_cell_color));
		textPaint.setStrokeWidth(2);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		labelWidth = textPaint.measureText("140");

		startX = 0;

		usableWidth = newWidth - startX;
		maxHeight = viewHeight;
		// A level of 140 fills the full view height; e.g. a height of 280 gives scale 2, so 70
		// draws a 140 px bar.
		scale = maxHeight / 140.0f;
		offsetX = 0;
		// One slot per bar position plus one, so bars land on both edges; e.g. a width of 1000
		// gives 41 slots at x 0 to 1000.
		waveData = new FloatRingBuffer((int) ((usableWidth - offsetX)
				/ barSpacing) + 1);

		linePaint = new Paint();
		linePaint.setColor(context.getResources().getColor(R.color.whiteColor));
		linePaint.setStrokeWidth(8);
		linePaint.setAntiAlias(true);

		labels[0] = "0";
		labels[1] = "20";
		labels[2] = "40";
		labels[3] = "60";
		labels[4] = "80";
		labels[5] = "100";
		labels[6] = "120";
		labels[7] = "140";
	}

	public void setData(float data) {
		// frameCounter only ever holds 0 or 1: a call at 0 just increments it, and the next call
		// at 1 stores the value and resets it, so every second call adds a bar.
		if(frameCounter % 5 == 1) {
			frameCounter = 0;
			waveData.add(data);
			postInvalidate();
		} else {
			frameCounter +=1;
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 背景
		canvas.drawColor(context.getResources().getColor(R.color.clearColor));

		// 音频
		for (int i = 0; i < waveData.size(); i++) {
			drawBar(canvas, waveData.get(i), i);
		}
	}

	void drawBar(Canvas canvas, float data, int pos) {
		float barHeight;
		float barPosX;
		float startY;
		float endY;

		// 音频
		barHeight = data *scale;
		// X位置
		barPosX = pos * barSpacing + startX;
		// Splits the bar height evenly above and below the midline.
		startY = (viewHeight - barHeight) /2.0f;
		endY = (viewHeight + barHeight) /2.0f;
		
		canvas.drawLine(barPosX, startY, barPosX, endY, linePaint);
	}
	
}
