/*
 * Draws a barometer dial: a scaled dial bitmap, the pressure value with an hpa label below the
 * centre, and a pointer bitmap turned by the pressure. onSizeChanged must run before onDraw,
 * because it decodes and scales the bitmaps to a 539-unit design square and builds both paints.
 * setData stores the value and calls postInvalidate, which schedules a redraw and may be called
 * off the UI thread.
 */
package lanbetra.androidsensorbox.pres;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;

public class PressureView extends View {

	private Context context = null;

	private Paint paint = null;
	Bitmap dialBitmap = null;
	Bitmap pointerBitmap = null;
	Bitmap screwBitmap = null;

	private int centerX = 0;

	private int centerY = 0;

	/**
	 * 罗盘最外边框的直径 2R
	 */
	private int dialSize;

	/**
	 * 螺丝宽度
	 */

	private int screwWidth;

	/**
	 * 螺丝高度
	 */

	private int screwHeight;

	/**
	 * 指针宽度
	 */
	private int pointerWidth;

	/**
	 * 指针高度
	 */
	private int pointerHeight;

	private float viewWidth;
	private float viewHeight;
	private float scale;
	/**
	 * Shown until the first setData call.
	 */
	private float pressure = 1010;

	/** 压力值显示文字大小 */
	private int valueTextSize;

	/** 压力单位显示大小 */
	private int unitTextSize;

	private Paint valuePaint;

	private Paint unitPaint;

	public PressureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setData(float pressure) {
		this.pressure = pressure;
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;

		// Fits the 539-unit design into the smaller side: a 1078 by 800 view gives a scale of
		// 800/539, about 1.48, and a dial of about 800 pixels.
		float px = viewWidth / 539;
		float py = viewHeight / 539;
		scale = Math.min(px, py);

		centerX = (int) (viewWidth * 0.5f);
		centerY = (int) (viewHeight * 0.5f);

		dialSize = (int) (539 * scale);
		screwWidth = (int) (61 * scale);
		screwHeight = (int) (61 * scale);
		pointerWidth = (int) (61 * scale);
		pointerHeight = (int) (229 * scale);

		dialBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pressure_dial);
		dialBitmap = Bitmap.createScaledBitmap(dialBitmap, dialSize, dialSize,
				true);

		screwBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pressure_screw);
		screwBitmap = Bitmap.createScaledBitmap(screwBitmap, screwWidth,
				screwHeight, true);
		pointerBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pressure_pointer);
		pointerBitmap = Bitmap.createScaledBitmap(pointerBitmap, pointerWidth,
				pointerHeight, true);

		// Value text height follows the view height, and unit text follows the width.
		valueTextSize = (int) (viewHeight / 6.0f);
		unitTextSize = (int) (viewWidth / 12.0f);

		valuePaint = new Paint();
		valuePaint.setColor(context.getResources().getColor(R.color.blackColor));
		valuePaint.setStrokeWidth(2);
		valuePaint.setTextSize(valueTextSize);
		valuePaint.setAntiAlias(true);

		unitPaint = new Paint();
		unitPaint.setColor(context.getResources().getColor(R.color.blackColor));
		unitPaint.setStrokeWidth(2);
		unitPaint.setTextSize(unitTextSize);
		unitPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(dialBitmap, (centerX - 0.5f * dialSize), centerY
				- 0.5f * dialSize, null);

		int vX;
		int vY;
		String value = String.valueOf(pressure);
		FontMetrics fmValue = valuePaint.getFontMetrics();
		// Taking away half of top plus bottom centres the text's glyph box on centerY; 110 design
		// units then push it below the centre.
		vY = (int) (centerY - (fmValue.top / 2.0f) - (fmValue.bottom / 2.0f) + 110 * scale);
		vX = (int) (centerX - 0.5f * valuePaint.measureText(value));
		canvas.drawText(value, vX, vY, valuePaint);

		String unit = String.valueOf("hpa");
		FontMetrics fmUnit = unitPaint.getFontMetrics();
		vY = (int) (centerY - (fmUnit.top / 2.0f) - (fmUnit.bottom / 2.0f) + 200 * scale);
		vX = (int) (centerX - 0.5f * unitPaint.measureText(unit));
		canvas.drawText(unit, vX, vY, unitPaint);

		// Rotating the canvas turns only what is drawn after it, so the pointer moves while the
		// dial and text stay still.
		canvas.rotate(toRotation(pressure), centerX, centerY);
		// The pointer stands upright above the centre, with its lower end half a screw height
		// below the rotation centre.
		canvas.drawBitmap(pointerBitmap, centerX - 0.5f * pointerWidth, centerY
				- pointerHeight + (screwHeight * 0.5f), null);

	}

	/**
	 * Maps the offset from 1000 hpa, clamped to +/-51 hpa, to a pointer angle
	 * of 2.18 degrees per hpa, truncated to whole degrees.
	 */
	private float toRotation(float pressure) {
		// For example, 1020 hpa gives 20, then 43.6, cut to 43 degrees; any reading over 1050 pins
		// at 51, which gives 111 degrees.
		float p = pressure - 1000;
		p = p > 50 ? 51f : (p < -50 ? -51f : p);
		return (int) (p * 2.18);
	}

}
