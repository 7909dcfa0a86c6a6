/*
 * Animates a ball bitmap rolling across the view under the x and y accelerometer components. The
 * activity pushes each reading with updateSensorData. Every onDraw extrapolates the sensor
 * timestamp to the present, lets Ball integrate motion over the elapsed time, clamps the result to
 * the view and draws it, then invalidates to draw again. BallState keeps position, velocity and
 * the previous acceleration, and Ball drives it with timing fields that belong to the enclosing
 * view. Vertical position is stored as zero or negative and negated when drawn.
 */
package lanbetra.androidsensorbox.acce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;

public class SimulationView extends View{
	private float viewWidth ;	//获取控件的宽
	private float viewHeight ;//获取控件的高
	private float xDpi, yDpi ;  //x,y轴方向上的物理尺寸
	
	private Bitmap ballBitmap ; //小球
	private Bitmap ballBackBitmap ; //小球的背景
	private static float ballSize ; 
	private static float ballBackSize ; 
	private float maxX ; 
	private float maxY ; 
	private Ball ball ;
	private float centerOffsetX ; 
	
	private float lastDeltaTime ; //上一次的运行时间
	private long lastTimestamp ; //上一次的时间戳，用来计算运行时间
	private float[] sensorValues = {0, 0, 0} ;
	private long sensorTimestamp = 0 ;//记录时间戳
	private long receivedNanos = 0 ;
	
	private Context context ;
	
	public SimulationView(Context context) {
		super(context) ;
		this.context = context ;
	}
	
	public SimulationView(Context context, AttributeSet attrs) {
		super(context, attrs) ;
		this.context = context ;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewWidth = w ;
		viewHeight = h ;
		//把球和背景球转成对应的屏幕密度的图片
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.acce_ball) ;
		// Scales the bitmap width by 0.6 times the view width over 480, truncated: a 100 px bitmap
		// in a 960 px view gives 100*0.6*2 = 120.
		ballSize = (int)(tempBitmap.getWidth()*0.6f*(viewWidth/480f)) ; 
		ballBitmap = Bitmap.createScaledBitmap(tempBitmap, (int)ballSize, (int)ballSize, true) ;
		
		tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.acce_ball_back) ;
		ballBackSize = (int)(tempBitmap.getWidth() * 0.6f * (viewWidth/480f)) ;
		ballBackBitmap = Bitmap.createScaledBitmap(tempBitmap, (int)ballBackSize, (int)ballBackSize, true) ;
		
		// Largest top-left corner that still keeps the whole ball inside the view.
		maxX =  viewWidth - ballSize ;
		maxY =  viewHeight - ballSize ;
		
		centerOffsetX = (ballBackSize - ballSize)/2f ; 
		
		// A new Ball restarts at the center on every size change, while the timing fields of this
		// view carry over.
		ball = new Ball() ;
	}
	
	public void updateSensorData(float[] values, long sensorTimestamp, long receivedNanos) {
		sensorValues = values ;
		this.sensorTimestamp = sensorTimestamp ; 
		this.receivedNanos = receivedNanos ;
	}
	
	/**
	 * 设置控件在x,y方向上的物理尺寸
	 * @param xDpi
	 * @param yDpi
	 */
	public void setDpi(float xDpi, float yDpi) {
		this.xDpi = xDpi ;
		this.yDpi = yDpi ;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long initNanos = System.nanoTime() ;
		// Adds the time since the reading arrived to its sensor timestamp, so on the sensor's
		// clock the ball keeps advancing every frame between events.
		long sensorNanos = sensorTimestamp + (initNanos - receivedNanos) ;
		ball.update(sensorValues[0], sensorValues[1], sensorNanos) ;
		
		float x, y; 
        x = ball.getBallX();  
        // posY runs from -maxY up to 0, so negating it gives a screen y from 0 to maxY.
        y = -ball.getBallY();  
        
        canvas.drawBitmap(ballBitmap, x, y, null) ;
		// Invalidating inside onDraw schedules the next frame, so the view redraws continuously.
		invalidate();
	}
	
	class BallState {
		/** 小球的当前位置 */
		private float posX ;
		private float posY ;
		/** 小球的速度 */
		private float velocityX, velocityY ;
		/** 上一次的加速度 */
		private float accelX, accelY ;
		public BallState() {
			velocityX = velocityY = 0 ;
			posX = (viewWidth - ballSize) * 0.5f;
			// Starts centered, with the negative sign matching the vertical range that
			// constrainToBounds enforces.
			posY = (viewHeight - ballSize) * -0.5f ;
		}
		
		/**
		 * 计算小球在x,y轴上的位移
		 * @param sx
		 * @param sy
		 * @param dT
		 * @param dTS
		 */
		public void step(float sx, float sy, float dT, float dTS) {
			//小球在x, y轴方向上加速度
	        float nx = -sx * 1000.f * 0.001f ;
	        float ny = -sy * 1000.f * 0.001f ;
			float dts = dT * dT ;
			//通过上一次的加速度计算位移
			float dx = (accelX*0.5f*dts) * xDpi ;
			float dy = (accelY*0.5f*dts) * yDpi ;
			//通过位移公式计算在x, y轴方向上的位移
			float x = posX + velocityX*dT *xDpi  + dx ; 
			float y = posY + velocityY*dT *yDpi  + dy ;
			//通过速度公式计算在x, y轴方向上的速度
			velocityX += nx * dT ;
			velocityY += ny * dT ;
			//速度衰减
			velocityX *= 0.95f ;
			velocityY *= 0.95f ;
			
			posX = x ;
			posY = y ;
			accelX = nx ;
			accelY = ny ;
		}
		
		/**
		 * 判断小球是否越界
		 */
		public void constrainToBounds() {
			float maxx = (maxX) ; 
	        float maxy = -(maxY) ; 
	        float minx = 0 ;
				// Hitting an edge pins the ball there and reverses its velocity at 40 percent, so
				// a velocity of 10 becomes -4.
				if (posX > maxx) {
				    posX = maxx;
				    velocityX *= -0.4f;
				} else if (posX < minx) {
				    posX = minx;
				    velocityX *= -0.4f;
				} 

				if (posY > 0) {
				    posY = 0 ;
				    velocityY *= -0.4f;
				} else if (posY < maxy) {
				    posY = maxy;
				    velocityY *= -0.4f;
				}
		}
	}
	
	class Ball {
		private BallState state ;
		
		/**
		 * 积分计算
		 * @param sx
		 * @param sy
		 * @param now
		 */
		private void integrate(float sx, float sy, long now) {
			final float NS2S = 1e-9f ; //纳秒转换为秒
			// The first call only records the time. The second records dT but still does not step,
			// because lastDeltaTime is 0, so motion begins on the third call. For timestamps 1.000
			// s and 1.017 s, dT is 0.017 s.
			if(lastTimestamp != 0) {
				final long dTimestamp = now - lastTimestamp ;
				final float dT = (float)dTimestamp * NS2S ;
				if(lastDeltaTime != 0) {
					final float dTS = dT / lastDeltaTime ;
					state.step(sx, sy, dT, dTS) ;
				}
				lastDeltaTime = dT ;
			}
			lastTimestamp = now ;
		}
		
		/**
		 * 去更新小球的位置
		 * @param sx
		 * @param sy
		 * @param sensorTimestamp
		 */
		public void update(float sx, float sy, long sensorTimestamp) {
			integrate(sx, sy, sensorTimestamp) ;
			// Clamping after each integration keeps the position inside the view before getBallX
			// and getBallY read it.
			state.constrainToBounds() ;
		}
		
		/**
		 * 构造器，创建小球的状态对象
		 */
		public Ball() {
			state = new BallState() ;
		}
		
		public float getBallX() {
			return state.posX ;
		}
		
		public float getBallY() {
			return state.posY ;
		}
	}

}
