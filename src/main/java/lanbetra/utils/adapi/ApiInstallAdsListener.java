/*
 * Callback pair subclasses must implement: either an error or the loaded list.
 */
package lanbetra.utils.adapi;

import java.util.ArrayList;

public abstract class ApiInstallAdsListener {
    public abstract void onAdError();

    public abstract void onAdsLoaded(ArrayList arrayList);
}
