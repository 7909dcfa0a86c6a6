/*
 * Draws a dial image, the current level as text with a "DB" unit beneath it, and a pointer bitmap
 * rotated about the view centre by an angle derived from the level. onSizeChanged sizes every
 * bitmap and paint from a 539-unit design square, so it must run before onDraw. setData stores the
 * value and requests a redraw through postInvalidate.
 */
package lanbetra.androidsensorbox.voice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;

public class VoiceDialView extends View {

	private float viewWidth, viewHeight;
	private Context context = null;
	private Paint basePaint = null;
	private Paint valuePaint = null;
	private Paint unitPaint = null;
	private float scale;
	Bitmap dialBitmap = null;
	Bitmap pointerBitmap = null;
	Bitmap screwBitmap = null;
	private int valueTextSize;
	private int unitTextSize;
	private int dialSize;
	private int centerX = 0;
	private int centerY = 0;
	private float value = 0;
	
	private int screwWidth, screwHeight;
	private int pointerWidth, pointerHeight;

	public VoiceDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setData(float value) {
		this.value = value;
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		float sx, sy;

		viewWidth = w;
		viewHeight = h;
		
		// The smaller axis factor is used so the 539-unit square fits both ways; e.g. 1078x800
		// gives sx 2 and sy about 1.48, so the dial is 800 px.
		sx = (float)viewWidth / 539;
		sy = (float)viewHeight / 539;
		
		if(sx < sy) {
			scale = sx;
		} else {
			scale = sy;
		}
		
		dialSize = (int)(539 * scale);
		
		centerX = (int) (0.5f * viewWidth);
		centerY = (int) (0.5f * viewHeight);

		screwWidth = (int)(61 * scale);
		screwHeight = (int)(61 * scale);
		pointerWidth = (int)(61 * scale);
		pointerHeight = (int)(229 * scale);
		
		// 初始化表盘
		dialBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.voice_dail);
		pointerBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.voice_pointer);
		screwBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.voice_screw);
		
		dialBitmap = Bitmap.createScaledBitmap(dialBitmap, dialSize, dialSize, true);
		
		pointerBitmap = Bitmap.createScaledBitmap(pointerBitmap, pointerWidth, pointerHeight, true);
		screwBitmap = Bitmap.createScaledBitmap(screwBitmap, screwWidth, screwHeight, true);

		// 初始化文字
		valueTextSize = (int) (viewHeight / 6.0f);
		unitTextSize = (int) (viewWidth / 12.0f);
		valuePaint = new Paint();
		valuePaint.setColor(context.getResources().getColor(
				R.color.magn_cell_color));
		valuePaint.setStrokeWidth(2);
		valuePaint.setTextSize(valueTextSize);
		valuePaint.setAntiAlias(true);

		unitPaint = new Paint();
		unitPaint.setColor(context.getResources()
				.getColor(R.color.magn_cell_color));
		unitPaint.setStrokeWidth(2);
		unitPaint.setTextSize(unitTextSize);
		unitPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(dialBitmap, centerX - 0.5f * dialSize, centerY - 0.5f
				* dialSize, null);

		// 数值
		String strValue = String.valueOf(value);
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// fm.top is negative, so subtracting half of top and half of bottom centres the text
		// vertically on centerY; it is then moved down 110 design units.
		int valueTextY = (int) (centerY - fm.top / 2 - fm.bottom / 2 + 110 * scale);
		float valueWidth = valuePaint.measureText(strValue);
		int valueTextX = (int) (centerX - valueWidth * 0.5f);
		canvas.drawText(strValue, valueTextX, valueTextY, this.valuePaint);

		// 单位
		String strUnit = String.valueOf("DB");
		fm = unitPaint.getFontMetrics();
		int unitTextY = (int) (centerY - fm.top / 2 - fm.bottom / 2 + 200 * scale);
		float unitWidth = unitPaint.measureText(strUnit);
		int unitTextX = (int) (centerX - unitWidth * 0.5f);
		canvas.drawText(strUnit, unitTextX, unitTextY, this.unitPaint);

		// 指针
		canvas.rotate(toRotation(value), centerX, centerY);
		// The pointer's lower end reaches half a screw height below the centre, so it pivots near
		// its base.
		canvas.drawBitmap(pointerBitmap, centerX - 0.5f * pointerWidth, centerY
				- pointerHeight + screwHeight * 0.5f, null);
	}

	/**
	 * Maps the level to degrees: subtract 60, replace values above 60 with 61 and below -40 with
	 * -41, multiply by 0.92 and truncate; 100 gives 40, 36.8, 36; 0 gives -41, -37.72, -37; 140
	 * gives 56.
	 */
	private float toRotation(float degree) {
		degree -= 60.0f;

		// 上下限
		if (degree > 60.0f) {
			degree = 61.0f;
		} else if (degree < -40.0f) {
			degree = -41.0f;
		}

		return (int) (degree *0.92f);
	}

}
