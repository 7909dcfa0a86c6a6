/*
 * Handles queued intents whose intent_action extra selects the work: a package-added action with a
 * non-empty package name may be reported as an install, then goes to a.a; a connectivity change
 * calls p's a method.
 */
package lanbetra.utils.adsdk;

import android.app.IntentService;
import android.content.Intent;

import lanbetra.utils.adapi.AdApi;
import lanbetra.utils.d.e;
import lanbetra.utils.d.p;
import lanbetra.utils.e.b.i;
import lanbetra.utils.f.a.a.a;

public class CEService extends IntentService
{

    public CEService()
    {
        super("DGService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            // A missing extra leaves action null, so equals throws and the catch below ends
            // handling silently.
            String action = intent.getStringExtra("intent_action");
            if(action.equals("android.intent.action.PACKAGE_ADDED"))
            {
                String packageName = intent.getStringExtra("intent_package_name");
                if(packageName != null && !packageName.equals(""))
                {
                    // Report the install only when install tracking is enabled
                    if(Boolean.valueOf(i.a(getApplicationContext()).c("TrackInstall")).booleanValue() && e.A)
                       AdApi.getInstance(getApplicationContext()).trackAd(packageName);
                    // Runs even when install tracking is off.
                    a.a(getApplicationContext(), packageName);
                }
            }
            if(action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
            {
                p.a(getApplicationContext()).a();
            }
        }
        catch(Exception exception) { }
    }
}
