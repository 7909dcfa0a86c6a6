/*
 * Static reads of device identity: the Android ID, build model and product, screen density and the
 * SIM subscriber ID. getMcc and getMnc slice fixed positions out of that subscriber ID.
 */
package com.calvitor.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo
{

    public static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static String getProduct()
    {
        return Build.PRODUCT;
    }


    public static float getDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }


    /**
     * Returns "" when the telephony lookup throws, for example without permission. getSubscriberId
     * itself may return null, so callers check for both.
     */
    public static String getSubscriberId(Context context)
    {
        String subid = "";

        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            subid = manager.getSubscriberId();
        }
        catch (Exception e)
        {
        }
        return subid;
    }

    public static String getMcc(Context context)
    {
        String subid = getSubscriberId(context);
        // Needs at least seven characters and returns the first three; for example,
        // "310260123456789" gives "310".
        if (subid != null && subid.length() > 6)
        {
            return subid.substring(0, 3);
        }
        else
        {
            return null;
        }
    }

    public static String getMnc(Context context)
    {
        String subid = getSubscriberId(context);
        if (subid != null && subid.length() > 6)
        {
            // Returns the characters at indexes 3 and 4, so the same ID gives "26". It always
            // returns two characters or null.
            return subid.substring(3, 5);
        }
        else
        {
            return null;
        }
    }

}
