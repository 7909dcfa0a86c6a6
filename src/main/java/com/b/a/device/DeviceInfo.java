/*
 * Builds the query string of device and app details sent with tracking requests, and reports
 * whether a network is connected. buildQueryString appends the caller's parameters first, then
 * fixed keys read from Build, resources, the telephony service and a SHA-1 of the Android ID.
 * appendParam URI-encodes each value and skips null ones. The TelephonyManager is fetched once and
 * cached in a static field that later calls share.
 */
package com.b.a.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Map;

public class DeviceInfo {
    private static TelephonyManager telephonyManager;

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // A null service or a null active network both surface as the caught
            // NullPointerException, which maps to false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo.isConnected();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Every pair ends with '&', so the result has a trailing '&'; for params {a: x} it begins
     * 'a=x&sv=1.0&udid=...'. Caller keys come in the map's iteration order, before the fixed keys.
     */
    public static String buildQueryString(Context context, Map<String, String> params) {
        StringBuilder queryBuilder = new StringBuilder();

        if (params != null) {
            for (String paramsKey : params.keySet()) {
                appendParam(queryBuilder, paramsKey, params.get(paramsKey));
            }
        }

        appendParam(queryBuilder, "sv", "1.0");
        appendParam(queryBuilder, "udid", getAndroidId(context));
        appendParam(queryBuilder, "os", "1");
        // Build.VERSION.SDK is the API level as a string.
        appendParam(queryBuilder, "osv",
                String.valueOf(android.os.Build.VERSION.SDK));

        appendParam(queryBuilder, "dmf", Build.MANUFACTURER);
        appendParam(queryBuilder, "dml", Build.MODEL);

        appendParam(queryBuilder, "dpd", Build.PRODUCT);
        appendParam(queryBuilder, "so",
                String.valueOf(context.getResources().getConfiguration().orientation));
        appendParam(queryBuilder, "ds",
                String.valueOf(context.getResources().getDisplayMetrics().density));

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        appendParam(queryBuilder, "icc",
                telephonyManager.getNetworkCountryIso());
        appendParam(queryBuilder, "cn",
                telephonyManager.getNetworkOperatorName());
        appendParam(queryBuilder, "pk", getAppPackage(context));
        return queryBuilder.toString();
    }

    public static void appendParam(StringBuilder out, String key, String value) {
        // Null values and null or empty keys are dropped; an empty value is kept, e.g. key 'cn'
        // with '' adds 'cn=&'.
        if (key == null || key.length() == 0 || value == null) {
            return;
        }

        // Only the value is encoded; the key is appended as given.
        out.append(key).append("=").append(Uri.encode(value)).append("&");

    }

    private static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns the lowercase hex SHA-1 of the Android ID, or null for a null context; sha1Hex
     * yields an empty string if the ID is null or hashing fails.
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        return TrackingUtils
                .sha1Hex(Settings.Secure.getString(context.getContentResolver(),Settings.System.ANDROID_ID));
    }
}
