package com.velrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velrilix.adxlib.R;
import com.velrilix.adxlib.mraid.MRAIDView;
import com.velrilix.adxlib.mraid.MraidListener;
import com.velrilix.adxlib.mraid.MraidNativeFeatureListener;
import com.velrilix.adxlib.mraid.util.MraidCommandParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdxInterstitialActivityTest {

    private static WebView webView(MRAIDView view) {
        // The MRAIDView's WebView is its first child.
        return (WebView) view.getChildAt(0);
    }

    private static void load(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void screenShowsTheCreativeAndCloses() {
        String creative = "<p style=\"color:#f00;width:50%\">ad</p>";
        // ADXHTML carries the markup, and ADXWITH becomes the width of the ad's layout params.
        Intent intent = new Intent().putExtra("ADXHTML", creative).putExtra("ADXWITH", 300);
        Activity screen = Robolectric.buildActivity(AdxInterstitialActivity.class, intent).setup().get();
        ViewGroup content = screen.findViewById(R.id.content);
        MRAIDView ad = (MRAIDView) content.getChildAt(0);
        // The creative is loaded with loadDataWithBaseURL exactly as it was passed in.
        assertEquals(creative, shadowOf(webView(ad)).getLastLoadDataWithBaseURL().data);
        assertEquals(300, ad.getLayoutParams().width);

        load(webView(ad), "mraid://open?url=https%3A%2F%2Fexample.com%2Fapp%3Fid%3D1");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/app?id=1", opened.getDataString());

        assertFalse(screen.isFinishing());
        // The content's third child is the close control, and clicking it finishes the screen.
        content.getChildAt(2).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenWithoutHtmlFinishes() {
        // With no ADXHTML extra there is nothing to show, so the screen finishes during setup.
        Activity screen = Robolectric.buildActivity(AdxInterstitialActivity.class, new Intent()).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void parserSplitsCommandAndParameters() {
        // A parameter without = maps to an empty string, and values stay percent-encoded in the
        // map.
        Map<String, String> open = new MraidCommandParser().parse("mraid://open?url=tel%3A123&flag");
        assertEquals("open", open.get("command"));
        assertEquals("tel%3A123", open.get("url"));
        assertEquals("", open.get("flag"));
        Map<String, String> close = new MraidCommandParser().parse("mraid://close");
        // A command with no query gives a map that holds only the command.
        assertEquals(1, close.size());
        assertEquals("close", close.get("command"));
    }

    @Test
    public void commandsReachTheirCallbacks() {
        final List<String> calls = new ArrayList<>();
        // One local class records the callbacks of both listeners into one list, so their order
        // can be checked together.
        class Recorder implements MraidListener, MraidNativeFeatureListener {
            public void onMraidViewReady(MRAIDView view) {
            }

            public void onMraidViewClosed(MRAIDView view) {
                calls.add("closed");
            }

            public void onOpenUrl(String url) {
                calls.add("open " + url);
            }

            public void onTelRequested(String url) {
                calls.add("tel " + url);
            }

            public void onSmsRequested(String url) {
                calls.add("sms " + url);
            }
        }
        Recorder recorder = new Recorder();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = webView(new MRAIDView(host, "", "<p>ad</p>", recorder, recorder));
        load(webView, "mraid://open?url=http%3A%2F%2Fexample.com");
        // Opening tel: and sms: URLs goes to their own callbacks rather than to onOpenUrl.
        load(webView, "mraid://open?url=tel%3A123");
        load(webView, "mraid://open?url=sms%3A456");
        load(webView, "mraid://close");
        // An unknown command reaches no callback.
        load(webView, "mraid://unknown");
        // A URL whose percent sign has no hex digits after it reaches no callback, while the plain
        // https page that follows goes to onOpenUrl.
        load(webView, "https://example.com/?q=100%");
        load(webView, "https://example.com/page");
        // The callbacks receive decoded URLs; for example, tel%3A123 arrives as tel:123.
        assertEquals(List.of("open http://example.com", "tel tel:123", "sms sms:456", "closed",
                "open https://example.com/page"), calls);
    }
}
