/*
 * A frame layout that holds an app and slot setup and a listener, and loads ads either on a
 * repeating timer or through one handler message. setAppSlotId must run before loadAd, or loadAd
 * only logs a message. flushAdView replaces any current children with the given view.
 */
package lanbetra.utils.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import lanbetra.utils.adapi.AdData;
import lanbetra.utils.f.m;

import java.util.Timer;

public class AdView extends FrameLayout {

    AdListener adListener;
    Context mContext;
    AdData mAdData;
    lanbetra.utils.e.e adsManager;
    private static final int REFRESH_AD_MSG = 1;
    private boolean autoPlay = true;
    private int timeInterval = 60;
    public static final int ERROR_LOAD_NO_AD = 1;
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdView(Context context) {
        super(context);
        mContext = context;
    }

    public void destroy() {
        // Only the timer is stopped; it is null if loadAd never ran with auto play on.
        if (mTimer != null)
            mTimer.cancel();
    }

    public void flushAdView(lanbetra.utils.a.a view) {
        removeAllViews();
        addView(view);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }


    public void loadAd() {
        if (adsManager == null) {
            m.c("AppId,SlotId not set!!!Please Check!");
        }else {
            if (isAutoPlay()) {
                // Cancelling the earlier timer keeps repeated loadAd calls from stacking several
                // schedules.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                // refresh immediately, then every timeInterval seconds
                mTimer = new Timer();
                // The period is in milliseconds, so the default interval of 60 gives 60000 ms.
                mTimer.schedule(new b(this), 0, 1000 * getTimeInterval());
            } else {
                // With auto play off, one message goes to refreshAdHandler for a single load.
                Message msg = new Message();
                msg.what = REFRESH_AD_MSG;
                refreshAdHandler.sendMessage(msg);
            }
        }
    }

    final c refreshAdHandler = new c(this);

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAppSlotId(String appId, String slotId) {
        // Each call builds a new manager, replacing any earlier one.
        adsManager = new lanbetra.utils.e.e();
        adsManager.a(mContext, lanbetra.utils.c.c.PBNATIVE, appId, slotId);
        setOnClickListener(new a(this));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setTimeInterval(int timeInterval) {
        if (timeInterval < 30) {
            m.c("Time Interval must larger than 30");
        }
        // Values under 30 are still stored after the log message, so 10 becomes the interval.
        this.timeInterval = timeInterval;
    }

    private Timer mTimer;
}
