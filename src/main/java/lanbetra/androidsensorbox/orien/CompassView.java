/*
 * An ImageView with only the two-argument constructor, which XML inflation calls, so it can be
 * named in a layout.
 */
package lanbetra.androidsensorbox.orien;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The compass needle; SensorOrienActivity turns it with rotate animations.
 */
public class CompassView extends ImageView {
    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
