/*
 * Builds the SDK's reports and passes each to EventLogger, which sends it without waiting for an
 * answer. The start report and the exposure list go to the /dzzb path of AdConfig.adServer with a
 * type parameter, while a click goes to the ad's own track URL.
 */
package com.calvitor.ad;

import android.content.Context;

import com.calvitor.ad.net.EventLogger;
import com.calvitor.adapi.AdInfo;
import com.calvitor.process.AdConfig;
import com.calvitor.util.AdFilter;

import java.util.HashMap;
import java.util.List;

/**
 * The SDK's reports to the ad server: the app's start, ad exposures and ad clicks.
 */
public class ReferrerApi {
    /**
     * Sends type=referrer with aid, sid and the host app's package name as pk.
     */
    public static void sendReferrer(Context context, String aid, String sid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "referrer");
        params.put("aid", aid);
        params.put("sid", sid);
        params.put("pk", context.getPackageName());
        EventLogger.logEvent(context, AdConfig.adServer + "/dzzb", params);
    }

    /** The clicked ad's track request. */
    public static void sendOne(AdInfo info, Context context) {
        if (!AdFilter.isEmpty(info.getClickTrackUrl())) {
            // An empty map adds nothing, so the track URL is requested exactly as the ad gave it.
            EventLogger.logEvent(context, info.getClickTrackUrl(), new HashMap<String, String>());
        }
    }

    /** The exposure event of a loaded list of ads. */
    public static void sendBatch(List<AdInfo> ads, Context context) {
        if (ads.isEmpty()) {
            return;
        }
        StringBuilder aids = new StringBuilder();
        for (AdInfo ad : ads) {
            // No comma goes before the first id, so three ads with ids 7, 8 and 9 give aids=7,8,9.
            aids.append(aids.length() == 0 ? "" : ",").append(ad.getAid());
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "exposure");
        params.put("aids", aids.toString());
        EventLogger.logEvent(context, AdConfig.adServer + "/dzzb", params);
    }
}
