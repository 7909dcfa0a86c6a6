/*
 * A layout that loads one banner ad for a configured cid and renders its HTML creative in an
 * MRAIDView. loadAd sends the request through the given AdRequester, moves each result onto the
 * main thread, and reports it to the optional AdxAdListener. showAd swaps in a new MRAIDView sized
 * from the creative and adds an ad badge. When the creative closes itself, onMraidViewClosed
 * empties and hides the banner. setCid, and the listener setters if they are wanted, must be
 * called before loadAd.
 */
package com.velrilix.adxlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrilix.adxlib.network.AdRequester;
import com.velrilix.adxlib.network.AdResponseCallback;
import com.velrilix.adxlib.model.AdResponse;
import com.velrilix.adxlib.util.DisplayUtils;
import com.velrilix.adxlib.util.Logger;
import com.velrilix.adxlib.mraid.MRAIDView;
import com.velrilix.adxlib.mraid.MraidListener;
import com.velrilix.adxlib.mraid.MraidNativeFeatureListener;

public class AdxBannerView extends RelativeLayout implements MraidListener {
    /**
     * Ad slot id sent with every request; loadAd refuses to run while it is null or empty.
     */
    private String cid;
    private MRAIDView mraidView;
    private AdxAdListener adListener;
    /**
     * Passed to each new MRAIDView for open, tel and sms requests from the creative; when it is
     * null, those requests are dropped.
     */
    private MraidNativeFeatureListener mraidListener;

    public void loadAd(AdRequester requester) {
        // Without a cid no request is sent, and the only signal is onAdFailed with "no cid(-1)",
        // if a listener is set.
        if (TextUtils.isEmpty(cid)) {
            if (adListener != null) {
                adListener.onAdFailed("no cid(-1)");
            }

            return;
        }

        String href = "https://req.adserver.example/sspbidder?cid=" + cid + "&ss=1&xrw=" + getContext().getPackageName();
        requester.request(href, new AdResponseCallback() {
            @Override
            public void onAdResponse(final AdResponse adResponse) {
                // The callback may come on any thread, so the view changes and listener calls are
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        boolean shown = showAd(adResponse);

                        // When an ad is shown, the listener gets onAdShown from inside showAd and
                        // then onAdLoaded here.
                        if (adListener != null) {
                            if (shown) {
                                adListener.onAdLoaded();
                            } else {
                                adListener.onAdFailed("no ad");
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final String message) {
                // The listener is checked when the error arrives; if none is set then, nothing is
                // posted.
                if (adListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            adListener.onAdFailed(message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Renders the first creative of the first ad and returns true. It returns false, leaving the
     * current content untouched, when there are no ads or the first ad has no creatives.
     */
    private boolean showAd(AdResponse adResponse) {
        if (adResponse.getAds() != null && adResponse.getAds().size() > 0) {
            AdResponse.AdResponseAd ad = (AdResponse.AdResponseAd) adResponse.getAds().get(0);

            if (ad.getCreatives() != null && ad.getCreatives().size() > 0) {
                AdResponse.AdResponseAd.AdCreative creative = (AdResponse.AdResponseAd.AdCreative) ad.getCreatives().get(0);

                float density = DisplayUtils.getDensity(getContext());

                // Sizes default to 320 by 480 dp, and each dimension the creative supplies
                // replaces its default on its own.
                Integer width = 320;
                Integer height = 480;
                int tagWidth = (int) (28 * density);
                int tagHeight = tagWidth;

                if (creative.getWidth() != null) {
                    width = creative.getWidth();
                }

                if (creative.getHeight() != null) {
                    height = creative.getHeight();
                }


                // Dp values become pixels, truncated: a 300 by 250 creative at density 1.5 becomes
                // 450 by 375 pixels.
                width = (int) (width * density);
                height = (int) (height * density);
                String html = creative.getHtml();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // The new view is built before the old one is removed, and the old WebView is
                // destroyed only after it has left the layout.
                MRAIDView previousView = mraidView;
                mraidView = new MRAIDView(getContext(), "", html, this, mraidListener);
                removeAllViews();
                if (previousView != null) {
                    previousView.destroy();
                }
                addView(mraidView, params);

                final ImageView adTag = new ImageView(getContext());
                adTag.setImageResource(R.drawable.ic_ad_banner);
                adTag.setScaleType(ImageView.ScaleType.FIT_XY);

                // The badge is 28 dp square in the top-left corner and is drawn over the ad,
                // because it is added after it.
                RelativeLayout.LayoutParams tagLp = new RelativeLayout.LayoutParams(tagWidth, tagHeight);
                tagLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tagLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                addView(adTag, tagLp);
                // Makes the banner visible again after an earlier onMraidViewClosed set it to
                // GONE.
                setVisibility(VISIBLE);
                if (adListener != null) {
                    adListener.onAdShown();
                }
                return true;
            }
        }
        return false;
    }

    public AdxBannerView(Context context) {
        super(context);
    }

    public AdxBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdxBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMraidViewReady(MRAIDView view) {

    }

    @Override
    public void onMraidViewClosed(MRAIDView view) {
        Logger.log("MRAIDView;mraidViewClose");
        // Clears the creative and the badge and releases the WebView. The field is nulled so that
        // a later showAd has no previous view to destroy twice.
        removeAllViews();
        view.destroy();
        mraidView = null;
        setVisibility(GONE);
    }

    public void setAdxAdListener(AdxAdListener adListener) {
        this.adListener = adListener;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setMraidNativeFeatureListener(MraidNativeFeatureListener mraidListener) {
        this.mraidListener = mraidListener;
    }
}
