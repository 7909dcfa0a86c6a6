/*
 * Shared preference keys and timing constants; the expiry is 24 × 3600 × 1000 = 86,400,000 ms, one
 * day, and the request timeout is 5,000 ms.
 */
package com.b.a.device;

public class TestConfig {
    public static String CACHE_TS_KEY = "key_atest_cache_ts";
    public static long CACHE_EXPIRY_MILLIS = 24 * 3600 * 1000;
    public static String TIMEOUT_KEY = "dg_atest_timeout";
    public static String PERCENT_KEY = "key_atest_pencent";
    public static int RETRY_INTERVAL_MILLIS = 1000;
    public static long REQUEST_TIMEOUT_MILLIS = 5 * 1000;
}
