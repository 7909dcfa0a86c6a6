/*
 * Sends tracking requests over HTTP and supplies small string helpers. sendTrackingEvent appends
 * DeviceInfo's query string to the URL, skips the send when no network is connected, and calls
 * HttpClient.send with a callback that ignores both result forms. sha1Hex hashes text to lowercase
 * hex.
 */
package com.b.a.device;

import android.content.Context;
import android.util.Log;

import com.b.a.network.HttpClient;
import com.b.a.network.TrackingCallback;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;

public class TrackingUtils {

    public static void sendTrackingEvent(Context context, String baseUrl, Map<String, String> extParams) {
        sendTrackingEvent(context, baseUrl, true, true, extParams);
    }

    /**
     * addTimeStamp is not read here. When isLog is false, the URL is sent as given, without device
     * parameters.
     */
    public static void sendTrackingEvent(Context context, String baseUrl, boolean addTimeStamp, boolean isLog, Map<String, String> extParams) {
        if (isLog == true) {
            String queryString = DeviceInfo.buildQueryString(context, extParams);
            if (baseUrl.indexOf("?") > 0) {
                baseUrl += "&" + queryString;
            } else {
                baseUrl += "?" + queryString;
            }
        }

        if (!DeviceInfo.isNetworkAvailable(context)){
            Log.i("sendEventToLogUrl", "Network not available,cancel sendEventToTrackUrl");
            return;
        }

        try {
            HttpClient.send(baseUrl, new TrackingCallback() {
                public void onResult(ArrayList<String> response) {
                }

                public void onResult(String response) {
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while starting the request are logged, not propagated.
            Log.w("sendEventToLogUrl", "Error executing sendEventToTrackUrl", ex);
        }
    }

    /**
     * Each digest byte becomes two uppercase hex digits, and the whole string is then lowercased,
     * giving 40 characters; on any failure, such as a null input, it returns an empty string.
     */
    public static String sha1Hex(String str) {
        StringBuilder resultStrBuilder = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");

            byte[] encodeBytes = str.getBytes("UTF-8");
            md.update(encodeBytes, 0, encodeBytes.length);
            byte[] digestBytes = md.digest();

            for (byte b : digestBytes) {
                resultStrBuilder.append(String.format("%02X", b));
            }

            return resultStrBuilder.toString().toLowerCase();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Every element is followed by a comma, so ["a","b"] gives "a,b," and an empty list gives "".
     */
    public static String join(ArrayList<String> strings) {
        StringBuilder joinedStringBuilder = new StringBuilder();
        for (String str : strings) {
            joinedStringBuilder.append(str).append(",");
        }
        return joinedStringBuilder.toString();
    }
}
