/*
 * Callbacks for when an MRAIDView is ready and when it is closed.
 */
package com.velrilix.adxlib.mraid;

public interface MraidListener {
    void onMraidViewReady(MRAIDView view);

    void onMraidViewClosed(MRAIDView view);
}
