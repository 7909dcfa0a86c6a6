/*
 * Opens the light screen while a local AdServer serves one ad and its icon, then checks the banner
 * the SDK builds, the requests it sends and what a click does. The ad's URLs point back at the
 * same server, so every request can be counted there. The server is stopped in finally, so a
 * failed assertion does not leave it running.
 */
package lanbetra.androidsensorbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitor.adsdk.DFAdView;
import com.calvitor.process.AdConfig;
import com.calvitor.storage.AdDatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import adserver.AdServer;
import lanbetra.androidsensorutil.SharedState;

/** The in-house banner on the light screen, against the stand-in ad server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lightScreenShowsTheBannerAndReportsItsClick() throws Exception {
        Path ads = folder.getRoot().toPath();
        AdServer server = new AdServer(ads.toFile(), 0);
        try {
            String host = server.address();
            // The icon is a drawable copied from the source tree, using a path relative to the
            // directory the test runs in.
            Files.copy(Paths.get("src/main/res/drawable/acce_red.png"), ads.resolve("icon.png"));
            Files.write(ads.resolve("ads.json"), ("{\"ads\":[{\"app_package_name\":\"com.example.game\","
                    + "\"ad_id\":\"a1\",\"title\":\"Space Game\",\"main_content\":\"Fly far\","
                    + "\"click_track_url\":\"" + host + "/track?aid=a1\","
                    + "\"click_record_url\":\"" + host + "/record?aid=a1\","
                    + "\"icon_image_url\":\"" + host + "/icon.png\",\"main_image_url\":\"\"}]}")
                    .getBytes(StandardCharsets.UTF_8));
            // Set before the screen opens, so its first request goes to this server.
            AdConfig.adServer = host;
            // The light screen is given a light sensor before it opens.
            ScreensTest.addSensor(Sensor.TYPE_LIGHT, 40000);
            Activity screen = ScreensTest.open("light");

            ViewGroup container = screen.findViewById(R.id.m_ad_banner);
            // The banner is ready once the DFAdView is in the container and has a child of its
            // own.
            ScreensTest.await(() -> container.getChildCount() > 0
                    && ((ViewGroup) container.getChildAt(0)).getChildCount() > 0);
            assertEquals(View.VISIBLE, container.getVisibility());
            DFAdView adView = (DFAdView) container.getChildAt(0);
            View banner = adView.getChildAt(0);
            // The banner's text and icon views are private fields, read by reflection.
            assertEquals("Space Game", ((TextView) ReflectionHelpers.getField(banner, "titleView")).getText());
            assertEquals("Fly far", ((TextView) ReflectionHelpers.getField(banner, "descView")).getText());
            assertNotNull(((ImageView) ReflectionHelpers.getField(banner, "iconView")).getDrawable());
            // Exactly one search request carries this app's code as sid, and the icon is fetched
            // exactly once.
            assertEquals(1, server.count("/search.php?sid=" + SharedState.appCode));
            assertEquals(1, server.count("/icon.png"));
            assertTrue(server.count("/dzzb?") > 0);

            // The ad database for this app id and code holds a1 once the ad has been shown.
            AdDatabaseHelper database = new AdDatabaseHelper(screen, SharedState.appId, SharedState.appCode);
            assertNotNull(database.queryAd("a1"));
            // A click fires both the track and the record URLs, and then a1 is removed from the
            // database.
            adView.performClick();
            ScreensTest.await(() -> server.count("/track?aid=a1") == 1 && server.count("/record?aid=a1") == 1);
            assertNull(database.queryAd("a1"));
        } finally {
            server.stop();
        }
    }
}
