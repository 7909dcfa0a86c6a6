/*
 * Runs an ad load through AdLoader and tells an AdCallback either that an ad is ready or that the
 * load timed out. loadAd clears the adShown and timedOut flags, starts a Timer set to
 * AdConfig.loadTimeout, then asks AdLoader for ads. When ads arrive, the cached ad is reported at
 * once if its icon is already on disk; otherwise ShowImageTask first downloads the icon on the
 * network executor. markShown and the timer task settle which outcome wins under the controller's
 * lock. init must run first, or loadAd schedules only the timeout.
 */
package com.calvitor.process;

import android.content.Context;

import com.calvitor.ad.ReferrerApi;
import com.calvitor.adapi.AdInfo;
import com.calvitor.ads.AdType;
import com.calvitor.executor.TaskExecutors;
import com.calvitor.util.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdController {
	private Context context;
	private AdLoader adLoader;
	private boolean adShown = false;
	private Timer timeoutTimer;
	private boolean timedOut = false;

	/**
	 * Any exception is logged and swallowed; if AdLoader.getInstance throws, adLoader stays unset,
	 * and loads then end only by timeout.
	 */
	public void init(Context context, AdType adType, String aid, String sid) {
		try {
			ReferrerApi.sendReferrer(context, aid, sid);
			if (context == null) {
				Logger.error("Error:context is null");
			}
			this.context = context;
			adLoader = AdLoader.getInstance(context, adType, aid, sid);
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	public void reportAd(Context context, AdInfo info) {
		if (adLoader != null) {
			adLoader.reportAd(context, info);
		}
	}

	public void loadAd(final AdCallback callback) {
		synchronized (this) {
			adShown = false;
			timedOut = false;
			// A cancelled Timer cannot be rescheduled, so the previous load's timer is cancelled
			// and a fresh one is made. This stops an earlier timeout from firing into this load.
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
			}
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Fires only if no ad was shown within loadTimeout; callback must be non-null
					// here. The flags are checked and set under the controller's lock, so a load
					// and its timeout are never both reported.
					synchronized (AdController.this) {
						if (adShown) {
							return;
						}
						timedOut = true;
						timeoutTimer.cancel();
					}
					callback.onTimeout();
				}
			}, AdConfig.loadTimeout);
			if (adLoader != null) {

				AdListCallback adCallback = new AdListCallback() {
					@Override
					public void onAdsLoaded(List<AdInfo> ads) {
						// The delivered list is ignored; the ad comes from the loader's cache.
						AdInfo info = adLoader.getCachedAd();
						if (info != null && !timedOut) {
							if (info.isIconDownloaded(context))
								if (callback != null) {
									if (markShown()) {
										callback.onAdLoaded(info);
									}
									return;
								}
							// Reached when the icon is not on disk yet, or when callback is null;
							// the task downloads the icon and reports only if markShown still
							// succeeds.
							showAd(info, callback);
						}
					}

					// Does nothing, so a failed load ends only when the timer fires.
					@Override
					public void onFailure() {

					}
				};
				adLoader.loadAds(adCallback);

			}
		}
	}

	/**
	 * Marks the load as shown unless it has timed out, and stops the timeout timer.
	 */
	private synchronized boolean markShown() {
		if (timedOut) {
			return false;
		}
		adShown = true;
		timeoutTimer.cancel();
		return true;
	}

	/**
	 * A failure to submit the task is swallowed, leaving the timer to end the load.
	 */
	protected void showAd(AdInfo info, AdCallback callback) {
		try {
			TaskExecutors.getInstance().getNetworkExecutor()
					.execute(new ShowImageTask(info, callback));
		} catch (Exception e) {
		}
	}

	private class ShowImageTask implements Runnable {
		private AdInfo info;
		private AdCallback callback;

		public ShowImageTask(AdInfo info, AdCallback callback) {
			this.info = info;
			this.callback = callback;
		}

		@Override
		public void run() {
			// On a failed download nothing is reported, and the pending timeout fires later.
			if (ImageCache.downloadImage(context, info.getIconUrl())) {
				if (callback != null && markShown()) {
					callback.onAdLoaded(info);
				}
			}
		}
	}
}
