/*
 * Callbacks that receive the URL of an ad's open, phone call or SMS request.
 */
package com.velrilix.adxlib.mraid;

public interface MraidNativeFeatureListener {
    void onOpenUrl(String url);

    void onTelRequested(String url);

    void onSmsRequested(String url);
}
