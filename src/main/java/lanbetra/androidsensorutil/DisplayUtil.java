/*
 * Reads the screen width in pixels and sets a view's layout size.
 */
package lanbetra.androidsensorutil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size helpers for scaling layouts drawn against a 720 px wide reference.
 */
public class DisplayUtil {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen width in pixels, as a float for scale arithmetic. */
    public static float getScaleFactor(Context context) {
        return getScreenWidth(context);
    }

    public static void setViewSize(View view, float width, float height) {
        // The view must already have layout params, for example from inflation, because they are
        // changed in place and set back.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Casting truncates, so 99.9 becomes 99.
        params.width = (int) width;
        params.height = (int) height;
        view.setLayoutParams(params);
    }
}
