/*
 * Keeps one process-wide ad banner view and moves it between activities. The first getInstance
 * call builds the singleton, which creates the view, starts loading it and binds the current
 * activity's m_ad_banner container. Later calls only swap the weakly held activity and the stored
 * id. Callers then call pull, which detaches the view from the old container and, once an ad has
 * loaded, reattaches it to the new activity's container. destroy releases the view, and the next
 * pull rebuilds it.
 */
package lanbetra.androidsensorutil;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import lanbetra.androidsensorbox.R;
import lanbetra.utils.adsdk.AdListener;
import lanbetra.utils.adsdk.DFAdView;

import java.lang.ref.WeakReference;

public class Advertisement implements View.OnClickListener {
    public static String adID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Weak so the static singleton does not keep an activity alive; every method that reaches
     * getActivity needs the activity last passed to getInstance to still be reachable.
     */
    private static WeakReference<Activity> activity_wr;
    private static String admobAdId;
    private static Advertisement instance;
    private static final String TAG = Advertisement.class.getSimpleName();
    private RelativeLayout adLayout = null;
    private DFAdView adView = null;
    /**
     * Set by the load callbacks; pull rebinds adLayout only while this is true, otherwise adLayout
     * keeps pointing at the previous container.
     */
    boolean isShow = false;

    private Advertisement(Activity act, String inhouseAdId) {
        setActivity(act);
        setAdmobAdId(inhouseAdId);
        initAdView();
        push();
    }

    public static Advertisement getInstance(Activity act) {
        return getInstance(act, adID);
    }

    /**
     * Only the first call constructs; afterwards act and inhouseAdId replace the stored values,
     * but nothing is rebound until pull runs.
     */
    public static Advertisement getInstance(Activity act, String inhouseAdId) {
        if (instance == null) {
            instance = new Advertisement(act, inhouseAdId);
        } else {
            setActivity(act);
            setAdmobAdId(inhouseAdId);
        }
        return instance;
    }

    private static void setActivity(Activity act) {
        activity_wr = new WeakReference<>(act);
    }

    private static Activity getActivity() {
        return activity_wr.get();
    }

    private static void setAdmobAdId(String id) {
        admobAdId = id;
    }

    private static String getAdmobAdId() {
        return admobAdId;
    }

    /**
     * The null check keeps repeated calls from stacking a second view; a new view is built only
     * after destroyAdView has cleared the field.
     */
    private void initAdView() {
        if (this.adView == null) {
            // The application context, so the shared view holds no activity.
            this.adView = new DFAdView(getActivity().getApplicationContext());
            this.adView.setBackgroundResource(R.color.whiteColor);
            this.adView.setAppSlotId(GlobalVariable.appId, GlobalVariable.slotId);
            this.adView.loadAd();
            this.adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // adLayout is the one bound when the view was built or by the last pull.
                    Advertisement.this.pushCurrentAd();
                    Advertisement.this.isShow = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Advertisement.this.isShow = false;
                }

                @Override
                public void onAdClicked() {
                }
            });
        }
    }

    private Advertisement push() {
        pushCurrentLayout();
        return this;
    }

    /**
     * Reads the container from whichever activity is current; the cast expects m_ad_banner to be a
     * RelativeLayout, and a layout without that id leaves adLayout null.
     */
    private void pushCurrentLayout() {
        this.adLayout = (RelativeLayout) getActivity().findViewById(R.id.m_ad_banner);
    }

    private FrameLayout getAdLayout() {
        FrameLayout tempAdLayout = new FrameLayout(getActivity());
        tempAdLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tempAdLayout;
    }

    private void pullPreviousLayout() {
        if (this.adLayout != null) {
            this.adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Call after getInstance for each newly shown activity. Hiding and detaching come before the
     * reattach because a view that still has a parent cannot be added to another container.
     */
    public void pull() {
        Log.i("adview====", this.adView + "=====================");
        if (this.adView == null) {
            initAdView();
            push();
            return;
        }
        pullPreviousLayout();
        pullPreviousAd();
        if (this.isShow) {
            pushCurrentLayout();
            pushCurrentAd();
        }
    }

    /**
     * The view's parent is the container it was last added to; removing it there frees the view
     * for addView in pushCurrentAd.
     */
    private void pullPreviousAd() {
        ViewGroup parent = (ViewGroup) this.adView.getParent();
        if (parent != null) {
            parent.removeView(this.adLayout);
            parent.removeView(this.adView);
        }
    }

    /**
     * Clears the container first so only this view is in it. Any exception, such as from a null
     * adLayout or a view still attached elsewhere, is swallowed and the banner stays as it was.
     */
    private void pushCurrentAd() {
        Log.i("pushCurrentAd=====", this.adView + "==============");
        if (this.adView != null) {
            try {
                this.adLayout.removeAllViews();
                this.adLayout.setVisibility(View.VISIBLE);
                this.adLayout.addView(this.adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns this for chaining; afterwards pull sees a null view and builds and loads a new one.
     */
    public Advertisement destroy() {
        destroyAdView();
        return this;
    }

    private void destroyAdView() {
        if (this.adView != null) {
            try {
                this.adView.destroy();
            } catch (Exception e) {
            }
            this.adView = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.adLayout) {
        }
    }
}
