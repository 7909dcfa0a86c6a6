/*
 * Ad callback base with empty default methods; subclasses override only the events they handle.
 */
package lanbetra.utils.adapi;

import java.util.List;

public abstract class ApiAdsListener {
    public void onAdError() {
    }

    public void onAdLoaded(List list) {
    }

    public void onOneAdLoaded(AdData adTemp) {
    }
}
