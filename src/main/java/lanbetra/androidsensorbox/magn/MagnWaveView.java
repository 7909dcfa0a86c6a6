/*
 * Plots recent total field strengths as a line chart over five labelled grid lines for 0, 50, 100,
 * 150 and 200. setData adds each value to a fixed-size history and asks for a redraw.
 * onSizeChanged creates that history and derives every paint, spacing and scale from the view
 * size, so setData needs the view to have been sized first. onDraw draws the grid, then walks the
 * history by index, and drawSegment joins consecutive points through the shared lastX/lastY
 * fields.
 */
package lanbetra.androidsensorbox.magn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.FloatRingBuffer;

public class MagnWaveView extends View {
	// max value
	private float maxValue = 200f;
	// dx unit
	public float stepX = 5f;
	// plot bounds
	public float plotRight = 0;
	public float plotLeft = 0;
	private float plotWidth;
	// y values
	public float zeroY = 0;
	private float viewHeight;
	private float stepY;
	public float scale;

	// label size
	private float labelWidth;
	private float leftMargin;

	private String[] labels = new String[5];

	private Paint linePaint;
	private Paint gridPaint;
	private Paint leftLabelPaint;
	private Paint rightLabelPaint;
	private int textSize;

	private FloatRingBuffer history;
	private Context context;


	private float lastX;
	private float lastY;

	public MagnWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public void setData(float value) {		
		history.add(value);
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewHeight = h;
		// Text is about 13.7% of the view height and never under 10 px, so a 100 px tall view
		// gives 13.
		textSize = (int) (viewHeight * 0.1368421f);
		if (textSize <= 10) {
			textSize = 10;
		}

		linePaint = new Paint();
		linePaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		linePaint.setStrokeWidth(6);
		linePaint.setAntiAlias(true);
		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		gridPaint.setStrokeWidth(2);
		gridPaint.setTextSize(textSize);

		leftLabelPaint = new Paint();
		leftLabelPaint.setAntiAlias(true);
		leftLabelPaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		leftLabelPaint.setStrokeWidth(2);
		leftLabelPaint.setTextSize(textSize);
		leftLabelPaint.setTextAlign(Paint.Align.LEFT);
		rightLabelPaint = new Paint();
		rightLabelPaint.setAntiAlias(true);
		rightLabelPaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		rightLabelPaint.setStrokeWidth(2);
		rightLabelPaint.setTextSize(textSize);
		rightLabelPaint.setTextAlign(Paint.Align.RIGHT);
		// calculate label width
		labelWidth = leftLabelPaint.measureText("200");
		// The left column is as wide as the widest label, "200", plus 4 px.
		leftMargin = labelWidth + 4;
		// plot
		plotWidth = w - leftMargin;
		plotRight = h;
		plotLeft = 0;
		stepY = viewHeight / 5.0f;
		// baseline of the zero value
		zeroY = h - stepY / 2.0f;
		// scale
		scale = (viewHeight - stepY) / 200.0f;

		// data
		int size = (int) ((plotWidth - plotLeft) / stepX);
		size += 2;
		history = new FloatRingBuffer(size);

		labels[0] = "0";
		labels[1] = "50";
		labels[2] = "100";
		labels[3] = "150";
		labels[4] = "200";
	}

	// draw grid and wave
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint.FontMetrics metrics = gridPaint.getFontMetrics();
		float top = metrics.top;
		float bottom = metrics.bottom;

		for (int i = 0; i < 5; ++i) {
			float y = i * stepY + stepY / 2;
			canvas.drawLine(leftMargin, y, leftMargin + plotWidth, y, gridPaint);
			// Labels run from 200 on the top line to 0 on the bottom one. Subtracting half of the
			// font's top (negative) and bottom centres each label vertically on its line.
			canvas.drawText(labels[4 - i], 0,
					(int) ((y - top / 2 - bottom / 2)), gridPaint);
			if (i == 4) { // vertical axis
				// The vertical axis is drawn once, on the last pass, from the top grid line down
				// to the bottom one.
				canvas.drawLine(leftMargin, stepY / 2, leftMargin, y, gridPaint);
			}
		}

		for (int i = 0; i < history.size(); i++) {
			drawSegment(canvas, history.get(i), i);
		}
	}

	void drawSegment(Canvas canvas, float value, int index) {
		
		// Index 0 only sets the start point, and every later index draws from the previous point.
		// Calls must therefore come in rising index order within one draw, as onDraw makes them.
		// Points are stepX apart starting at leftMargin, and y rises up the screen as the value
		// grows from zeroY.
		if (index == 0) {
			lastX = leftMargin;
			lastY = zeroY - (float) value * scale;
		} else {
			float x = index * stepX + leftMargin;
			float y = zeroY - (float) value * scale;
			// draw
			canvas.drawLine(lastX, lastY, x, y, linePaint);
			lastX = x;
			lastY = y;
		}
	}

}
