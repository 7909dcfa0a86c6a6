/*
 * Turns an event into a GET request by appending its params to the URL's query string; HttpUtil
 * fetches it on its executor, and a successful answer is dropped.
 */
package com.calvitor.ad.net;

import android.content.Context;
import android.net.Uri;

import com.calvitor.util.HttpUtil;
import com.calvitor.util.Logger;
import com.calvitor.util.ResultCallback;

import java.util.ArrayList;
import java.util.Map;

public class EventLogger {
    /**
     * Sends the event to the url with its params in the query string; the answer is only logged.
     */
    public static void logEvent(Context context, String url, Map<String, String> params) {
        StringBuilder request = new StringBuilder(url);
        // A URL that already has a query gets its params after '&'. For example, /dzzb with
        // type=31 gives /dzzb?type=31, and the next param follows with '&'.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.append(separator).append(param.getKey()).append('=')
                    .append(Uri.encode(param.getValue()));
            separator = '&';
        }
        HttpUtil.fetch(request.toString(), new ResultCallback() {
            @Override
            public void onFailure(String message) {
                Logger.verbose("Event not sent: " + message);
            }

            @Override
            public void onResults(ArrayList<String> lines) {
            }
        });
    }
}
