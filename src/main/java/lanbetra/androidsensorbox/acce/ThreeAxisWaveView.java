/*
 * Plots the three components of each sample as red, blue and green polylines scrolling across a
 * grid drawn over a scaled background. setData appends a sample to a ring buffer sized from the
 * view width, and it widens the shared vertical range whenever a value exceeds it. onDraw then
 * redraws the axes, range labels and legend, and walks the buffer in index order. drawWave relies
 * on lastPoints carried between calls, so each frame must start at index 0. setData and onDraw
 * lock on the same buffer object.
 */
package lanbetra.androidsensorbox.acce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.Vector3RingBuffer;

public class ThreeAxisWaveView extends View {
	
	Bitmap redIcon ;
	Bitmap blueIcon ; 
	Bitmap greenIcon ;
	
	private Paint xAxisPaint ; 
	private Paint yAxisPaint ;
	private Paint zAxisPaint ; 
	private Paint gridPaint ;
	private Paint labelPaint ;
	
	private float width ; 
	private float height ; 
	
	/** 加速度的量级 */
	private int range = 30 ;
	/** 画波形图的中心线 */
	public float centerY = 0 ;
	/** 三条波形上一个点的x, y, 作为下一段线的起点*/
	private float[] lastPoints ;
	/** 每个点之间的间隔*/
	private float spacing = 5.0f ;
	/**高度与量级的比例*/
	private float scale ;
	/** 三轴数据存储 */
	private Vector3RingBuffer history ;
	/**存储数据的空间大小*/
	private int sampleCount ;
	
	private Bitmap background = null ;
	private Paint bitmapPaint ;
	private Context context ; 
	
	public ThreeAxisWaveView(Context context, AttributeSet attrs) {
		super(context, attrs) ;
		lastPoints = new float[6] ;
		bitmapPaint = null ;
		background = null ;
		this.context = context ;
		
		redIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.acce_red) ;
		blueIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.acce_blue) ;
		greenIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.acce_green) ;
		
		xAxisPaint = new Paint() ;
		xAxisPaint.setColor(Color.RED) ;
		xAxisPaint.setStrokeWidth(2) ;
		xAxisPaint.setAntiAlias(true) ;
		
		yAxisPaint = new Paint() ;
		yAxisPaint.setColor(Color.BLUE) ;
		yAxisPaint.setStrokeWidth(2) ;
		yAxisPaint.setAntiAlias(true) ;
		
		zAxisPaint = new Paint() ;
		zAxisPaint.setColor(Color.GREEN) ;
		zAxisPaint.setStrokeWidth(2) ;
		zAxisPaint.setAntiAlias(true) ;
		
		gridPaint = new Paint() ;
		gridPaint.setColor(Color.WHITE) ;
		gridPaint.setStrokeWidth(2) ;
		gridPaint.setTextSize(20) ;
		gridPaint.setAntiAlias(true) ;
		
		labelPaint = new Paint() ;
		labelPaint.setColor(Color.WHITE) ;
		labelPaint.setStrokeWidth(2) ;
		labelPaint.setAntiAlias(true) ;
		labelPaint.setTextSize(redIcon.getHeight()) ;
		
		background = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.background_threewave) ;
		bitmapPaint = new Paint() ;
		bitmapPaint.setAntiAlias(true) ;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w ;
		this.height = h ;
		
		//波形图的中心线
		centerY = height * 0.5f ;
		
		//点之间的间隔是5,左边留出40的空白
		sampleCount = (int) ((width - 40)/spacing) + 2;
		
		//创建存储数据的buffer
		history = new Vector3RingBuffer(sampleCount) ;
		
		//根据值，计算比例
		scale = (float)(height * 0.5) / range ; 
		
		// Rescales the current background bitmap to exactly the new view size.
		background = Bitmap.createScaledBitmap(background, w, h, true) ;
	}
	
	/**
	 * 设置数据，画波形图
	 * @param values
	 */
	public void setData(float[] values) {
		synchronized (history) {
			history.add(values) ;
			// A value beyond the range raises the range to the integer part of its magnitude plus
			// one and recomputes scale, so -34.2 with range 30 gives range 35; the axes are
			// checked in turn, so the range ends up above every component.
			if(Math.abs(values[0]) > range) {
				range = (int)(Math.abs(values[0]))+1 ;
				scale = (float)(height * 0.5)/range ;
			}
			
			if(Math.abs(values[1]) > range) {
				range = (int)(Math.abs(values[1]))+1 ;
				scale = (float)(height * 0.5)/range ;
			}
			
			if(Math.abs(values[2]) > range) {
				range = (int)(Math.abs(values[2]))+1 ;
				scale = (float)(height * 0.5)/range ;
			}
		}
		// The redraw is requested outside the lock, once the new sample and any new scale are in
		// place.
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (history) {
			canvas.drawBitmap(background, 0, 0, bitmapPaint) ;
			// Draws the vertical axis at the 40 px margin and the zero line at mid-height,
			// labelled 0, +range and -range.
			canvas.drawLine(40, 3, 40, height, gridPaint) ;
			canvas.drawLine(40, height*0.5f, width, height*0.5f, gridPaint) ;
			
			canvas.drawText("0", 10, height*0.5f - 5, gridPaint) ;
			canvas.drawText(""+range, 10, 20, gridPaint) ;
			canvas.drawText("-"+range, 10, height-10, gridPaint) ;
			
			// All three legend icons use the red icon's height for their top, 20 px above the
			// bottom edge.
			canvas.drawBitmap(redIcon, width-100, height-20-redIcon.getHeight(), null);
			canvas.drawText("X", width-100+redIcon.getWidth(), height-20, labelPaint);
			canvas.drawBitmap(blueIcon, width-70, height-20-redIcon.getHeight(), null);
			canvas.drawText("Y", width-70+blueIcon.getWidth(), height-20, labelPaint);
			canvas.drawBitmap(greenIcon, width-40, height-20-redIcon.getHeight(), null);
			canvas.drawText("Z", width-40+greenIcon.getWidth(), height-20, labelPaint);
			
			for(int i=0; i<history.size(); i++) {
				drawWave(canvas, history.get(i), i) ;
			}
		}
	}
	
	void drawWave(Canvas canvas, float[] values, int i) {
		if(i == 0) { //第一个点只记录三条波形的起点，不画线
			// j advances by two per pass, once in the body and once in the header, so pairs 0-1,
			// 2-3 and 4-5 hold the starting x and y of the x, y and z waves, read from values[0],
			// values[1] and values[2].
			for(int j=0; j <lastPoints.length; j++) {
				lastPoints[j] = 40 ;
				lastPoints[j+1] = centerY - values[j/2] * scale ;
				j++ ;
			}
		}else {
			// Sample i sits at 40 + 5*i px; with scale 5 and centerY 150, a value of 10 plots at y
			// 100, so positive values rise above the zero line.
			float current = 40 + spacing * i ;
			float py, pz, px;
			px = centerY - values[0] * scale ;
			canvas.drawLine(lastPoints[0], lastPoints[1], current, px, xAxisPaint) ;
	        lastPoints[0] = current ;
	        lastPoints[1] = px ;

	        py = centerY -  values[1] * scale ;
	        canvas.drawLine(lastPoints[2], lastPoints[3], current, py, yAxisPaint) ;
	        lastPoints[2] = current ;
	        lastPoints[3] = py ;
	        
	        pz = centerY - values[2] * scale ;
	        canvas.drawLine(lastPoints[4], lastPoints[5], current, pz, zAxisPaint) ;
	        lastPoints[4] = current ;
	        lastPoints[5] = pz ;
	    }
		
	}

}
