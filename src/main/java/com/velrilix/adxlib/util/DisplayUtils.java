/*
 * Reads the display density, the factor from dp to pixels, from the context's resources.
 */
package com.velrilix.adxlib.util;

import android.content.Context;

public class DisplayUtils {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
