package lanbetra.androidsensorbox.memory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists each memory entry on its own line, with the key left-aligned at x=20 and the value
 * right-aligned 20 px from the right edge.
 */
public class CollapseMemoryInfoView extends View {	
	private float width,height;
	/** 
	 * Height of each data line.
	 */
	private int lineSpacing;    
	private Paint keyPaint;
	private Paint valuePaint;
	HashMap<String, String> memoryData;
	/** 
	 * Parent activity. 
	 */
	private Context context;
	
	/** 
	 * Collapse mode ctor.
	 */
	public CollapseMemoryInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		lineSpacing = 0;
		
		keyPaint = null;
		valuePaint = null;
		
		keyPaint = new Paint();
		keyPaint.setStrokeWidth(2);
		keyPaint.setAntiAlias(true);
		keyPaint.setColor(getResources().getColor(R.color.whiteColor));
		keyPaint.setTextAlign(Paint.Align.LEFT);
		
		valuePaint = new Paint();
		valuePaint.setStrokeWidth(2);
    	valuePaint.setAntiAlias(true);
    	valuePaint.setColor(getResources().getColor(R.color.whiteColor));
    	valuePaint.setTextAlign(Paint.Align.RIGHT);
	}

	/* 
	 * This is called during layout when the size of this view has changed.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		height = h;
		width = w;
	}
	
	/* 
	 * Render this data view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		
		// Compute line spacing and set text size
		lineSpacing = (int)(height / (memoryData.size() + 1));
		// Text size equals the line height. For example, height 300 with 5 entries gives 300/6 =
		// 50 px.
		keyPaint.setTextSize(lineSpacing);
		valuePaint.setTextSize(lineSpacing);
		
		// Draw in collapsed mode: key on the left, value on the right of the same line
		int i = 0;
		// Lines follow HashMap iteration order, which is not the order the entries were inserted.
		for (Map.Entry<String, String> entry: memoryData.entrySet()) {
			String k = entry.getKey();
			String v = entry.getValue();
			// Steps of 1 put baselines at 1, 2, 3… times lineSpacing, so entry n sits at
			// n*lineSpacing and the last one fits in the n+1 lines of the height.
			i += 1;
			canvas.drawText(k, 20, lineSpacing*i, keyPaint);
			canvas.drawText(v, width - 20, lineSpacing*i, valuePaint);
		}
	}
	
	/** 
	 * Set new memory values
	 * @param v memory info entries, name to value
	 */
	public void setMemoryData(HashMap<String, String> v) {    			
		// Keeps the caller's map itself, so later changes to it show on the next draw.
		memoryData = v;
		invalidate();
	}
	
}
