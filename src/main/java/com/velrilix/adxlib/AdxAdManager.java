/*
 * A lazily created singleton whose close callback only writes a debug line under the Adx log tag.
 */
package com.velrilix.adxlib;

import android.content.Context;

import com.velrilix.adxlib.util.Logger;

/**
 * Shared ADX ad manager; the interstitial tells it when the user closes the ad.
 */
public class AdxAdManager {
    private static AdxAdManager instance;

    private AdxAdManager() {
    }

    /**
     * The context is neither kept nor used; every caller gets the same instance.
     */
    public static synchronized AdxAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdxAdManager();
        }
        return instance;
    }

    public void onClose() {
        Logger.log("AdxAdManager;interstitial closed");
    }
}
