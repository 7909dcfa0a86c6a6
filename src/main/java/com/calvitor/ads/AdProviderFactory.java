/*
 * Maps an AdType to the concrete AdProvider subclass that serves it.
 */
package com.calvitor.ads;

import android.content.Context;

public class AdProviderFactory
{
    /**
     * Returns a NativeAdProvider for CENATIVE and an ApkmAdProvider for APKM. It returns null when
     * adType is null or matches neither.
     */
    public AdProvider createProvider(Context context,AdType adType,String aid,String sid)
    {
        AdProvider adProvider=null;
        if(adType==AdType.CENATIVE)
        {
            adProvider=new NativeAdProvider(context);
        }
        if(adType==AdType.APKM)
        {
            adProvider=new ApkmAdProvider(context);
        }

        return adProvider;
    }
}
