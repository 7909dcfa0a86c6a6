package lanbetra.androidsensorbox.tempe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lanbetra.androidsensorbox.R;

/**
 * Draws a thermometer laid out in a 257 x 520 design space, scaled uniformly and centred in the
 * view. setData takes a level where 0 is at the bulb and each unit is 4 design pixels of fill.
 */
public class TempeView extends View { // Custom view class for the thermometer display
    Bitmap spareBitmap = null; // Unused spare bitmap placeholder
    Bitmap frameBitmap = null; // Thermometer frame background bitmap
    Bitmap[] levelBitmaps = new Bitmap[3]; // Colored fill bitmaps for low, mid, and high temperature levels
    Bitmap[] ballBitmaps = new Bitmap[3]; // Colored bulb/ball bitmaps for the thermometer bottom
    Bitmap highlightBitmap = null; // Highlight overlay bitmap
    Bitmap thermometerBitmap = null; // Base thermometer graphic bitmap
    private int viewWidth = 0; // Measured view width in pixels
    private int viewHeight = 0; // Measured view height in pixels
    private float scaleX = 0; // Horizontal scale factor from design to screen
    private float scaleY = 0; // Vertical scale factor from design to screen
    private int offsetX = 0; // Horizontal pixel offset for centering the drawing
    private int offsetY = 0; // Vertical pixel offset for centering the drawing
    private float pixelsPerDegree = 0; // Number of pixels representing one degree of temperature
    private int thermometerX; // X coordinate of the thermometer graphic
    private int thermometerY; // Y coordinate of the thermometer graphic
    private int ballX; // X coordinate of the thermometer bulb
    private int ballY; // Y coordinate of the thermometer bulb
    private float temperatureLevel; // Current temperature value to display
    private Paint linePaint = null; // Paint created on each draw, not used for drawing
    private Paint celsiusPaint; // Paint for Celsius label text
    private int labelTextSize = 0; // Pixel size for temperature unit labels
    private Paint fahrenheitPaint; // Paint for Fahrenheit label text
    private Paint scaleLeftPaint; // Paint for left-side Celsius scale numbers
    private Paint scaleRightPaint; // Paint for right-side Fahrenheit scale numbers
    private int scaleTextSize = 0; // Pixel size for scale text

    /**
     * Every design coordinate below (78, 90, 400, 95, 175 and so on) is in this 257 x 520 space
     * and is multiplied by scaleX or scaleY.
     */
    private float designWidth = 257; // Design-time width of the thermometer layout
    private float designHeight = 520; // Design-time height of the thermometer layout

    public TempeView(Context context, AttributeSet attrs) { // Constructor called by Android inflater
        super(context, attrs);

    }

    /**
     * All bitmaps and paints are created here, so onDraw depends on a size change having happened
     * first. Each size change decodes and rescales every bitmap again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) { // Called when the view size changes
        super.onSizeChanged(w, h, oldW, oldH);
        this.viewWidth = w; // Store new view width
        this.viewHeight = h; // Store new view height
        // Example: a 514 x 1300 view gives scaleX 2 and scaleY 2.5. Both become 2, so offsetX is 0
        // and offsetY is (1300 - 1040) / 2 = 130.
        this.scaleX = viewWidth / designWidth; // Compute horizontal scale based on design width
        this.scaleY = viewHeight / designHeight; // Compute vertical scale based on design height

        // Choose uniform scaling to preserve the aspect ratio
        if (this.scaleX < scaleY) {
            scaleY = scaleX; // Use the smaller scale to maintain aspect ratio
        } else {
            scaleX = scaleY; // Use the smaller scale to maintain aspect ratio
        }

        this.offsetX = (int) ((w - designWidth * scaleX) / 2); // Horizontal offset to center content
        this.offsetY = (int) ((h - designHeight * scaleY) / 2); // Vertical offset to center content
        this.thermometerX = (int) (offsetX + scaleX * 78);
        this.thermometerY = (int) (offsetY + scaleY * 90);

        this.ballX = (int) (offsetX + scaleX * 78);
        // Fills are drawn upward from this point. A fill's top edge is ballY minus its height.
        this.ballY = (int) (offsetY + scaleY * 400);// temperature = 0 on Y

        // Equals 4 design pixels per level unit. At scaleY 2, level 35 gives a fill 280 px tall.
        this.pixelsPerDegree = scaleY * 8f * 0.5f; // Calculate pixels per temperature degree unit

        frameBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.tempe_frame); // Load thermometer frame background bitmap
        frameBitmap = Bitmap.createScaledBitmap(frameBitmap,
                (int) (257f * scaleX), (int) (520f * scaleY), true); // Scale frame bitmap to fit view

        highlightBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.thermo_highlight); // Load thermometer highlight overlay bitmap
        highlightBitmap = Bitmap.createScaledBitmap(highlightBitmap,
                (int) (99f * scaleX), (int) (282f * scaleY), true); // Scale highlight bitmap to fit view

        thermometerBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.thermometer); // Load base thermometer bitmap
        thermometerBitmap = Bitmap.createScaledBitmap(
                thermometerBitmap, (int) (101f * scaleX),
                (int) (379f * scaleY), true); // Scale thermometer bitmap to fit view

        levelBitmaps[0] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.thermo_green_num); // Load green low-level fill bitmap
        levelBitmaps[0] = Bitmap.createScaledBitmap(levelBitmaps[0],
                (int) (101f * scaleX), (int) (105f * scaleY), true); // Scale green fill bitmap

        levelBitmaps[1] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.thermo_blue_num); // Load blue mid-level fill bitmap
        levelBitmaps[1] = Bitmap.createScaledBitmap(levelBitmaps[1],
                (int) (101f * scaleX), (int) (175f * scaleY), true); // Scale blue fill bitmap

        levelBitmaps[2] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.thermo_red_num); // Load red high-level fill bitmap
        levelBitmaps[2] = Bitmap.createScaledBitmap(levelBitmaps[2],
                (int) (101f * scaleX), (int) (248f * scaleY), true); // Scale red fill bitmap

        ballBitmaps[0] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.thermo_green_ball); // Load green bulb bitmap
        ballBitmaps[0] = Bitmap.createScaledBitmap(ballBitmaps[0],
                (int) (101f * scaleX), (int) (68f * scaleY), true); // Scale green bulb bitmap

        ballBitmaps[1] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.thermo_blue_ball); // Load blue bulb bitmap
        ballBitmaps[1] = Bitmap.createScaledBitmap(ballBitmaps[1],
                (int) (101f * scaleX), (int) (68f * scaleY), true); // Scale blue bulb bitmap

        ballBitmaps[2] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.thermo_red_ball); // Load red bulb bitmap
        ballBitmaps[2] = Bitmap.createScaledBitmap(ballBitmaps[2],
                (int) (101f * scaleX), (int) (68f * scaleY), true); // Scale red bulb bitmap

        // Text sizes follow the view height, not the scaled content. A 1300 px tall view gives 52
        // px labels and 39 px scale numbers.
        labelTextSize = (int) (viewHeight * 0.04f); // Calculate label text size based on view height
        celsiusPaint = new Paint();
        celsiusPaint.setAntiAlias(true);
        celsiusPaint.setTextSize(labelTextSize);
        celsiusPaint.setStrokeWidth(2);
        celsiusPaint
                .setColor(this.getResources().getColor(
                        R.color.hardinfo_text_left));
        // Right-aligned, so the x passed to drawText is where the "°C" label ends.
        celsiusPaint.setTextAlign(Paint.Align.RIGHT);

        fahrenheitPaint = new Paint();
        fahrenheitPaint.setAntiAlias(true);
        fahrenheitPaint.setTextSize(labelTextSize);
        fahrenheitPaint.setStrokeWidth(2);
        fahrenheitPaint
                .setColor(this.getResources().getColor(
                        R.color.hardinfo_text_left));
        // Left-aligned, so the "°F" label starts at its x.
        fahrenheitPaint.setTextAlign(Paint.Align.LEFT);

        scaleTextSize = (int) (viewHeight * 0.03f); // Calculate scale text size based on view height

        scaleLeftPaint = new Paint();
        scaleLeftPaint.setAntiAlias(true);
        scaleLeftPaint.setTextSize(scaleTextSize);
        scaleLeftPaint.setStrokeWidth(2);
        scaleLeftPaint
                .setColor(this.getResources().getColor(
                        R.color.hardinfo_text_left));
        scaleLeftPaint.setTextAlign(Paint.Align.RIGHT);

        scaleRightPaint = new Paint();
        scaleRightPaint.setAntiAlias(true);
        scaleRightPaint.setTextSize(scaleTextSize);
        scaleRightPaint.setStrokeWidth(2);
        scaleRightPaint
                .setColor(this.getResources().getColor(
                        R.color.hardinfo_text_left));
        scaleRightPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Sets the current temperature value and triggers a redraw on the UI
     * thread.
     *
     * @param temperature the temperature to display
     */
    public void setData(float temperature) { // Update the displayed temperature and redraw
        this.temperatureLevel = temperature; // Store the new temperature value
        // postInvalidate may be called from any thread. The redraw happens later on the UI thread.
        postInvalidate(); // Trigger a redraw from any thread
    }

    @Override
    protected void onDraw(Canvas canvas) { // Draw the thermometer and temperature label onto the canvas
        super.onDraw(canvas); // Call super to ensure default drawing behavior is preserved
        linePaint = new Paint(); // Create a new paint object for line drawing
        linePaint.setColor(Color.RED); // Set line color to red
        linePaint.setStrokeWidth(2); // Set line stroke width to 2 pixels
        canvas.drawBitmap(frameBitmap, offsetX, offsetY, null); // Draw the background frame
        canvas.drawBitmap(thermometerBitmap, thermometerX, thermometerY, null); // Draw the thermometer body

        canvas.drawText("°C", (int) (offsetX + scaleX * 58) + labelTextSize,
                (int) (offsetY + scaleY * 57) + labelTextSize, celsiusPaint); // Draw Celsius unit label

        canvas.drawText("°F", (int) (offsetX + scaleX * 175),
                (int) (offsetY + scaleY * 57) + labelTextSize, fahrenheitPaint); // Draw Fahrenheit unit label

        // Nine Celsius labels, from 70 down to -10, sit one interval apart starting at design y
        // 95. The last one lands at 95 + 8 × 37.6 ≈ 396, just above ballY at 400. drawText's y is
        // the baseline, so adding half the text size lowers each label to sit roughly centred on
        // its tick.
        int interval = (int) (scaleY * 37.6f); // Pixel distance between scale marks

        // Draw Left Temperature Scale (Celsius): 70-60-50-40-30-20-10-0--10 (Interval 10)
        canvas.drawText("70 ", (int) (offsetX + scaleX * 86),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f,
                scaleLeftPaint);
        canvas.drawText("60 ", (int) (offsetX + scaleX * 86),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 1,
                scaleLeftPaint);
        canvas.drawText("50 ", (int) (offsetX + scaleX * 86),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 2,
                scaleLeftPaint);
        canvas.drawText("40 ", (int) (offsetX + scaleX * 86),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 3,
                scaleLeftPaint);
        canvas.drawText("30 ", (int) (offsetX + scaleX * 86),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 4,
                scaleLeftPaint);
        canvas.drawText("20 ", (int) (offsetX + scaleX * 86),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 5,
                scaleLeftPaint);
        canvas.drawText("10 ", (int) (offsetX + scaleX * 86),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 6,
                scaleLeftPaint);
        canvas.drawText("0 ", (int) (offsetX + scaleX * 86),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 7,
                scaleLeftPaint);
        canvas.drawText("-10 ", (int) (offsetX + scaleX * 86),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 8,
                scaleLeftPaint);

        // Draw Right Temperature Scale (Fahrenheit): 158-140-122-104-86-68-50-32-14 (Interval 18)
        canvas.drawText("158", (int) (offsetX + scaleX * 175),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f,
                scaleRightPaint);
        // Each Fahrenheit label is the Celsius label at the same height, converted with F = C ×
        // 9/5 + 32. For example, 70 → 158, 0 → 32 and -10 → 14.
        canvas.drawText("140", (int) (offsetX + scaleX * 175),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 1,
                scaleRightPaint);
        canvas.drawText("122", (int) (offsetX + scaleX * 175),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 2,
                scaleRightPaint);
        canvas.drawText("104", (int) (offsetX + scaleX * 175),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 3,
                scaleRightPaint);
        canvas.drawText("86", (int) (offsetX + scaleX * 175),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 4,
                scaleRightPaint);
        canvas.drawText("68", (int) (offsetX + scaleX * 175),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 5,
                scaleRightPaint);
        canvas.drawText("50", (int) (offsetX + scaleX * 175),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 6,
                scaleRightPaint);
        canvas.drawText("32", (int) (offsetX + scaleX * 175),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 7,
                scaleRightPaint);
        canvas.drawText("14", (int) (offsetX + scaleX * 175),
                (int) (offsetY + scaleY * 95) + scaleTextSize * 0.5f + interval * 8,
                scaleRightPaint);

        // Draw the thermometer fill and bulb based on the current temperature range
        if (temperatureLevel <= 0) { // Temperature at or below the scale bottom: draw only the green bulb
            // This chain sets the bands by level: below 30 green, 30 up to 50 blue, 50 up to 70
            // red, and 70 or more capped. With the activity's +10 shift these are below 20 °C,
            // 20–40 °C, 40–60 °C and 60 °C or more. At or below 0, only the bulb is drawn.
            canvas.drawBitmap(ballBitmaps[0], ballX, ballY, null);
        } else if (temperatureLevel < 30 && temperatureLevel > 0) { // Temperature is between 0 and 30: draw green fill and bulb
            int v = Math.max(1, (int) (pixelsPerDegree * temperatureLevel)); // Fill height in pixels, at least one
            // The fill bitmap is rescaled on every draw to exactly v pixels tall, stretching the
            // whole image. Only its width from onSizeChanged carries over.
            canvas.drawBitmap(Bitmap.createScaledBitmap(levelBitmaps[0],
                    levelBitmaps[0].getWidth(), v, true), ballX, (ballY - v),
                    null);
            canvas.drawBitmap(ballBitmaps[0], ballX, ballY, null);
        } else if (temperatureLevel >= 30 && temperatureLevel < 50) { // Temperature is in the mid range: draw blue fill and bulb
            int v = (int) (pixelsPerDegree * temperatureLevel); // Calculate fill height in pixels
            System.out.println(v); // debug: log fill height
            canvas.drawBitmap(Bitmap.createScaledBitmap(levelBitmaps[1],
                    levelBitmaps[1].getWidth(), v, true), ballX, (ballY - v),
                    null);
            canvas.drawBitmap(ballBitmaps[1], ballX, ballY, null);
        } else if (temperatureLevel >= 50 && temperatureLevel < 70) { // Temperature is in the high range: draw red fill and bulb
            int v = (int) (pixelsPerDegree * temperatureLevel); // Calculate fill height in pixels
            canvas.drawBitmap(Bitmap.createScaledBitmap(levelBitmaps[2],
                    levelBitmaps[2].getWidth(), v, true), ballX, (ballY - v),
                    null);
            canvas.drawBitmap(ballBitmaps[2], ballX, ballY, null);
        } else { // Temperature is 70 or more: cap display at 70 and draw full red fill
            // This overwrites the stored level, so it stays at 70 until the next setData call.
            temperatureLevel = 70f; // Cap temperature display at 70 degrees
            int v = (int) (pixelsPerDegree * temperatureLevel); // Calculate fill height for maximum temperature
            canvas.drawBitmap(Bitmap.createScaledBitmap(levelBitmaps[2],
                    levelBitmaps[2].getWidth(), v, true), ballX, (ballY - v),
                    null);
            canvas.drawBitmap(ballBitmaps[2], ballX, ballY, null);
        }
    }

}
