/*
 * Builds the request URL for the configured ad server, adding device, carrier, advertising-ID and
 * host-package parameters. It then parses the JSON reply into AdInfo entries filtered by AdFilter.
 * buildUrl reads AdConfig, DeviceInfo and GaidProvider at call time, so each request reflects
 * their current values. parseResponse also reads an optional preload flag per ad, and it keeps
 * repeated packages rather than removing them.
 */
package com.calvitor.ads;

import android.content.Context;
import android.os.Build;

import com.calvitor.adapi.AdInfo;
import com.calvitor.process.AdConfig;
import com.calvitor.util.AdFilter;
import com.calvitor.util.DeviceInfo;
import com.calvitor.util.DigestUtil;
import com.calvitor.util.GaidProvider;
import com.calvitor.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAdProvider extends AdProvider
{

    public NativeAdProvider(Context context)
    {
        super(context);
    }

    @Override
    public String buildUrl()
    {
        // The base address is read from AdConfig.adServer on every call, so a change there applies
        // to the next request.
        StringBuffer urlQuest = new StringBuffer(AdConfig.adServer + "/search.php");

        //params
        urlQuest.append("?");

        urlQuest.append("sid=" + urlEncode(getSid()));

        urlQuest.append("&aid=" + urlEncode(getAid()));

        urlQuest.append("&udid=" + urlEncode(DigestUtil.sha1(DeviceInfo.getAndroidId(context))));

        // On first use getGaid may return "" or a cached preference value while a background
        // refresh runs; the URL carries whatever is current.
        urlQuest.append("&gaid=" + urlEncode(GaidProvider.getInstance(context).getGaid()));

        urlQuest.append("&os=1");

        urlQuest.append("&osv=" + urlEncode(Build.VERSION.RELEASE));

        urlQuest.append("&dt=0");

        urlQuest.append("&dml=" + urlEncode(DeviceInfo.getModel()));

        urlQuest.append("&dpd=" + urlEncode(DeviceInfo.getProduct()));

        urlQuest.append("&so=0");

        // getMcc and getMnc return null without a usable subscriber ID. urlEncode then returns
        // null, so the text "null" is appended after "mcc=" and "mnc=".
        urlQuest.append("&mcc=" + urlEncode(DeviceInfo.getMcc(context)));

        urlQuest.append("&mnc=" + urlEncode(DeviceInfo.getMnc(context)));

        urlQuest.append("&withapk=1");

        urlQuest.append("&adnum=" + AdConfig.maxCount);

        urlQuest.append("&ngp=1");

        // pkg is added only when it is set and non-empty, and it is appended as is.
        if(pkg != null && !pkg.equals(""))
        {
            urlQuest.append("&pkg=" + pkg);
        }

        // pk carries the host app's package name and is left out when the provider was built
        // without a context.
        if(context != null)
        {
            urlQuest.append("&pk=");
            urlQuest.append(context.getPackageName());
        }
        return urlQuest.toString();

    }

    /**
     * Never returns null: a null response, text that is not JSON, or a reply without an "ads"
     * array all give an empty list, and the failure is logged.
     */
    @Override
    public ArrayList<AdInfo> parseResponse(String response)
    {
        ArrayList<AdInfo> infoList = new ArrayList<AdInfo>();
        if(response != null)
        {
            try
            {
                JSONObject jsobject = new JSONObject(response);
                JSONArray ads = jsobject.getJSONArray("ads");

                if (ads != null && ads.length() > 0)
                {
                    for (int i = 0; i < ads.length(); i++)
                    {
                        // Per-ad try, so an entry missing a required string field, or carrying a
                        // malformed optional one, is skipped while the rest still parse.
                        try
                        {
                            JSONObject adinfo = ads.getJSONObject(i);
                            String pkgPath = adinfo.getString("app_package_name");
                            String aid = adinfo.getString("ad_id");
                            String clickTrackUrl = adinfo.getString("click_track_url");
                            String clickRecordUrl = adinfo.getString("click_record_url");
                            String title = adinfo.getString("title");
                            String iconUrl = adinfo.getString("icon_image_url");
                            String content = adinfo.getString("main_content");
                            String imageUrl = adinfo.getString("main_image_url");

                            boolean is_preload = false;
                            // preload is true only when the field exists and equals the integer 1.
                            // A non-numeric value makes getInt throw, which drops this ad.
                            if (adinfo.has("preload"))
                            {
                                int is_preload_int = adinfo.getInt("preload");
                                if (is_preload_int == 1)
                                {
                                    is_preload = true;
                                }
                            }

                            String dl_flag = "";
                            if (adinfo.has("dl_flag"))
                            {
                                dl_flag = adinfo.getString("dl_flag");
                            }

                            String dl_url = null;
                            if (adinfo.has("apk_downloadurl"))
                            {
                                dl_url = adinfo.getString("apk_downloadurl");
                                if (!dl_url.contains("http://"))
                                    dl_url = "http://" + dl_url;
                            }

                            AdInfo adInfo = new AdInfo();
                            adInfo.setPkgPath(pkgPath);
                            adInfo.setAid(aid);
                            adInfo.setTitle(title);
                            adInfo.setIconUrl(iconUrl);
                            adInfo.setImageUrl(imageUrl);
                            adInfo.setContent(content);
                            adInfo.setClickRecordUrl(clickRecordUrl);
                            adInfo.setClickTrackUrl(clickTrackUrl);
                            adInfo.setPreload(is_preload);

                            try
                            {
                                // Unlike ApkmAdProvider, there is no duplicate check here: every
                                // allowed ad is added, so repeated packages give repeated entries.
                                if (AdFilter.isAllowed(context, adInfo.getPkgPath()))
                                {
                                    infoList.add(adInfo);
                                }
                            }
                            catch (Exception e)
                            {
                                Logger.error(e);
                            }
                        }
                        catch (Exception e)
                        {
                            Logger.error(e);
                        }
                    }
                }

            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }else
        {
            Logger.error("get ad data is null");
        }
        return infoList;
    }
}
