/*
 * Shows a full-screen interstitial ad from HTML passed in the launching Intent, along with an ad
 * badge and a native close button. onCreate reads the size and markup from the extras, finishes at
 * once when there is no markup, and otherwise builds the views in setupViews. The activity is both
 * listeners for its MRAIDView: links the ad opens become browser intents, tel and sms requests are
 * ignored, and the ad's own close only logs. Only the native close button finishes the activity
 * and reports the close to AdxAdManager.
 */
package com.velrilix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.velrilix.adxlib.AdxAdManager;
import com.velrilix.adxlib.R;
import com.velrilix.adxlib.util.DisplayUtils;
import com.velrilix.adxlib.util.Logger;
import com.velrilix.adxlib.mraid.MRAIDView;
import com.velrilix.adxlib.mraid.MraidListener;
import com.velrilix.adxlib.mraid.MraidNativeFeatureListener;

public class AdxInterstitialActivity extends FragmentActivity implements MraidNativeFeatureListener, MraidListener {
    /**
     * Width and height of the ad area, used directly as layout pixels with no density scaling.
     */
    private int adWidth;
    private int adHeight;
    private String html;

    private MRAIDView mraidView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.adx_interstitial);

        Intent intent = getIntent();
        // If the launcher omits the extras, the ad area falls back to 320 by 480 pixels.
        adWidth = intent.getIntExtra("ADXWITH", 320);
        adHeight = intent.getIntExtra("ADXHEIGHT", 480);
        html = intent.getStringExtra("ADXHTML");

        // A null or empty HTML extra gives nothing to render, so the activity closes before any
        // views are built.
        if (TextUtils.isEmpty(html)) {
            finish();
            return;
        }

        setupViews();
    }

    private void setupViews() {
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Passing this activity satisfies MRAIDView's need for an Activity context, and it also
        // makes the activity receive both the ready/closed and the open-url callbacks.
        mraidView = new MRAIDView(this, "", html, this, this);
        content.addView(mraidView, params);

        ImageView adTag = new ImageView(this);
        adTag.setImageResource(R.drawable.ic_ad_banner);
        adTag.setScaleType(ImageView.ScaleType.FIT_XY);

        float density = DisplayUtils.getDensity(this);
        // The badge is 28 dp square: at density 3.0 that is 84 by 84 pixels, in the top-left
        // corner of the content layout.
        int tagHeight = (int) (28 * density);
        int tagWidth = tagHeight;
        RelativeLayout.LayoutParams tagLp = new RelativeLayout.LayoutParams(tagWidth, tagHeight);
        tagLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        content.addView(adTag, tagLp);


        ImageView close = new ImageView(this);
        close.setImageResource(R.drawable.ic_close);
        close.setScaleType(ImageView.ScaleType.FIT_XY);

        // A 32 dp button inset 8 dp from the top and right: at density 2.0 that is 64 pixels with
        // a 16 pixel margin.
        int closeSize = (int) (32 * density);
        int margin = (int) (8 * density);

        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(closeSize, closeSize);
        clp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clp.setMargins(0, margin, margin, 0);
        content.addView(close, clp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager is notified after finish() is requested, so its onClose runs while
                // this activity is already finishing.
                finish();
                AdxAdManager.getInstance(AdxInterstitialActivity.this).onClose();
            }
        });
    }

    @Override
    public void onOpenUrl(final String url) {
        //execute webView's url.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the intent to be resolved only by the
            // ACTION_VIEW data and the BROWSABLE category.
            intent.setComponent(null);
            intent.setSelector(null);
            // Failures such as no app being able to handle the URI are swallowed, so a bad link
            // does nothing.
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onTelRequested(String s) {

    }

    @Override
    public void onSmsRequested(String s) {

    }

    @Override
    public void onMraidViewClosed(MRAIDView view) {
        // The ad's own close only logs here and leaves the interstitial on screen.
        Logger.log("MRAIDView;mraidViewClose");
    }

    @Override
    public void onMraidViewReady(MRAIDView view) {

    }
}
