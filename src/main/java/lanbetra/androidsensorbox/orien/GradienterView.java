/*
 * Draws a bubble level made of a horizontal top tube, a vertical left tube and a round tube, each
 * holding a bubble bitmap. Coordinates are laid out for a 480-pixel-wide design. onSizeChanged
 * derives scale from the width, then loads the scaled bitmaps, places the tubes and the resting
 * bubbles, and sets the paint. That order matters because computePositions needs scale and
 * offsetY. setData moves the bubbles from entries 1 and 2 of its array and posts a redraw. onDraw
 * layers the tubes, the bubbles, the marker lines, the scale, the ring and the highlight.
 */
package lanbetra.androidsensorbox.orien;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;

public class GradienterView extends View {

	Paint paint;
	Bitmap upPipeBitmap; //上管道
	Bitmap upBallBitmap; //上管道中气泡
	Bitmap leftPipeBitmap;//左管道
	Bitmap middleBallBitmap;//左管道中气泡
	Bitmap middlePipeBitmap;//中间管道
	Bitmap centerBallBitmap;//中间管道中气泡
	Bitmap highlightPipeBitmap;//管道反光
	Bitmap scaleBitmap;//角度刻度
	Bitmap pointerBitmap;//指示线

	int upPipeX; //上管道x坐标
	int upPipeY;//上管道y坐标
	int leftPipeX;//左管道x坐标
	int leftPipeY;//左管道y坐标
	int middlePipeX;//中间管道x坐标
	int middlePipeY;//中间管道y坐标

	int upBallX; //上气泡x坐标
	int upBallY;//上气泡y坐标
	int middleBallX;//中间左气泡x坐标
	int middleBallY;//中间左气泡y坐标
	int centerBallX;//中间气泡x坐标
	int centerBallY;//中间气泡y坐标

	/** Scale factor from the 480 pixel wide layout to the view width */
	float scale;
	float rollOffset = 0;
	/**
	 * The starting 149 is replaced with a scaled value on every size change.
	 */
	private float maxOffset = 149;
	private float offsetY = 0;
	/** Conversions from sensor values to pixel offsets */
	private float pixelsPerDegree;
	/**
	 * Pixels the round-tube bubble moves per input unit, before clamping.
	 */
	private float tiltFactor;

	Context context;

	public GradienterView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		paint = new Paint();		
	}	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w,h,oldw,oldh);
		scale = w/480f;
		// Example: w=960 gives scale 2, pixelsPerDegree 4.8 and tiltFactor 6.62.
		pixelsPerDegree = 2.4f*scale;
		tiltFactor = 3.31f*scale;
		// Computed from the 149 unit limit on each size change. At w=960, (149-19)*2 = 260 px.
		maxOffset = (149 - 19)*scale;
		// Centres the 460-unit-tall layout vertically. Example: h=1200 at scale 2 gives
		// (1200-920)/2 = 140.
		offsetY = (h - 460*scale)/2f;
		loadBitmaps();
		computePositions();
		initPaint();
	}
	
	private void loadBitmaps(){
		upPipeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orien_up_pipe);
		// Each decoded bitmap is replaced by a copy scaled to its layout size times scale.
		upPipeBitmap = Bitmap.createScaledBitmap(upPipeBitmap,(int)(298*scale),(int)(82*scale), true);
		upBallBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orien_up_ball);
		upBallBitmap = Bitmap.createScaledBitmap(upBallBitmap, (int)(56*scale), (int)(36*scale), true);
		leftPipeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orien_left_pipe);
		leftPipeBitmap = Bitmap.createScaledBitmap(leftPipeBitmap,(int)(82*scale),(int)(298*scale), true);
		middleBallBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orien_middle_ball);
		middleBallBitmap = Bitmap.createScaledBitmap(middleBallBitmap, (int)(38*scale), (int)(38*scale), true);
		middlePipeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orien_middle_pipe);
		middlePipeBitmap = Bitmap.createScaledBitmap(middlePipeBitmap, (int)(318*scale), (int)(318*scale), true);
		centerBallBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orien_middle_ball);
		centerBallBitmap = Bitmap.createScaledBitmap(centerBallBitmap, (int)(38*scale), (int)(38*scale), true);
		highlightPipeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orien_middle_pipe_highlihgt);
		highlightPipeBitmap = Bitmap.createScaledBitmap(highlightPipeBitmap, (int)(318*scale), (int)(318*scale), true);
		scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orien_middle_scale);
		scaleBitmap = Bitmap.createScaledBitmap(scaleBitmap, (int)(318*scale), (int)(318*scale), true);
		pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orien_middle_pointer);
		pointerBitmap = Bitmap.createScaledBitmap(pointerBitmap, (int)(318*scale), (int)(318*scale), true);
	}
	
	private void computePositions(){
		upPipeX = (int)(130*scale);
		upPipeY = (int)(20*scale + offsetY);
		leftPipeX = (int)(20*scale);
		leftPipeY = (int)(130*scale + offsetY);
		middlePipeX = (int)(130*scale);
		middlePipeY = (int)(130*scale + offsetY);
		
		// Resting bubble positions, given as offsets from each tube's origin.
		upBallX = upPipeX + (int)(121*scale);
		upBallY = upPipeY + (int)(21*scale);
		middleBallX = leftPipeX + (int)(21*scale);
		middleBallY = leftPipeY + (int)(130*scale);
		centerBallX = middlePipeX + (int)(140*scale);
		centerBallY = middlePipeY + (int)(140*scale);
	}
	
	private void initPaint(){
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}
	
	/** 
	 * Set new gradienter values
	 * @param data float[]
	 */
	public void setData(float[] data){
		//上面的气泡的相应
		double yAccel = -data[2];

		// Within ±45 the bubble moves linearly from its 121-unit rest point; at scale 1, a value
		// of 10 puts it at 121+24 = 145. Otherwise it is pinned at 230 units for values above 45,
		// and at 14 units for every other case.
		if (Math.abs(yAccel) < 45){
			upBallX = upPipeX+(int)(121*scale + pixelsPerDegree*yAccel);
		}else{
			if (yAccel > 45) upBallX = upPipeX+(int)(230*scale);
			else upBallX = upPipeX+(int)(14*scale);
		}

		//左面气泡侧倾响应  
		double xAccel = data[1];
		// Same scheme along the left tube's y axis: rest point 130, end stops at 248 and 14.
		if (Math.abs(xAccel) < 45){
			middleBallY = leftPipeY+(int)(130*scale + pixelsPerDegree*xAccel);       	    
		}else{
			if (xAccel > 45){ middleBallY = leftPipeY+(int)(248*scale); }
			else middleBallY = leftPipeY+(int)(14*scale);
		}

		//圆圈中气泡的响应
		float dx = (float) (tiltFactor * yAccel);
		float dy = (float) (tiltFactor * xAccel);
		float dist = (float) Math.sqrt(Math.pow (dx, 2) + Math.pow (dy, 2));
		// Clamps the offset to radius maxOffset while keeping its direction. Example at scale 1:
		// 30 and 30 give dx=dy=99.3 and dist≈140.4, above 130, so each shrinks to ≈91.9 and then
		// 91 after the int cast.
		if (dist > maxOffset){
			dx = (int) (dx / dist * maxOffset);
			dy = (int) (dy / dist * maxOffset);
		} else {
			dx = (int) dx;
			dy = (int) dy;
		}
		// With the offset at 140 units, the 38-unit ball is centred on 159, the same point as the
		// ring drawn in onDraw.
		centerBallX = middlePipeX + (int)(140*scale) + (int)(dx);
		centerBallY = middlePipeY + (int)(140*scale) + (int)(dy);

		// postInvalidate allows setData to be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		//pipe
		canvas.drawBitmap(upPipeBitmap, upPipeX, upPipeY, paint);
		canvas.drawBitmap(leftPipeBitmap, leftPipeX, leftPipeY, paint);
		canvas.drawBitmap(middlePipeBitmap, middlePipeX, middlePipeY, paint);
		//ball
		canvas.drawBitmap(upBallBitmap, upBallX, upBallY, paint);
		canvas.drawBitmap(middleBallBitmap, middleBallX, middleBallY, paint);
		canvas.drawBitmap(centerBallBitmap, centerBallX, centerBallY, paint);
		//画水平线
		float x0 = (int)(119*scale);
		float dx = (int)(12*scale);
		float dy = (int)(71*scale);
		float x1 = (int)(179*scale);
		canvas.drawLine(upPipeX + x0, upPipeY + dx, upPipeX + x0, upPipeY + dy, paint);
		canvas.drawLine(upPipeX + x1, upPipeY + dx, upPipeX + x1, upPipeY + dy, paint);
		canvas.drawLine(leftPipeX + dx, leftPipeY + x0, leftPipeX + dy, leftPipeY + x0, paint);
		canvas.drawLine(leftPipeX + dx, leftPipeY + x1, leftPipeX + dy, leftPipeY + x1, paint);
		//画圆圈
		canvas.drawBitmap(scaleBitmap, middlePipeX, middlePipeY, paint);
		// Setting STROKE on the shared paint draws only the ring's outline, of radius 27 units
		// around 159; the style stays set for later draws with this paint.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(middlePipeX + (int)(159*scale), middlePipeY + (int)(159*scale), 27*scale, paint);
		canvas.drawBitmap(highlightPipeBitmap, middlePipeX, middlePipeY, paint);
	}
}
