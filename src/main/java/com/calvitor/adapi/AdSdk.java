/*
 * Keeps one AdSdk per app key in a static map, each wrapping an AdController set up for the
 * CENATIVE source. init stores the app id and key in the default preferences and then creates the
 * instance. getInstance reads those two values back, so it logs an error and returns null until
 * init has stored both. Both paths go through getOrCreate.
 */
package com.calvitor.adapi;

import android.content.Context;

import com.calvitor.ads.AdType;
import com.calvitor.preferences.PreferenceFacade;
import com.calvitor.process.AdConfig;
import com.calvitor.process.AdController;
import com.calvitor.util.Logger;

import java.util.HashMap;

public class AdSdk {
    /**
     * Keyed by appKey only: a later call with the same key but a different appId returns the first
     * instance unchanged.
     */
    private static HashMap<String,AdSdk> instances=new HashMap<String,AdSdk>();
    private Context appContext;
    private String appId;
    private String appKey;
    private AdType adSource;
    private AdController engine=new AdController();
    private AdClickHandler clickHandler;
    private AdSdk(Context context,String appId,String appKey){
        this.appContext=context;
        this.appId=appId;
        this.appKey=appKey;
        adSource=AdType.CENATIVE;
        engine.init(appContext,AdType.CENATIVE,appId,appKey);
    }
    public static void init(Context context, String appId, String appKey) {
        PreferenceFacade pf=PreferenceFacade.getDefaultInstance(context);
        pf.putString(AdConfig.defaultKeyOne, appId);
        pf.putString(AdConfig.defaultKeyTwo, appKey);
        getOrCreate(context,appId,appKey);
    }
    /**
     * call after init
     */
    synchronized public static AdSdk getInstance(Context context) {
        PreferenceFacade pf=PreferenceFacade.getDefaultInstance(context);
        String appId=pf.getString(AdConfig.defaultKeyOne);
        String appKey=pf.getString(AdConfig.defaultKeyTwo);
        if(appId!=null&&appKey!=null) {
            return getOrCreate(context, appId, appKey);
        }else {
            Logger.error("Please Init SDK");
            return null;
        }
    }
    /**
     * The context passed on first creation is the one the instance keeps; later calls with other
     * contexts don't replace it.
     */
    public static AdSdk getOrCreate(Context context,String appId,String appKey){
        AdSdk obj=instances.get(appKey);
        if(obj==null){
            obj=new AdSdk(context,appId,appKey);
            instances.put(appKey, obj);
        }
        Logger.verbose("App Info:"+obj.appId+";"+obj.appKey);
        return obj;
    }
    public AdClickHandler getClickHandler() {
        return clickHandler;
    }

}
