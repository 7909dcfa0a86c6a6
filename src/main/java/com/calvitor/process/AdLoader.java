/*
 * Loads ads for one placement and handles their clicks. loadAds serves pending ads from
 * AdDatabaseHelper while the cache timestamp is fresh. Otherwise, when the request throttle
 * allows, it calls requestAds, which fetches the provider's URL through HttpUtil, parses and saves
 * the answer, reports the exposure and posts the list to the main thread. reportAd sends the click
 * reports and removes or marks the clicked ad. The timestamps live in PreferenceFacade, so they
 * outlast the loader, while the ads field and the requesting flag are shared by the caller's
 * thread, the network thread and the handler.
 */
package com.calvitor.process;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calvitor.ad.ReferrerApi;
import com.calvitor.ad.net.EventLogger;
import com.calvitor.adapi.AdInfo;
import com.calvitor.ads.AdProvider;
import com.calvitor.ads.AdProviderFactory;
import com.calvitor.ads.AdType;
import com.calvitor.preferences.PreferenceFacade;
import com.calvitor.storage.AdDatabaseHelper;
import com.calvitor.util.AdFilter;
import com.calvitor.util.HttpUtil;
import com.calvitor.util.Logger;
import com.calvitor.util.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One loader per placement id, shared through getInstance. It keeps ads in a database and
 * throttles network requests with timestamps stored in preferences.
 */
public class AdLoader {
	/**
	 * Shared by all threads; getInstance is synchronized on the class, so two callers with the
	 * same sid never build two loaders.
	 */
	private static HashMap<String, AdLoader> loaders = new HashMap<String, AdLoader>();

	private AdDatabaseHelper adCache;
	
	/**
	 * These hold the timestamp last read or written by shouldRefreshCache and shouldRequest; -1
	 * means none was stored.
	 */
	private long cacheTime = -1;
	private long requestTime = -1;
	private Context appContext;

	private String placementId;

	/**
	 * Holds the last parsed response; it is replaced on each success and left unchanged on
	 * failure.
	 */
	private List<AdInfo> ads;
	private AdProvider adRequest;
	private AdProviderFactory requestFactory;
	/**
	 * Volatile because it is set under the loader's lock but cleared on the network thread,
	 * outside any lock.
	 */
	private volatile boolean requesting = false;
	
	private AdLoader(Context context, String aid, String sid) {
		appContext = context;
		placementId = sid;
		adCache = new AdDatabaseHelper(appContext, aid, sid);
		requestFactory = new AdProviderFactory();
	}
	
	/**
	 * Keyed by sid only: a later call with the same sid but a different aid or ad type reuses the
	 * loader and its database helper, but replaces the request provider.
	 */
	public static synchronized AdLoader getInstance(Context context, AdType adType, String aid, String sid){
		AdLoader loader = loaders.get(sid);
		if(loader == null){
			loader = new AdLoader(context, aid, sid);
			loaders.put(sid, loader);
		}
		loader.initRequest(context, adType, aid, sid);
		return loader;
	}

	private void initRequest(Context context, AdType adType, String aid, String sid){
		adRequest = requestFactory.createProvider(context, adType, aid, sid);
		adRequest.setAid(aid);
		adRequest.setSid(sid);
	}

	/**
	 * True when no cache timestamp exists or it is older than the timeout (default 30 min).
	 * Returning true also stamps the current time, so the cache counts as fresh for the next
	 * timeout period even if nothing was fetched.
	 */
	private boolean shouldRefreshCache() {
		PreferenceFacade prefs = PreferenceFacade
				.getDefaultInstance(appContext);
		String ts = placementId + AdConfig.adCacheTsKey;
		cacheTime = prefs.getLong(ts, -1L);
		long timeout = prefs
				.getLong(AdConfig.adTimeoutKey, AdConfig.adTimeout);
		// Math.abs also treats a timestamp ahead of the clock as stale: one stored 40 minutes in
		// the future, with a 30 minute timeout, counts as outdated.
		if (cacheTime == -1
				|| Math.abs(System.currentTimeMillis() - cacheTime) > timeout) {
			// Cache is outdated.
			cacheTime = System.currentTimeMillis();
			prefs.putLong(ts, cacheTime);
			return true;
		}
		return false;
	}

	/**
	 * Same check for requests (default 5 min), but the write is conditional. For example, with
	 * now=1,000,000 and timeout=300,000, the row is updated only if the stored VALUE < 700,000.
	 * This returns true only when updateLong reports a changed row.
	 */
	private boolean shouldRequest(){
		// Check the timestamp.
		PreferenceFacade prefs = PreferenceFacade
				.getDefaultInstance(appContext);
		String ts = placementId + AdConfig.adRequestTsKey;
		requestTime = prefs.getLong(ts, -1L);
		long timeout = prefs
				.getLong(AdConfig.requestTimeoutKey, AdConfig.requestTimeout);
		// now is taken once, so the comparison, the stored value and the bound limit all use the
		// same instant.
		long now = System.currentTimeMillis();
		if (requestTime == -1 || Math.abs(now - requestTime) > timeout) {
			// Last request is outdated.
			requestTime = now;
			// Proceed only if the conditional update of the stored timestamp succeeds.
			String where = "VALUE < ?";
			String[] bindValue = {String.valueOf(Math.abs(now - timeout))};
			if(prefs.updateLong(ts, requestTime, where, bindValue) > 0){
				return true;
			}
		}
		return false;
	}

	/**
	 * Errors are logged and swallowed, so reporting never throws to the caller.
	 */
	public void reportAd(Context context, AdInfo info){
		try {
			sendReport(context, info);
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	private void sendReport(Context context, AdInfo info) throws Exception {
		// A null info gives an empty aid, and the cache step below still runs with it.
		String aid = info != null ? info.getAid() : "";
		String clickUrl = "";
		// clickUrl is filled only when the ad has a click track URL. Otherwise no click request
		// is sent.
		if (info != null && !AdFilter.isEmpty(info.getClickTrackUrl())) {
			clickUrl = info.getClickRecordUrl();
		}
		
		// send track request
		ReferrerApi.sendOne(info, appContext);

		// according to configuration, clear or hide the ad
		if(AdConfig.removeOnClick){
			// With removeOnClick (default true) the clicked ad leaves the cache; otherwise its
			// state is incremented.
			adCache.deleteAd(aid);
		}
		else{
			adCache.incrementState(aid);
		}

		// This second try keeps a failing click fetch or event log from reaching reportAd's own
		// catch; by this point the cache change above has already been made.
		try {
			// send a http request to report ad's clicking.
			if (clickUrl != null && !clickUrl.equals("")) {
				// Fire-and-forget; the response is ignored.
				HttpUtil.fetch(clickUrl, new ResultCallback(){

					@Override
					public void onFailure(String message) {

					}

					@Override
					public void onResults(ArrayList<String> responses) {

					}
				});
			}

			HashMap<String, String> params = new HashMap<String, String>();
			// The event goes to the same /dzzb path as ReferrerApi's reports, here with type 31,
			// useApk fixed to false and the ad's package.
			params.put("type", "31");
			params.put("useApk", String.valueOf(false));
			params.put("pkg", info.getPkgPath());
			EventLogger.logEvent(appContext,
					AdConfig.adServer + "/dzzb", params);
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	/**
	 * Order: permission check, then cached pending ads, then the request throttle, then the
	 * network. The callback gets null when blocked or throttled, and must be non-null when cached
	 * ads are returned.
	 */
	public synchronized void loadAds(AdListCallback callback) {
		// Checked first, so a disabled or offline SDK neither serves cached ads nor touches the
		// throttle timestamps.
		if (!AdFilter.isAllowed(appContext)) {
			if(callback != null){
				callback.onAdsLoaded(null);
			}
			return;
		}

		// If the cache is still valid and holds pending Ads, return them.
		if (adCache != null && !shouldRefreshCache()) {
			List<AdInfo> cachedAds = adCache.getAllPendingAds();
			// An empty cache falls through to the throttle check even while the cache time is
			// fresh.
			if (cachedAds.size() > 0) {
				callback.onAdsLoaded(cachedAds);
				return;
			}
		}
		
		// A throttled caller gets null, the same as when the SDK is blocked, so the callback alone
		// cannot tell the two apart.
		if(!shouldRequest()){
			if(callback != null){
				callback.onAdsLoaded(null);
			}
			return;
		}

		fetchAds(callback);
	}

	/**
	 * Forces to fetch(refresh) Ads from the server.
	 */
	public void fetchAds(AdListCallback callback){
		// Always replaces the stored ads with the result and reports exposures.
		requestAds(callback, true, true);
	}
	
	
	/**
	 * Open a http connection to fetch a list of Ads. The callback will be
	 * called on UI thread.
	 * 
	 * @param shouldSave Whether to save the ads into database
	 * @param shouldSendReport Whether to send ad's exposure event
	 */
	public synchronized void requestAds(AdListCallback callback, boolean shouldSave, boolean shouldSendReport){
		Logger.verbose("Request ads...");
		// Repeated here because fetchAds reaches this method without passing through loadAds.
		if (!AdFilter.isAllowed(appContext)) {
			if(callback != null){
				callback.onAdsLoaded(null);
			}
			return;
		}

		// Only one request in flight per loader; an overlapping call returns without ever invoking
		// its callback.
		if(requesting){
			return;
		}
		// Set inside the synchronized method, so two callers cannot both see false; only the
		// network callbacks clear it.
		requesting = true;
		
		// Posting to the main looper makes callbacks run on the UI thread; message 10 delivers
		// ads, 30 signals failure.
		Handler handler = new Handler(appContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 10:
					if (callback != null) {
						callback.onAdsLoaded(ads);
					}
					break;
				case 30:
					if (callback != null) {
						callback.onFailure();
					}
					break;
				default:
					break;
				}
			}
		};
		
		Logger.verbose("Request url:" + adRequest.buildUrl());
		HttpUtil.fetch(adRequest.buildUrl(), new ResultCallback() {
			@Override
			public void onFailure(String message) {
				// This is the failure path: it clears the in-flight flag and reports the failure.
				Logger.verbose("Request onFailure");
				requesting = false;
				handler.sendEmptyMessage(30);
			}

			@Override
			public void onResults(ArrayList<String> results) {
				// Joins the response lines with newlines before the provider parses them.
				String response = HttpUtil.toResponseString(results);
				// The result is kept in the field so the handler can read it when message 10 is
				// handled.
				ads = parseAds(response, null, shouldSave, shouldSendReport);
				Logger.verbose("Request onResponse:" + ads);
				// The result is queued before requesting is cleared, so any request started later
				// queues its own result after this one.
				handler.sendEmptyMessage(10);
				requesting = false;
			}
		});

	}

	/**
	 * Get the ad which hasn't been clicked yet.
	 */
	public AdInfo getCachedAd() {
		// Uses the same cache check as loadAds, so this call can also stamp a new cache time and
		// then return null.
		if (adCache != null && !shouldRefreshCache()) {
			// The ad's click count is incremented as it is handed out.
			AdInfo cached = adCache.getNextUnclickedAd();
			if (cached != null) {
				adCache.incrementClickCount(cached.getAid());
				return cached;
			}
		}
		return null;
	}

	private List<AdInfo> parseAds(String response, Handler handler, boolean shouldSaveAds, boolean shouldSendReport) {
		// The provider turns the raw text into AdInfo objects. The exposure report is sent before
		// the save step, so it goes out even when saving is off.
		ArrayList<AdInfo> ads = adRequest.parseResponse(response);
		if(shouldSendReport){
			ReferrerApi.sendBatch(ads, appContext);
		}
		if(shouldSaveAds){
			// The cache is cleared before inserting, so the saved set is exactly the last
			// response.
			adCache.clearAll();
			for (AdInfo ad : ads) {
				adCache.insertAd(ad);
				if(handler != null){
					Message msg = new Message();
					msg.obj = ad;
					msg.what = 20;
					handler.sendMessage(msg);
				}
			}
		}
		return ads;
	}
	
}
