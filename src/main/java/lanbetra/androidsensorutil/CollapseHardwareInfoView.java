/*
 * Draws a sensor's name, vendor, version, power, maximum range and resolution as six rows, each
 * with a localized label on the left and the value on the right, in white text. The constructor
 * loads the labels and builds the two paints, onSizeChanged sizes the text to the view, and
 * setSensorData fills the value fields and asks for a redraw, after which onDraw paints them.
 */
package lanbetra.androidsensorutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;

public class CollapseHardwareInfoView extends View{
	
	public	String 	nameLabel ="";
	public 	String	vendorLabel ="";
	public  String	versionLabel="";
	public  String	powerLabel ="";
	public  String	maxRangeLabel ="";
	public  String	resolutionLabel ="";
	
	/**
	 * Last size reported by onSizeChanged; viewWidth places the right-aligned values.
	 */
	private  float 	viewWidth;
	private  float 	viewHeight;
	
	/**
	 * Stays 0 until the first onSizeChanged, and all row positions are multiples of it.
	 */
	private	 int	textSize = 0;
	private Paint   leftPaint  = null;
	private Paint   rightPaint = null;
	
	/**
	 * Public value fields read by onDraw; setSensorData is the path that keeps them in step with
	 * the sensor and triggers a redraw.
	 */
	public	String  sensorName;
	public  String  vendor;
	public  int     version;
	public  float   power;
	public  float   maximumRange;
	public  float   resolution;
	
	private Sensor sensor;

	private Context context;
	
	public CollapseHardwareInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        
		nameLabel =  this.context.getResources().getString(R.string.sensor_attr_name);
        vendorLabel =  this.context.getResources().getString(R.string.sensor_attr_vendor);
        versionLabel =  this.context.getResources().getString(R.string.sensor_attr_version);
        powerLabel =  this.context.getResources().getString(R.string.sensor_attr_power);
        maxRangeLabel =  this.context.getResources().getString(R.string.sensor_attr_maximumrange);
        resolutionLabel =  this.context.getResources().getString(R.string.sensor_attr_resolution);
        
        // Initialize the paint
  	    leftPaint  =  new  Paint();
  	    leftPaint.setStrokeWidth(2);
  	    leftPaint.setAntiAlias(true);
  	    leftPaint.setColor(getResources().getColor(R.color.whiteColor));
  	    leftPaint.setTextAlign(Paint.Align.LEFT);
  	    
        // Right alignment makes the x passed to drawText the end of the text, so values line up at
        // the right edge.
        rightPaint =  new  Paint();
        rightPaint.setStrokeWidth(2);
        rightPaint.setAntiAlias(true);
        rightPaint.setColor(getResources().getColor(R.color.whiteColor));
        rightPaint.setTextAlign(Paint.Align.RIGHT);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewHeight = h;
		viewWidth = w;
		
		// Truncated to an int, so a 260 px high view gives 20 while a 100 px view gives 7 (100/13
		// = 7.69).
		textSize = (int)(viewHeight/13);
	    leftPaint.setTextSize(textSize);
	    rightPaint.setTextSize(textSize);
		
	}


	@Override	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Rows sit at 2, 4, ... 12 times textSize; with textSize 20 the baselines are y = 40
		// through 240, all inside 13 * 20 = 260.
		canvas.drawText(nameLabel, 20 , textSize*2, leftPaint);
		// The value is drawn at viewWidth - 20 with the right-aligned paint, mirroring the label's
		// 20 px left margin.
		canvas.drawText(sensorName, viewWidth-20 , textSize*2, rightPaint);
			
		canvas.drawText(vendorLabel, 20 , textSize*4, leftPaint);
		canvas.drawText(vendor, viewWidth-20 , textSize*4, rightPaint);
			
		canvas.drawText(versionLabel, 20 , textSize*6, leftPaint);
		// Numeric values are turned into text by string concatenation, so floats print in Java's
		// default form, for example 0.5 as "0.5".
		canvas.drawText("" +version, viewWidth-20 , textSize*6, rightPaint);
			
		canvas.drawText(powerLabel, 20 , textSize*8, leftPaint);
		canvas.drawText(""+power, viewWidth-20 , textSize*8, rightPaint);
			
		canvas.drawText(maxRangeLabel, 20 , textSize*10, leftPaint);
		canvas.drawText(""+maximumRange, viewWidth-20 , textSize*10, rightPaint);
			
		canvas.drawText(resolutionLabel, 20 , textSize*12, leftPaint);
		canvas.drawText(""+resolution, viewWidth-20 , textSize*12, rightPaint);		
	
	}
	/**
	 * Shows the attributes of the given sensor, or placeholders if it is null.
	 */
	public void setSensorData(Sensor s)
	{
		sensor = s;
		if (sensor != null)
		{
			sensorName = sensor.getName();
  		    vendor =sensor.getVendor();
  		    version =sensor.getVersion();
  		    power = sensor.getPower();
  		    maximumRange = sensor.getMaximumRange();
  		    resolution = sensor.getResolution();			  
		}else
		{
  		    
			// With no sensor, both text rows show "..." and all numeric rows show 0.
			sensorName = "...";
  		    vendor ="...";
  		    version =0;
  		    power = 0;
  		    maximumRange = 0;
  		    resolution = 0;
		}
			
	    // Only schedules a redraw; onDraw runs later on the UI thread.
	    this.invalidate();
	}
	
	public void reset() {
	}

}
