/*
 * Draws a line chart of memory percentage over a 0–100% grid. onSizeChanged builds the paints and
 * the geometry, and sizes a FloatRingBuffer to the graph width. setData appends a sample to that
 * buffer and requests a redraw, so it depends on onSizeChanged having run first. onDraw paints the
 * grid and labels, then walks the buffer through drawSegment. drawSegment joins each point to the
 * one before it, using lastX and lastY.
 */
package lanbetra.androidsensorbox.memory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;
import lanbetra.androidsensorutil.FloatRingBuffer;

public class MemoryWaveView extends View {
	
	private Context context;
	private Paint wavePaint;
	private Paint gridPaint;
	private Paint labelPaint;
	private Paint valuePaint;
	private FloatRingBuffer history;
	private int textSize;
	/**
	 * Top of the y range; yScale maps this value onto the full graph height.
	 */
	private float maxPercent = 100;
	/**
	 * Horizontal pixels between consecutive samples.
	 */
	public float stepWidth = 5;
	private float labelWidth;
	public float viewWidth = 0;
	private float viewHeight;
	/** The left edge of the graph region, in pixels */
	public float startX = 0;
	/** The baseline of the graph region, in pixels */
	public float baseY = 0;
	private float graphWidth;
	
	/** Conversion factor from data to pixel coordinates. pixels = yScale*data */
	public float yScale;
	/** The left margin on the boundaries of the view */
	private float graphLeft;
	/** Sets the number of horizontal grid lines. */
	private int labelCount = 11;
	/** The text labels for the grid lines */
	private String[] labels = new String[labelCount];
	/** The height of each row of the grid, in pixels */
	private float cellHeight;
	/**
	 * End point of the previous segment, carried from one drawSegment call to the next within a
	 * single onDraw pass.
	 */
	private float lastX, lastY;
	
	public MemoryWaveView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	public void setData(float percent){
		history.add(percent);
		// postInvalidate lets this be called from the timer-driven code off the UI thread.
		postInvalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		 // Raises textSize to at least 15 px before it is handed to the paints.
		 if (textSize <= 15){
			textSize = 15;
		}
		 
		wavePaint = new Paint();
		wavePaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		wavePaint.setStrokeWidth(6);
		wavePaint.setAntiAlias(true);
		
		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		gridPaint.setStrokeWidth(2);
		gridPaint.setTextSize(textSize);
		
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		labelPaint.setStrokeWidth(2);
		labelPaint.setTextSize(textSize);
		labelPaint.setTextAlign(Paint.Align.LEFT);
				
		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setColor(context.getResources().getColor(R.color.magn_cell_color));
		valuePaint.setStrokeWidth(2);
		valuePaint.setTextSize(textSize);	
		valuePaint.setTextAlign(Paint.Align.RIGHT);

		// The widest label, "100%", sets the left margin; graphLeft adds a 4 px gap after it.
		labelWidth = labelPaint.measureText("100%");
		graphLeft = labelWidth + 4f;
		graphWidth = w-graphLeft;
		// viewWidth takes the height here, so all vertical geometry comes from h. Example: h=550
		// gives cellHeight 50, baseY 525 and yScale 5, so 0% lands at y=525 and 100% at y=25,
		// which are the centres of the bottom and top grid rows.
		viewWidth = viewHeight;
		startX = 0;
        cellHeight = viewWidth/(float)labelCount;
        baseY = viewWidth - cellHeight/2f;
        yScale = (viewWidth - cellHeight)/maxPercent;

        // Allows one sample per stepWidth across the graph, plus two; graphWidth 500 gives 102.
        int historySize = (int)((graphWidth-startX)/stepWidth) +2;
		history = new FloatRingBuffer(historySize);
		
		labels[0] = "0%";
		labels[1] = "10%";
		labels[2] = "20%";
		labels[3] = "30%";
		labels[4] = "40%";
		labels[5] = "50%";
		labels[6] = "60%";
		labels[7] = "70%";
		labels[8] = "80%";
		labels[9] = "90%";
		labels[10] = "100%";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Draw background grid
		Paint.FontMetrics met = gridPaint.getFontMetrics();
		float ascent = met.top;
		float descent = met.bottom;
		for (int i = 0; i < labelCount; i++){
			// Each grid line sits at the centre of its row. Index labelCount-1-i puts "100%" on
			// row 0 and "0%" on the bottom row.
			float yy = i*cellHeight + cellHeight/2f;
			canvas.drawLine(graphLeft, yy, graphLeft+graphWidth, yy, gridPaint);
			// FontMetrics top is negative, so subtracting half of top and half of bottom centres
			// the label text vertically on its line.
			canvas.drawText(labels[labelCount-1-i], 0, (int) (yy-ascent/2f-descent/2f), gridPaint);
			// On the last row it also draws the vertical axis, from the first grid line down to
			// this one.
			if (i == labelCount-1)
				canvas.drawLine(graphLeft, cellHeight/2f, graphLeft, yy, gridPaint);
		}
		
		// Draw wave
		for (int i = 0; i < history.size(); i++){
			drawSegment(canvas, history.get(i), i);
		}
	}

    void drawSegment(Canvas canvas, float deltaY, int x){
        // The first sample only sets the starting point; a line needs two points.
        if (x == 0){
        	lastX = graphLeft;
        	lastY = baseY - deltaY*yScale;
        } else {
        	// Example: x=3, stepWidth 5 and graphLeft 40 give newX 55; a value of 40% with baseY
        	// 525 and yScale 5 gives newY 325.
        	float newX = x*stepWidth + graphLeft;
			float newY = baseY - deltaY*yScale;
			canvas.drawLine(lastX, lastY, newX, newY, wavePaint);
			lastX = newX;
			lastY = newY;
        }
	}
}
