/*
 * Image view that reports each finger lift to its listener, whatever path the touch took, so a tap
 * toggles just as a slide does; down and move positions are stored in fields as the gesture goes.
 */
package lanbetra.androidsensorbox.flash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class SlideImageView extends AppCompatImageView {

    private OnSlideListener slideListener;

    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    public interface OnSlideListener {
        void onSlideEnd();
    }

    public SlideImageView(Context context) {
        super(context);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be set before the first touch ends, because ACTION_UP calls the listener without a null
     * check.
     */
    public void setOnSlideListener(OnSlideListener listener) {
        this.slideListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                moveX = event.getX();
                moveY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                slideListener.onSlideEnd();
                break;
            }
        }
        // Returning true for every action, ACTION_DOWN included, claims the gesture so its move
        // and up events keep coming to this view.
        return true;
    }
}
