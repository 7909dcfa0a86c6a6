/*
 * Gives the app's screens a shared way to put a banner ad into their layout. loadBannerAd must run
 * after setContentView, because it looks up R.id.m_ad_banner in the current layout.
 */
package util.ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import lanbetra.androidsensorbox.R;

/**
 * The activity every sensor screen extends: it puts a banner ad into the layout's
 * R.id.m_ad_banner.
 */
public class BaseTrackActivity extends Activity {

    protected AdView adView;

    /**
     * Adds the banner to R.id.m_ad_banner and loads it; the listener hears when it has loaded.
     */
    protected void loadBannerAd(AdListener listener) {
        // Each call adds another view to the container, and the field keeps only the newest one.
        adView = new AdView(this);
        adView.setAdListener(listener);
        ((ViewGroup) findViewById(R.id.m_ad_banner)).addView(adView);
        adView.loadAd();
    }
}
