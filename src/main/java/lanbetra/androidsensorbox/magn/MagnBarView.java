/*
 * Draws the total field strength as a horizontal bar over a scaled background image, with the
 * strength as a number at the bar's end and the three axis readings as text below it. updateValues
 * stores the readings and asks for a redraw. onSizeChanged derives every size, position, paint and
 * bitmap from the view size, and onDraw uses them, so drawing depends on the view having been
 * sized first. Strengths use a 0–200 scale, and one of four bar images is chosen by 50-unit band.
 */
package lanbetra.androidsensorbox.magn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;

public class MagnBarView extends View {
	// axis values
	private float[] axisValues = new float[3];
	// total value
	private float value;

	// view size
	private float width = 0;
	private float height = 0;
	// bar size
	private float barWidth = 0;
	private float barHeight = 0;
	private float innerWidth = 0;
	private float innerHeight = 0;
	// coordinate of bar view on screen
	private float barX = 0;
	private float barY = 0;
	public float centerY = 0;
	// coordinate of bar on bar view
	private float labelX = 14;
	private float labelY = 4;
	// bar background
	private Bitmap backgroundBitmap;
	// four frame bars
	// 0-50, 50-100, 100-150, 150-200
	private Bitmap[] barBitmaps = new Bitmap[4];
	// coordinate in drawable
	public final float refWidth = 430;
	public final float refHeight = 134;
	/**
	 * 411/430 and 112/134 are the ratios that onSizeChanged applies to get the inner bar's width
	 * and height from the bar's size.
	 */
	public final float refMaxX = 411;// 400+11
	public final float refY = 112;
	// paint
	private Paint backgroundPaint;
	private Paint labelPaint;
	private Paint valuePaint;
	private int textSize;
	private float thresholdValue = 0;

	public float scale;

	// Below any strength, so every value, 0 included, is drawn.
	private float lastValue = -1;

	private Context context;

	public MagnBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	/**
	 * Copies the first three readings into this view's own array, so later writes to the caller's
	 * array do not reach the next draw. postInvalidate lets this be called from any thread.
	 */
	public void updateValues(float[] values, float value) {
		axisValues[0] = values[0];
		axisValues[1] = values[1];
		axisValues[2] = values[2];
		this.value = value;
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		width = w;
		height = h;

		barWidth = width;
		
		// keep bar height propotion with total view
		barHeight = height * 0.44f;
		
		centerY = height * 0.5f; // calculate before barY use
		
		barX = 0;
		barY = centerY - 0.5f * barHeight;

		// Scales the bar image's 14,4 inset to the current bar size. For a 430 x 300 view,
		// barHeight is 132, centerY 150 and barY 84, so labelX is 14 and labelY is about 87.9.
		labelX = barX + barWidth / refWidth * 14;
		labelY = barY + barHeight / refHeight * 4;
		// The inner area is truncated to whole pixels, giving 411 wide and 110 tall in the
		// example.
		innerWidth = (int) (barWidth * 0.95581394f);// 411/430
		innerHeight = (int) (barHeight * 0.8358209f);// 112/134

		// Pixels per unit, chosen so that a value of 200 fills the inner width: 2.055 in the
		// example.
		scale = innerWidth / 200.0f;

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);

		// Text is one fifteenth of the view height, which is 20 px in the example.
		textSize = (int) (1.f * height / 15);
		labelPaint = new Paint();
		labelPaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		labelPaint.setStrokeWidth(2);
		labelPaint.setTextSize(textSize);
		labelPaint.setAntiAlias(true);

		valuePaint = new Paint();
		valuePaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		valuePaint.setStrokeWidth(2);
		valuePaint.setTextSize(textSize);
		valuePaint.setTextAlign(Paint.Align.RIGHT);
		valuePaint.setAntiAlias(true);

		backgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.magn_bar_background);
		// Only the background is scaled here. The bar images stay at their native size and are
		// scaled to each value in onDraw.
		backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
				(int) barWidth, (int) barHeight, true);
		barBitmaps[0] = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.magn_bar_50);
		barBitmaps[1] = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.magn_bar_100);
		barBitmaps[2] = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.magn_bar_150);
		barBitmaps[3] = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.magn_bar_200);

		// Sets the largest value whose end-of-bar number still leaves room for the fixed "200uT"
		// label at the right edge. If that label measured 60 px on a 430 px bar, the threshold
		// would be about 172.
		thresholdValue = (barWidth - valuePaint.measureText("200uT"))
				/ barWidth * 200;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float v = value;

        if(Math.abs(lastValue-v)>=0.1){//判断是否绘制
            //draw background
            canvas.drawBitmap(backgroundBitmap, barX, barY, backgroundPaint);

            int selectedIndex = 0;
            // The first two bands include their upper edge, so 50 picks index 0 and 100 picks
            // index 1. Exactly 150 falls through to index 3, as do values above 150 and negative
            // values.
            if (0 <= v && v <= 50) {
                selectedIndex = 0;
            } else if (50 < v && v <= 100) {
                selectedIndex = 1;
            } else if (100 < v && v < 150) {
                selectedIndex = 2;
            } else {
                selectedIndex = 3;
            }

            Bitmap srcBitmap = barBitmaps[selectedIndex];
            // Bar length in pixels: 120 gives 246.6 with the example scale. The scaled bitmap is
            // kept at least 1 px wide because createScaledBitmap rejects a zero width, which a
            // value of 0 would give.
            float w = v * scale;
            int h = (int) innerHeight;
            // scale the inner bar
            Bitmap dstBitmap = Bitmap.createScaledBitmap(srcBitmap, Math.max(1, (int) w), h, true);
            // draw the bar
            canvas.drawBitmap(dstBitmap, labelX, labelY, null);

            //draw current value
            if (v <= thresholdValue) {
                // fixed the label
                canvas.drawText("200uT", barWidth, labelY - 10, valuePaint);
                // draw the text after the bar
                canvas.drawText("" + (int)v, labelX + w, labelY - 10, valuePaint);
            } else {
                // draw the text besides the bar
                canvas.drawText("" + (int)v, labelX + w, labelY - 10, valuePaint);
            }

            // Axis readings are truncated toward zero, so -3.9 shows as -3.
            String labelText = "X=" + (int)axisValues[0] + ", ";
            labelText += "Y=" + (int)axisValues[1] + ", ";
            labelText += "Z=" + (int)axisValues[2];
            canvas.drawText(labelText, labelX, labelY + barHeight + 10,
                    labelPaint);
        }
	}

}
