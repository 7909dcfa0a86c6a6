/*
 * Draws a sensor's attributes as six label/value rows over a background image that is stretched to
 * fill the view. The constructor loads the localized labels, the two text paints and the
 * background, and onSizeChanged rescales the background and sets the text size from the view
 * height. setSensorData copies the sensor's name, vendor, version, power, maximum range and
 * resolution into public fields and requests a redraw, and onDraw paints the background first and
 * then the rows on top.
 */
package lanbetra.androidsensorutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;

public class HardwareInfoView extends View{
	
	/**
	 * Zero until onSizeChanged runs; every row baseline is a multiple of it.
	 */
	private	 int	textSize = 0;
	private Paint   leftPaint  = null;
	private Paint   rightPaint = null;
	
	public	String 	nameLabel ="";
	public 	String	vendorLabel ="";
	public  String	versionLabel="";
	public  String	powerLabel ="";
	public  String	maxRangeLabel ="";
	public  String	resolutionLabel ="";
	
	/**
	 * Kept from onSizeChanged; the width positions the right-aligned values.
	 */
	private  float 	viewWidth;
	private  float 	viewHeight;
	
	/**
	 * Public fields that onDraw reads directly; setSensorData fills them together and invalidates
	 * the view.
	 */
	public	String  sensorName;
	public  String  vendor;
	public  int     version;
	public  float   power;
	public  float   maximumRange;
	public  float   resolution;
	
	private Sensor sensor;
	private Context context;
	
	/**
	 * Paints the background with anti-aliasing; it carries no color of its own, so the bitmap is
	 * drawn as decoded.
	 */
	private Paint   bitmapPaint    = null;
    /**
     * Holds the image at its natural size after the constructor and the view-sized copy after each
     * onSizeChanged.
     */
    private Bitmap  background     = null;
	

	
	public HardwareInfoView(Context context, AttributeSet attrs) {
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
  	    // Labels and values take their colors from two separate color resources.
  	    leftPaint.setColor(getResources().getColor(R.color.hardinfo_text_left));
  	    leftPaint.setTextAlign(Paint.Align.LEFT);
  	    
        rightPaint =  new  Paint();
        rightPaint.setStrokeWidth(2);
        rightPaint.setAntiAlias(true);
        rightPaint.setColor(getResources().getColor(R.color.hardinfo_text_right));
        // With right alignment the x coordinate is where the text ends, so values end 20 px from
        // the right edge.
        rightPaint.setTextAlign(Paint.Align.RIGHT);
        
		// Initialize the background bitmap and its paint
	    background = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.background_hardinfoware);
	    bitmapPaint=new Paint();
	    bitmapPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewHeight = h;
		viewWidth = w;
		
		// Stretches to exactly w by h, ignoring aspect ratio, always from the decoded resource.
		background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.background_hardinfoware), w, h, true);
		
		// For a 390 px high view this gives 30, so rows fall at y = 60, 120, ... 360, leaving the
		// last 30 px below the final row.
		textSize = (int)(viewHeight/13);
	    leftPaint.setTextSize(textSize);
	    rightPaint.setTextSize(textSize);
		
	}


	@Override	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Drawn first so that all text lands on top of the background.
		canvas.drawBitmap(background, 0, 0, bitmapPaint);
		
		canvas.drawText(nameLabel, 20 , textSize*2, leftPaint);
		// Label and value of a row share one baseline, with the label at x = 20 and the value
		// ending at viewWidth - 20.
		canvas.drawText(sensorName, viewWidth-20 , textSize*2, rightPaint);
			
		canvas.drawText(vendorLabel, 20 , textSize*4, leftPaint);
		canvas.drawText(vendor, viewWidth-20 , textSize*4, rightPaint);
			
		canvas.drawText(versionLabel, 20 , textSize*6, leftPaint);
		// Numbers become text through string concatenation, using Java's default formatting for
		// int and float.
		canvas.drawText("" +version, viewWidth-20 , textSize*6, rightPaint);
			
		canvas.drawText(powerLabel, 20 , textSize*8, leftPaint);
		canvas.drawText(""+power, viewWidth-20 , textSize*8, rightPaint);
			
		canvas.drawText(maxRangeLabel, 20 , textSize*10, leftPaint);
		canvas.drawText(""+maximumRange, viewWidth-20 , textSize*10, rightPaint);
			
		canvas.drawText(resolutionLabel, 20 , textSize*12, leftPaint);
		canvas.drawText(""+resolution, viewWidth-20 , textSize*12, rightPaint);		
	}
	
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
			// A null sensor shows "..." for name and vendor and 0 for every numeric attribute.
			sensorName = "...";
  		    vendor ="...";
  		    version =0;
  		    power = 0;
  		    maximumRange = 0;
  		    resolution = 0;
		}
		
	    // Requests a redraw so onDraw picks up the new field values.
	    this.invalidate();
	}

}
