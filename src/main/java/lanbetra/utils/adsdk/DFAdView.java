package lanbetra.utils.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import lanbetra.utils.adapi.AdData;
import lanbetra.utils.b.e;
import lanbetra.utils.d.f;
import lanbetra.utils.d.g;
import lanbetra.utils.d.o;
import lanbetra.utils.e.m;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Displays native ads in an application.
 * The ad is loaded and refreshed by this view itself.
 */
public class DFAdView extends FrameLayout {

    /**
     * Ad views are built and swapped through this handler, so UI changes run on the main thread.
     */
    static Handler mainHandler = new Handler(
            Looper.getMainLooper());

    /** The listener that receives load, failure and click callbacks. */
    AdListener adListener;
    /**
     * Error code reported when no ad could be loaded.
     */
    public static final int ERROR_LOAD_NO_AD = 1;
    /**
     * Whether the ad is refreshed periodically by a timer.
     */
    private boolean autoPlay = true;
    /**
     * The ad will refreshed every timeInterval seconds.<br>
     * Must larger than 30.
     */
    private int timeInterval = 60;

    /**
     * This stays null until setAppSlotId is called, and loadAd refuses to start while it is null.
     */
    g adsManager;
    AdData mAdData;
    Context mContext;

    public DFAdView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * This only stops the timer. A refresh message already queued is still handled.
     */
    public void destroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Any earlier ad view is removed first, so at most one ad is shown.
     */
    public void flushAdView(f adView) {
        removeAllViews();
        addView(adView);
    }

    /**
     * Get the AdListener
     *
     * @return the AdListener
     */
    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Get the refresh time interval
     *
     * @return the timeInterval
     */
    public int getTimeInterval() {
        return timeInterval;
    }

    /**
     * Is autoPlay on
     *
     * @return whether the ad is refreshed periodically
     */
    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Begin to load ad
     */
    public void loadAd() {
        if (adsManager == null) {
            m.c("AppId,SlotId not set!!!Please Check!");
        } else {
            if (isAutoPlay()) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                // A cancelled Timer cannot be reused. Cancelling and recreating it keeps a single
                // refresh schedule per view.
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = REFRESH_AD_MSG;
                        refreshAdHandler.sendMessage(msg);
                    }
                }, 0, getTimeInterval() * 1000);
            } else {
                Message msg = new Message();
                msg.what = REFRESH_AD_MSG;
                refreshAdHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Set the AdListener for this view.
     *
     * @param listener the listener to notify
     */
    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Set AppId and SlotId.
     * 
     * @param appId
     * @param slotId
     */
    public void setAppSlotId(String appId, String slotId) {
        adsManager = new g();
        adsManager.a(mContext, e.CENATIVE, appId, slotId);
        // A click counts only after an ad has loaded. Each call replaces the manager and the click
        // listener.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAdData != null) {
                    adsManager.a(mAdData);
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }
            }
        });
    }

    /**
     * Set autoPlay
     *
     * @param isAutoPlay whether the ad is refreshed periodically
     */
    public void setAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    /**
     * Set the ad refresh time interval. if not set,default timeInterval is
     * 60 seconds
     *
     * @param timeInterval An integer number of seconds between each refresh
     *                     Must larger than 30
     */
    public void setTimeInterval(int timeInterval) {
        if (timeInterval < 30) {
            m.c("Time Interval must larger than 30");
        }
        // Values from 1 to 29 are still stored. A timer needs a positive period, so a value below 1
        // is not.
        if (timeInterval < 1) {
            return;
        }
        this.timeInterval = timeInterval;
    }

    /**
     * The view is held weakly so queued messages do not keep it alive. Messages arriving after it
     * is collected are ignored.
     */
    static class RefreshAdHandler extends Handler {
        private final WeakReference mView;

        public RefreshAdHandler(DFAdView view) {
            mView = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DFAdView view = (DFAdView) mView.get();
            if (view != null) {
                switch (msg.what) {
                    case REFRESH_AD_MSG:
                        // Failures reach the listener on whatever thread calls onDataFail. Only a
                        // success is posted to the main thread.
                        view.adsManager.b(new o() {

                            @Override
                            public void onDataFail() {
                                if (view.adListener != null) {
                                    view.adListener.onAdFailedToLoad(ERROR_LOAD_NO_AD);
                                }
                            }

                            @Override
                            public void onDataListSuccess(List list) {
                            }

                            @Override
                            public void onDataSuccess(AdData adData) {
                                // The data is replaced at once, while the visible view changes
                                // later on the main thread.
                                view.mAdData = adData;
                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        f adView = new f(view.mContext);
                                        adView.setAdData(view.mAdData);
                                        view.flushAdView(adView);
                                        if (view.adListener != null) {
                                            view.adListener.onAdLoaded();
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        break;

                }
            }
        }
    }

    private static final int REFRESH_AD_MSG = 1;

    private Timer mTimer;

    /**
     * Built on the thread that constructs the view, which needs a Looper. Timer ticks are handed
     * to it rather than running on the timer thread.
     */
    final RefreshAdHandler refreshAdHandler = new RefreshAdHandler(this);
}
