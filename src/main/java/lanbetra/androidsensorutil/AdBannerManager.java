package lanbetra.androidsensorutil;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvitor.adsdk.AdListener;
import com.calvitor.adsdk.DFAdView;

import lanbetra.androidsensorbox.R;

import java.lang.ref.WeakReference;

/**
 * Single shared manager that keeps one DFAdView and moves it into the current activity's
 * R.id.m_ad_banner container.
 */
public class AdBannerManager implements  View.OnClickListener {
	
	private RelativeLayout bannerContainer;
	public static String adUnitId = "YOUR_BANNER_AD_UNIT_ID";
    private static AdBannerManager instance = null;
    /**
     * Weak, so the static singleton does not keep a finished activity alive.
     */
    private static WeakReference<Activity> activityRef;
    
    private DFAdView adView = null;
	boolean loaded = false;
    private static final String tag = "a";
    private static String adId;

    
    private AdBannerManager(Activity activity, String adUnitId) {

		bindActivity(activity);
		setAdId(adUnitId);

	}

    /**
     * shared banner manager instance which refers to the current activity.
     *
     * @return banner manager instance.
     */
    public static AdBannerManager getInstance(final Activity activity) {
        return getInstance(activity, adUnitId);
    }

    /**
     * shared banner manager instance which refers to the current activity.
     *
     * @return banner manager instance.
     */
    public static AdBannerManager getInstance(final Activity activity, String adId) {
    	// Only the first call creates the manager; the first show() creates the ad view. Later
    	// calls just rebind the activity and ad ID.
    	if(instance == null){
	        instance = new AdBannerManager(activity, adId);
	        return instance;
    	}else {
	        bindActivity(activity);
	        setAdId(adId);
	        return instance;
    	}
    }


	private static void bindActivity(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * Null once the bound activity has been garbage-collected.
	 */
	private static Activity currentActivity() {
		return activityRef.get();
	}

	private static void setAdId(String adUnitId) {
		adId = adUnitId;
	}

	private void createAdView() {
		// Create an ad.
		if (adView == null) {
			// The application context, so the shared view holds no activity.
			adView = new DFAdView(currentActivity().getApplicationContext());
			adView.setBackgroundResource(R.color.whiteColor);
			adView.init( SharedState.appId, SharedState.appCode);
			adView.startRefresh();
			adView.setAdListener(new AdListener() {
				// ad loaded
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();

					// The load callback can arrive after show() has already run, so the ad is
					// pushed here. loaded lets later show() calls push it at once.
					pushAd();
					loaded = true;
				}

				@Override
				public void onAdClicked() {

				}

				// ad failed to load
				@Override
				public void onAdFailed(int errorCode) {
					loaded = false;

				}
			});
		}
	}


    /**
     * bind banner container from layout view.
     *
     * @return self
     */
    private AdBannerManager bindBanner(){
        findBannerContainer();
        return this;
    }

    private void findBannerContainer(){
    	bannerContainer = (RelativeLayout) currentActivity().findViewById(R.id.m_ad_banner);
    }


    /**
     * hide banner ad view.
     */
    private void hideBanner(){
    	if (bannerContainer != null)
    		bannerContainer.setVisibility(View.GONE);
    }

    /**
     * shows the banner ad, creating the ad view if needed.
     */
    public void show(){
    	Log.i("adview====", adView+"=====================");
    	if(adView == null)
    	{
    		// First show: the container is bound here, and the listener pushes the ad when loading
    		// finishes.
    		createAdView();
    		 bindBanner();
    	}else{
	    	// Later shows hide the old container and detach the ad view. Then, only if a load
	    	// succeeded, they push it into the current activity's container.
	    	hideBanner();
	    	detachAdView();
	    	if(loaded)
	    	{
	    		findBannerContainer();
	    		pushAd();
	    	}
    	}
    }
    
    private void detachAdView() {
    	
		// A view can have only one parent. Adding it to the new container while still attached
		// would throw IllegalStateException.
		ViewGroup parent = (ViewGroup)adView.getParent();
		
		if (parent != null) {
			parent.removeView(bannerContainer);
			parent.removeView(adView);
		}
	}
    
    /**
     * puts the ad view into the banner container.
     */
    private void pushAd(){
    	Log.i("pushCurrentAd=====", adView+"==============");
        if (adView != null){
            try{
            	 // Any exception here, including a null container, is ignored and the banner stays
            	 // as it was.
            	 bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            catch (Exception e){}
        }
    }


    @Override
	public void onClick(View v) {
    	if(bannerContainer != null)
    	{
    	}
	}
    


}
