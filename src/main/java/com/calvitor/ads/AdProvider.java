/*
 * Base class for an ad source. Subclasses override buildUrl to form a request from the shared
 * context, aid, sid and pkg fields, and override parseResponse to turn the server reply into
 * AdInfo entries. Here both methods return empty results.
 */
package com.calvitor.ads;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;

import com.calvitor.adapi.AdInfo;

public class AdProvider
{
    Context context;

    private String aid;
    private String sid;

    String pkg;

    public AdProvider(Context context)
    {
        super();
        this.context = context;
    }

    public String buildUrl()
    {
        return "";
    }

    public ArrayList<AdInfo> parseResponse(String response)
    {
        return new ArrayList<AdInfo>();
    }

    /**
     * Percent-encodes s as UTF-8 for use as a query value. On any exception the raw argument is
     * returned unencoded, so a null s yields null.
     */
    public String urlEncode(String s)
    {
        try
        {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (Exception e)
        {
            return s;
        }
    }

    public String getAid()
    {
        return aid;
    }

    public void setAid(String aid)
    {
        this.aid = aid;
    }

    public String getSid()
    {
        return sid;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

}
