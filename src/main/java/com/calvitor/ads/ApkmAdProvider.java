/*
 * Builds the request URL for one ad source from a fixed decoded base address, the stored sid and
 * aid, a hashed device ID and AdConfig.maxCount. It then parses the JSON reply into AdInfo
 * entries, keeping only packages that AdFilter allows and only the first ad for each package. Both
 * methods rely on the context passed in at construction, which is used for the device ID and for
 * filtering. Failures are logged through Logger rather than thrown, so callers always get a list
 * back.
 */
package com.calvitor.ads;

import android.content.Context;

import com.calvitor.adapi.AdInfo;
import com.calvitor.process.AdConfig;
import com.calvitor.util.AdFilter;
import com.calvitor.util.Base64Helper;
import com.calvitor.util.DeviceInfo;
import com.calvitor.util.DigestUtil;
import com.calvitor.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkmAdProvider extends AdProvider
{
    /**
     * Decoded once when the class loads; buildUrl appends "?" right after it, so the query string
     * starts here.
     */
    public final static String BASE_URL=Base64Helper.decodeBase64("aHR0cDovL2Fkcy5mbHllcm1vYmkuY29tL3NlYXJjaC5waHA=");

    public ApkmAdProvider(Context context)
    {
        super(context);
    }

    @Override
    public String buildUrl()
    {
        // sid, aid and udid go through urlEncode, while the fixed os and osv values and the adnum
        // count are written as is.
        StringBuffer  urlQuest = new StringBuffer(BASE_URL);

        //params
        urlQuest.append("?");

        urlQuest.append("sid=" + urlEncode(getSid()));

        urlQuest.append("&aid=" + urlEncode(getAid()));

        // The udid is the SHA-1 hex of the Android ID, so the raw ID itself is not placed in the
        // URL.
        urlQuest.append("&udid=" + urlEncode(DigestUtil.sha1(DeviceInfo.getAndroidId(context))));

        urlQuest.append("&os=0");

        urlQuest.append("&osv=9.3");

        urlQuest.append("&adnum=" + AdConfig.maxCount);

        return urlQuest.toString();
    }

    /**
     * Never returns null: a null response, text that is not JSON, or a reply without an "ads"
     * array all leave the list empty.
     */
    @Override
    public ArrayList<AdInfo> parseResponse(String response)
    {
        ArrayList<AdInfo> adInfoList = new ArrayList<AdInfo>();
        if(response != null)
        {
            try
            {
                JSONObject jobj = new JSONObject(response);
                // getJSONArray throws when "ads" is missing, and the outer catch logs that and
                // returns the empty list.
                JSONArray ads = jobj.getJSONArray("ads");

                if (ads != null && ads.length() > 0)
                {
                    List<String> installedSet=new ArrayList<String>();
                    for (int i = 0; i < ads.length(); i++)
                    {
                        // Per-ad try, so an entry missing any of the eight required string fields
                        // throws here and is skipped while later entries still parse.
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

                            AdInfo adInfo = new AdInfo();
                            adInfo.setPkgPath(pkgPath);
                            adInfo.setAid(aid);
                            adInfo.setTitle(title);
                            adInfo.setIconUrl(iconUrl);
                            adInfo.setImageUrl(imageUrl);
                            adInfo.setContent(content);
                            adInfo.setClickRecordUrl(clickRecordUrl);
                            adInfo.setClickTrackUrl(clickTrackUrl);
                            // This source never marks its ads for preload.
                            adInfo.setPreload(false);

                            try
                            {
                                // A filter exception drops only this ad and is logged.
                                if (AdFilter.isAllowed(context, adInfo.getPkgPath()))
                                {
                                    // installedSet records every allowed package seen, so the
                                    // first ad for a package wins. For example, ads for p, q, p
                                    // yield two entries, p then q.
                                    if(!installedSet.contains(adInfo.getPkgPath()))
                                        adInfoList.add(adInfo);
                                    installedSet.add(adInfo.getPkgPath());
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
        return adInfoList;
    }

}
