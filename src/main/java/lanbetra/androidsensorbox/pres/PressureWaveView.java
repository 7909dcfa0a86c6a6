/*
 * Plots recent pressure readings as a line over a five-row grid labelled 950 to 1050 hpa.
 * onSizeChanged works out every size from the view height and creates a ring buffer that holds
 * about one sample per 5-pixel step across the plot width; setData drops values until that buffer
 * exists. onDraw draws the grid and labels, then walks the buffer in index order through
 * drawSegment, which joins each sample to the one before it.
 */
package lanbetra.androidsensorbox.pres;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.FloatRingBuffer;

public class PressureWaveView extends View {

	private Context context;

	private FloatRingBuffer history;

	private float basePressure = 1050;

	public float pixelsPerHpa;

	public float stepWidth = 5;

	public float viewWidth = 0;

	public float originX = 0;

	/** 从0.5倍基准划线的Y坐标 */
	public float baseY = 0;

	private String[] labels;

	private float lastX;
	private float lastY;

	private float viewHeight;

	private Paint linePaint;

	private Paint gridPaint;

	private Paint leftLabelPaint;

	private Paint rightLabelPaint;

	private float labelTextWidth;
	private float leftMargin;
	private int labelSize;
	private float rowHeight;
	private float plotWidth;

	public PressureWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		labels = new String[5];
	}

	public void setData(float value) {

		if (history != null) {
			history.add(value);
			postInvalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewHeight = h;

		// Label text is about 13.7% of the view height and never below 10 pixels.
		labelSize = (int) (0.1368421f * viewHeight);
		if (labelSize <= 10) {
			labelSize = 10;
		}

		linePaint = new Paint();
		linePaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		linePaint.setStrokeWidth(6);
		linePaint.setAntiAlias(true);

		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		gridPaint.setStrokeWidth(2);
		gridPaint.setTextSize(labelSize);

		leftLabelPaint = new Paint();
		leftLabelPaint.setAntiAlias(true);
		leftLabelPaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		leftLabelPaint.setStrokeWidth(2);
		leftLabelPaint.setTextSize(labelSize);
		leftLabelPaint.setTextAlign(Paint.Align.LEFT);

		rightLabelPaint = new Paint();
		rightLabelPaint.setAntiAlias(true);
		rightLabelPaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		rightLabelPaint.setStrokeWidth(2);
		rightLabelPaint.setTextSize(labelSize);
		rightLabelPaint.setTextAlign(Paint.Align.RIGHT);

		labelTextWidth = leftLabelPaint.measureText("1050");
		// The plot starts after room for the widest label plus 4 pixels.
		leftMargin = labelTextWidth + 4;

		plotWidth = w - leftMargin;

		viewWidth = viewHeight;
		originX = 0;

		rowHeight = viewHeight / 5f;
		// baseY is the bottom grid line (950), and 100 hpa spans the four rows up to the top line
		// (1050); for example, a height of 500 gives rows of 100, baseY 450 and 4 pixels per hpa.
		baseY = viewHeight - rowHeight / 2f;
		pixelsPerHpa = (viewHeight - rowHeight) / 100F;

		// One sample per step across the plot, plus two: a 400-pixel plot holds 82 samples.
		int count = (int) ((plotWidth - originX) / stepWidth) + 2;
		history = new FloatRingBuffer(count);

		labels[0] = "950";
		labels[1] = "975";
		labels[2] = "1000";
		labels[3] = "1025";
		labels[4] = "1050";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		FontMetrics fm = gridPaint.getFontMetrics();
		float top = fm.top;
		float bottom = fm.bottom;

		for (int i = 0; i < 5; i++) {
			// Lines sit in the middle of each row; labels[4 - i] puts 1050 on the top line and 950
			// on the bottom line.
			float y = i * rowHeight + rowHeight / 2f;
			canvas.drawLine(leftMargin, y, leftMargin + plotWidth, y, gridPaint);
			// Shifting by half of top plus bottom centres each label on its line.
			canvas.drawText(labels[4 - i], 0, (int) (y - top / 2f - bottom / 2f), gridPaint);
			if (i == 4) {
				// On the last row it also draws the vertical axis from the top line down to the
				// bottom line.
				canvas.drawLine(leftMargin, rowHeight / 2f, leftMargin, y, gridPaint);
			}
		}

		for (int i=0; i< history.size(); i++) {
            // Taking away 950 makes the bottom grid line zero for drawSegment.
            drawSegment(canvas, history.get(i) - 950, i);
        }
	}

	/**
	 * Index 0 only records the start point; each later index draws from the previous point, so
	 * within one draw the calls must come in order from 0.
	 */
	void drawSegment(Canvas canvas, float value, int index) {

		if (index == 0) {
			lastX = leftMargin;
			lastY = baseY - value * pixelsPerHpa;
		} else {
			float x = index * stepWidth + leftMargin;
			// With the 500-pixel example, 1013 hpa gives 63 here and y = 450 - 63 * 4 = 198.
			float y = baseY - value * pixelsPerHpa;

			canvas.drawLine(lastX, lastY, x, y, linePaint);
			lastX = x;
			lastY = y;
		}
	}
}
