/*
 * Plots the recent levels as a connected line over a grid labelled 0 to 140 in steps of 20.
 * onSizeChanged reserves a left margin for the labels, splits the height into eight cells and
 * creates the sample buffer, so it must run before setData. onDraw draws the grid and labels, then
 * feeds the samples in index order to drawWaveSegment, which carries the previous point in lastX
 * and lastY.
 */
package lanbetra.androidsensorbox.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.FloatRingBuffer;

public class WaveView extends View {
	private float usableWidth;
	private float viewHeight;
	private float cellHeight;
	public float bottomY;
	public float baseY;
	public float barSpacing = 5;
	private float lastX;
	private float lastY;
	public float offset = 0.0f;
	private FloatRingBuffer waveData;
	private Paint linePaint;
	private Paint textPaint;
	private Context context;
	private float startX;
	public float scale;
	int textSize = 0;
	private String[] labels = new String[8];
	private float labelWidth;

	public WaveView(Context context, AttributeSet attr) {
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

		// The left margin is the width of the widest label, "140", plus 40 px.
		startX = labelWidth + 40;

		usableWidth = newWidth - startX;
		bottomY = viewHeight;
		cellHeight = viewHeight / 8.0f;
		// baseY is the lowest grid line and scale maps 140 onto the top one; e.g. a height of 800
		// gives cells of 100, baseY 750 and scale 5, so 60 plots at y 450, the line labelled "60".
		baseY = bottomY - cellHeight / 2.0f;
		scale = (viewHeight - cellHeight) / 140.0f;
		offset = 0;
		// One sample per 5 px of plot width plus one, so the line spans the whole grid.
		waveData = new FloatRingBuffer((int) ((usableWidth - offset)
				/ barSpacing) + 1);

		linePaint = new Paint();
		linePaint.setColor(context.getResources().getColor(
				R.color.voice_cell_color));
		linePaint.setStrokeWidth(5);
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
		waveData.add(data);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textY;
		float textHeight = fm.top;
		float textBottom = fm.bottom;

		// 背景
		canvas.drawColor(context.getResources().getColor(R.color.clearColor));

		// 网格
		float gridY;
		float gridEndX;
		for (int i = 0; i < 8; i++) {
			gridY = cellHeight / 2.0f + i * cellHeight;
			gridEndX = startX + usableWidth;
			canvas.drawLine(startX, gridY, gridEndX, gridY, textPaint);

			// Centres the label vertically on its grid line, since fm.top is negative.
			int yPos = (int) (gridY - textHeight / 2 - textBottom / 2);
			// Row 0 is the top line, so labels are taken in reverse and 140 sits at the top.
			canvas.drawText(labels[7 - i], 0, yPos, textPaint);

			// On the last row, draws the vertical axis from the top grid line down to the bottom
			// one.
			if (i == 7) {
				canvas.drawLine(startX, cellHeight / 2.0f, startX, gridY,
						textPaint);
			}
		}

		textY = cellHeight / 2.0f + 7 * cellHeight;
		// 音频
		for (int i = 0; i < waveData.size(); i++) {
			drawWaveSegment(canvas, waveData.get(i), i, textY);
		}
	}

	void drawWaveSegment(Canvas canvas, float data, int pos, float textY) {
		float stopX;
		float stopY;

		// Index 0 only seeds the start point, and each later index draws from the stored previous
		// point, so calls must arrive in order starting at 0.
		if (pos == 0) {
			lastX = startX;
			lastY = baseY - data * scale;
			return;
		}

		stopX = pos * barSpacing + startX;
		stopY = baseY - data * scale;
		canvas.drawLine(lastX, lastY, stopX, stopY, linePaint);
		lastX = stopX;
		lastY = stopY;
	}
}
