/*
 * Banner container view that fetches ads through its own AdController and shows each one as a
 * DFBannerView. After init, startRefresh either schedules a Timer that sends message 1 to
 * RefreshHandler every interval or sends it once. The handler calls loadAd, and on success it
 * stores the ad, swaps in a new banner on the main thread and then notifies the listener. A click
 * on the view reports the current ad and passes the click on to the listener. Detaching from the
 * window cancels the timer, and attaching restarts it.
 */
package com.calvitor.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.calvitor.adapi.AdInfo;
import com.calvitor.ads.AdType;
import com.calvitor.process.AdController;
import com.calvitor.process.AdCallback;
import com.calvitor.process.DFBannerView;
import com.calvitor.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class DFAdView extends FrameLayout {
    private Timer refreshTimer;
    private boolean autoPlay=true;
    private int timeInterval=60;
    private AdListener adListener;
    /**
     * Static and bound to the main looper, so banner changes from the load callback run on the UI
     * thread whatever thread delivers the callback.
     */
    private static Handler mainHandler=new Handler(Looper.getMainLooper());
    private Context context;
    private AdController adEngine;
    /**
     * Uses the looper of the thread that constructs the view, and holds the view only weakly so
     * queued messages don't keep a removed view alive.
     */
    private final RefreshHandler refreshHandler = new RefreshHandler(this);
    private AdInfo adInfo;
    public DFAdView(Context context) {
        super(context);
        this.context=context;
    }
    private static class RefreshHandler extends Handler {
        private final WeakReference<DFAdView> viewRef;
        public RefreshHandler(DFAdView view) {
            viewRef=new WeakReference<>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the view has been garbage collected, in which case the message is dropped.
            final DFAdView adView=viewRef.get();
            if(adView!=null) {
                if (msg.what == 1) {
                    adView.adEngine.loadAd(new AdCallback() {
                        @Override
                        public void onTimeout() {
                            // Reports code 1 for a timeout; unlike onAdLoaded, this callback is
                            // not posted to the main thread.
                            if (adView.adListener != null)
                                adView.adListener.onAdFailed(1);
                        }

                        @Override
                        public void onAdLoaded(AdInfo adx) {
                            // Stored before the post, so a click that arrives before the banner is
                            // shown already reports the new ad.
                            adView.adInfo = adx;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DFBannerView ban=new DFBannerView(adView.context);
                                    ban.setAdData(adView.adInfo);
                                    adView.showBanner(ban);
                                    if (adView.adListener != null)
                                        adView.adListener.onAdLoaded();
                                }
                            });

                        }
                    });
                }
            }
        }
    }

    /**
     * Must run before startRefresh, which otherwise logs and returns; the slot goes into the
     * parameter where AdSdk passes the app key.
     */
    public void init(String appId,String slot){
        adEngine=new AdController();
        adEngine.init(context, AdType.CENATIVE,appId,slot);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adInfo!=null){
                    adEngine.reportAd(context,adInfo);
                    if(adListener!=null){
                        adListener.onAdClicked();
                    }
                }
            }
        });
    }
    public void startRefresh(){
        if(adEngine==null){
            Logger.error("AppId,SlotId not set!!!Please Check!");
            return;
        }
        if(isAutoPlay()){
            // Cancelling the old timer first keeps repeated calls from stacking up schedules.
            if(refreshTimer!=null){
                refreshTimer.cancel();
            }
            refreshTimer=new Timer();
            // Fires immediately (one interval later once an ad has loaded), then every
            // timeInterval seconds; 60 gives a 60000 ms period. The interval is read only here, so
            // later changes need another startRefresh.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread; sending through refreshHandler moves
                    // the loadAd call onto that handler's looper.
                    Message msg=new Message();
                    msg.what=1;
                    refreshHandler.sendMessage(msg);
                }
            },adInfo==null?0:this.getTimeInterval()*1000,this.getTimeInterval()*1000);
        }else{
            Message msg=new Message();
            msg.what=1;
            refreshHandler.sendMessage(msg);
        }
    }
    /**
     * The refresh timer stops while the view is off the screen, and starts again when it is back.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(refreshTimer!=null){
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if a timer was created earlier, so a view that never auto-refreshed stays
        // idle; if an ad is already shown, the restart waits a full interval.
        if(refreshTimer!=null){
            startRefresh();
        }
    }

    public void showBanner(DFBannerView bannerView){
        this.removeAllViews();
        this.addView(bannerView);
    }
    public AdListener getAdListener() {
        return adListener;
    }
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        // Values from 1 to 29 are logged as an error but still stored; for example, 10 gives a
        // 10000 ms period.
        if(timeInterval<30){
            Logger.error("Time Interval must larger than 30");
        }
        // A timer needs a positive period, so an interval below 1 is not stored.
        if(timeInterval<1){
            return;
        }
        this.timeInterval = timeInterval;
    }
}
