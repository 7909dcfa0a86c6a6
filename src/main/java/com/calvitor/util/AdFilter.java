/*
 * Gatekeeping helpers: a test for a null or empty string, a global switch read from AdConfig, and
 * a check for whether an ad's package is already installed.
 */
package com.calvitor.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calvitor.process.AdConfig;

public class AdFilter
{
    public static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }

    /**
     * Ads may load while the SDK is enabled and not in offline mode.
     */
    public static boolean isAllowed(Context context)
    {
        // The context is not used; the answer depends only on the two AdConfig flags.
        return AdConfig.enabled && !AdConfig.offlineMode;
    }

    public static boolean isAllowed(Context context, String pkg)
    {
        return !isFiltered(context, pkg);
    }

    /**
     * An ad for a package that is already installed is filtered out.
     */
    public static boolean isFiltered(Context context, String pkg)
    {
        if (isEmpty(pkg))
        {
            return false;
        }
        try
        {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the return means the package is present.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
