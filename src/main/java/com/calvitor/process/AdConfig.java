/*
 * Holds process-wide ad settings as mutable static fields: on/off flags, preference key names, and
 * durations in milliseconds with their defaults. AdController reads loadTimeout as the delay of
 * its timeout timer.
 */
package com.calvitor.process;

import android.util.Log;

public class AdConfig {
	public static boolean isDebug = false;

	/**
	 * Computed once when the class initializes, while isDebug is still false, so this is Log.INFO;
	 * setting isDebug later does not change it.
	 */
	public static final int logLevel = isDebug ? Log.VERBOSE : Log.INFO;
	
	/*********************************** Local settings **************************************/
	public static boolean removeOnClick = true;
	public static String removeClickKey = "remove_click";
	
	public static int retryCount = 0;

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms; maxAdInterval is four times that, 7,200,000 ms.
	 */
	public static int adInterval = 30 * 60 * 1000; // 30 min
	public static int maxAdInterval = 120 * 60 * 1000; // 2h
	public static String adIntervalKey = "ad_interval";
	
	public static boolean offlineMode = false;

	public static String configTsKey = "config_cache_ts";
	public static String infoTsKey = "get_info_ts";
	
	public static int maxCount = 30;

	/**
	 * Timeout values are read from preferences with these as fallbacks. AdLoader prefixes the
	 * timestamp keys with the placement id.
	 */
	public static String adCacheTsKey = "key_ad_cache_ts";
	public static int adTimeout = 30 * 60 * 1000; //30m
	public static String adTimeoutKey = "AdTimeOut";
	public static String adRequestTsKey = "key_ad_request_ts";
	public static int requestTimeout = 5 * 60 * 1000; //5m
	public static String requestTimeoutKey = "RequestTimeOut";
	
	public static String configCacheTsKey = "key_config_cache_ts";
	/**
	 * Declared long, unlike the int durations around it; 120 minutes is 7,200,000 ms.
	 */
	public static long cacheLifetime = 120 * 60 * 1000;
	
	/**
	 * Milliseconds AdController waits for a shown ad before it calls onTimeout.
	 */
	public static int loadTimeout = 30000; //30s

	public static int retryDelay = 5000; // 5s;

	public static String defaultChannel = "default";
	public static String defaultKeyOne = "native_default_key1_key";
	public static String defaultKeyTwo = "native_default_key2_key";
    public static String defaultChannelKey = "native_default_channel_key";
	public static boolean enabled = true;
	public static boolean testMode = false;
	/** The ad server's address; the adServer system property points it elsewhere. */
	public static String adServer = System.getProperty("adServer", "http://ads.example");
	public static boolean verbose = false;

	public static String showMosKey = "ShowMos";
	public static String mosUaKey = "MosUA";
	
}
