/*
 * Wraps the Google consent SDK around two listener fields that callers fill in before the matching
 * request. setUpdateListener should come before requestConsentInfo, and setFormListener before
 * showConsentForm, because each request passes whatever its field holds at that moment, which is
 * null until it is set. showConsentForm builds a form, stores it for getConsentForm, and replaces
 * any earlier one.
 */
package lanbetra.util;

import android.content.Context;

import com.PinkiePie;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHelper {

  private static final String TAG = "lanbetra.util.i";
  private ConsentInfoUpdateListener updateListener;
  private ConsentFormListener formListener;
  private ConsentForm consentForm;

  public ConsentHelper() {
  }

  public void setUpdateListener(ConsentInfoUpdateListener listener) {
    updateListener = listener;
  }

  public void setFormListener(ConsentFormListener listener) {
    formListener = listener;
  }

  public ConsentForm getConsentForm() {
    return consentForm;
  }

  /**
   * Returns nothing; the update result reaches the caller only through the stored updateListener.
   */
  public void requestConsentInfo(Context context) {
    ConsentInformation consentInformation = ConsentInformation.getInstance(context);

    String[] publisherIds = { "pub-0000000000000000" };
    consentInformation.requestConsentInfoUpdate(publisherIds, updateListener);
  }

  public void showConsentForm(Context context) {
    // If the URL fails to parse, the stack trace is printed and the builder receives null.
    URL privacyUrl = null;
    try {
      privacyUrl = new URL("https://privacy.example/policy");
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }

    // Offers both personalized and non-personalized choices.
    consentForm = new ConsentForm.Builder(context, privacyUrl)
        .withListener(formListener)
        .withPersonalizedAdsOption()
        .withNonPersonalizedAdsOption()
        .build();
    PinkiePie.DianePie();
  }

  /**
   * Static and independent of the helper's fields, so it needs no instance or listener.
   */
  public static boolean isLocationInEeaOrUnknown(Context context) {
    ConsentInformation consentInformation = ConsentInformation.getInstance(context);
    return consentInformation.isRequestLocationInEeaOrUnknown();
  }
}
