/*
 * Supplies the advertising ID through a lazily created process-wide instance. getGaid returns the
 * value held in memory. On first use it seeds that value from a preference entry and calls
 * refresh, whose background thread asks AdvertisingIdClient for the ID and stores it both in the
 * field and back in preferences. Callers may therefore see "" or an older cached value until that
 * thread finishes.
 */
package com.calvitor.util;

import android.content.Context;

import com.b.a.device.AdvertisingIdClient;
import com.calvitor.preferences.PreferenceFacade;

public class GaidProvider
{

    private static final String GAID_KEY = Base64Helper.decodeBase64("b2ZmZXJjYW1wX2dhaWQ=");

    private Context context;

    private static GaidProvider instance;

    /**
     * volatile, so values written by the refresh thread are visible to getGaid callers on other
     * threads.
     */
    private volatile String gaid = "";

    private volatile boolean gaidFetched = false;

    private GaidProvider(Context context)
    {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the instance's lifetime, and contexts passed
     * later are ignored.
     */
    public static GaidProvider getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new GaidProvider(context);
        }
        return instance;
    }

    public void refresh()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                AdvertisingIdClient.AdInfo info;
                try
                {
                    // Any failure is swallowed, which leaves gaid and gaidFetched unchanged so
                    // that a later getGaid call can try again.
                    info = AdvertisingIdClient.getAdvertisingInfo(context);

                    gaid = info.getAdId();
                    gaidFetched = true;


                    PreferenceFacade preferenceFacade = PreferenceFacade.getDefaultInstance(context);
                    preferenceFacade.putString(GAID_KEY, gaid);
                }
                catch (Exception e)
                {
                }
            }

        }

        ).start();
    }

    public String getGaid()
    {
        // While gaid is "" and no fetch has succeeded, every call starts another refresh thread. A
        // non-empty cached value stops further refreshes after the first one.
        if (gaid.equals("") && !gaidFetched)
        {
            PreferenceFacade facade = PreferenceFacade.getDefaultInstance(context);
            String gaidCached = facade.getString(GAID_KEY);
            // With no stored entry, gaid stays "" until the refresh succeeds.
            if (gaidCached != null)
            {
                gaid = gaidCached;
            }
            refresh();
        }
        return gaid;

    }

}
