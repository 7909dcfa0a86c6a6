/*
 * Exercises the ad SDK against a local AdServer that serves ads.json from a temporary folder. The
 * tests cover loader caching and request throttling, banner failure and refresh while detached,
 * image caching, request URL building, the ad database's ordering, response parsing, and finding
 * the SDK again after init. Each test starts a server holding two ads, a1 and a2, points
 * AdConfig.adServer at it, and stops it afterwards. AdConfig's fields are static, so tests that
 * need other timeouts set them before use.
 */
package com.calvitor.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.calvitor.adapi.AdInfo;
import com.calvitor.adapi.AdSdk;
import com.calvitor.ads.AdType;
import com.calvitor.ads.NativeAdProvider;
import com.calvitor.adsdk.AdListener;
import com.calvitor.adsdk.DFAdView;
import com.calvitor.preferences.PreferenceFacade;
import com.calvitor.storage.AdDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import adserver.AdServer;
import lanbetra.androidsensorbox.ScreensTest;

/** The ad SDK's loading rules, against the stand-in ad server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AdServer server;
    private Context context;

    /**
     * Builds one ad object as JSON text. Only the id, package and title vary; the URL fields hold
     * one-letter values that the tests compare against, for example click_track_url is "t".
     */
    private static String ad(String aid, String pkg, String title) {
        return "{\"app_package_name\":\"" + pkg + "\",\"ad_id\":\"" + aid + "\",\"title\":\"" + title
                + "\",\"click_track_url\":\"t\",\"click_record_url\":\"r\",\"icon_image_url\":\"i\","
                + "\"main_content\":\"c\",\"main_image_url\":\"m\",\"preload\":1}";
    }

    /**
     * Builds an AdInfo with only its id and package path, which is all the database test needs.
     */
    private static AdInfo info(String aid, String pkg) {
        AdInfo info = new AdInfo();
        info.setAid(aid);
        info.setPkgPath(pkg);
        return info;
    }

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Writes two ads, a1 for com.example.one and a2 for com.example.two, before the server
        // starts serving the folder.
        Files.write(folder.getRoot().toPath().resolve("ads.json"),
                ("{\"ads\":[" + ad("a1", "com.example.one", "One") + "," + ad("a2", "com.example.two", "Two") + "]}")
                        .getBytes(StandardCharsets.UTF_8));
        server = new AdServer(folder.getRoot(), 0);
        // Every SDK request made in the test now goes to this server's address.
        AdConfig.adServer = server.address();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loaderServesItsCacheAndThrottlesRequests() throws Exception {
        // "throttle" names the slot, and the same name prefixes the request timestamp key that is
        // backdated further down.
        AdLoader loader = AdLoader.getInstance(context, AdType.CENATIVE, "app", "throttle");
        final List<List<AdInfo>> results = new ArrayList<>();
        AdListCallback callback = new AdListCallback() {
            @Override
            public void onAdsLoaded(List<AdInfo> list) {
                results.add(list);
            }

            @Override
            public void onFailure() {
            }
        };
        // The first load has nothing cached, so it asks the server once and the callback arrives
        // later, hence the await.
        loader.loadAds(callback);
        ScreensTest.await(() -> results.size() == 1);
        assertEquals(2, results.get(0).size());
        assertEquals(1, server.count("/search.php?"));

        // Inside the cache time the stored ads come back without a request.
        loader.loadAds(callback);
        // The result is read without waiting, so the cached path calls back before loadAds
        // returns.
        assertEquals(2, results.get(1).size());

        // With no stored ad left, a request inside the request timeout is not sent.
        new AdDatabaseHelper(context, "app", "throttle").clearAll();
        loader.loadAds(callback);
        // The callback receives null rather than an empty list, and it does so at once.
        assertNull(results.get(2));

        // Once the last request is older than the timeout, the next load asks again.
        PreferenceFacade.getDefaultInstance(context).putLong("throttle" + AdConfig.adRequestTsKey,
                System.currentTimeMillis() - AdConfig.requestTimeout - 1000);
        // Backdating the stored timestamp by requestTimeout plus one second lets the throttle pass
        // without waiting in real time.
        loader.loadAds(callback);
        ScreensTest.await(() -> results.size() == 4);
        // A second server hit shows that the throttle let exactly one new request through.
        assertEquals(2, server.count("/search.php?"));
    }

    @Test
    public void bannerStaysEmptyWhenTheServerDoesNotAnswer() throws Exception {
        // With the server stopped, every request fails, and the lowered loadTimeout makes that
        // failure arrive well within await's limit.
        server.stop();
        AdConfig.loadTimeout = 1000;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DFAdView view = new DFAdView(activity);
        view.init("app", "silent");
        final int[] error = {0};
        view.setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errCode) {
                error[0] = errCode;
            }
        });
        view.startRefresh();
        ScreensTest.await(() -> error[0] == 1);
        // A failed load adds no child view, so the banner area stays empty.
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void refreshStopsWhileTheBannerIsOffTheScreen() throws Exception {
        server.stop();
        AdConfig.loadTimeout = 200;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DFAdView view = new DFAdView(activity);
        view.init("app", "detached");
        // A short interval and a short timeout make refresh failures arrive quickly while the view
        // is attached.
        view.setTimeInterval(1);
        final AtomicInteger failures = new AtomicInteger();
        view.setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errCode) {
                failures.incrementAndGet();
            }
        });
        // The view is attached here, and the rest of the test relies on refresh running only while
        // it is attached.
        activity.setContentView(view);
        view.startRefresh();
        ScreensTest.await(() -> failures.get() == 1);

        // Off the screen: once what was already under way has ended, no refresh follows.
        ((ViewGroup) view.getParent()).removeView(view);
        // The idle call and the first sleep let a load already under way fail and post its result
        // before the baseline count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        int stopped = failures.get();
        // The long sleep gives the refresh timer room to fire again, so any refresh after
        // detaching would change the count.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertEquals(stopped, failures.get());

        // Re-attaching restarts the refresh, so exactly one more failure follows.
        activity.setContentView(view);
        ScreensTest.await(() -> failures.get() == stopped + 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconThatIsNoImageIsNotCached() {
        // The server's ads.json is text, not an image; with native graphics decoding really fails,
        // so downloadImage returns false and leaves no cache entry.
        String notAnImage = server.address() + "/ads.json";
        assertFalse(ImageCache.downloadImage(context, notAnImage));
        assertFalse(ImageCache.isCached(context, notAnImage));
    }

    @Test
    public void requestCarriesTheNetworkCodesOfTheSubscriberId() {
        // Reading the subscriber ID needs READ_PHONE_STATE, which is granted here on the shadow
        // application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setSubscriberId("262011234567890");
        NativeAdProvider provider = new NativeAdProvider(context);
        // The query must carry mcc=262 and mnc=01, which are the first three and the next two
        // digits of the subscriber ID set above, with & on both sides.
        assertTrue(provider.buildUrl().contains("&mcc=262&mnc=01&"));
    }

    @Test
    public void databaseOrdersByClicksThenStateAndSkipsInstalledPackages() {
        // "order" names its own slot, so this test's rows stay apart from those of the other
        // tests.
        AdDatabaseHelper database = new AdDatabaseHelper(context, "app", "order");
        database.insertAd(info("a1", "com.example.one"));
        database.insertAd(info("a2", "com.example.two"));
        // a3 is for this app's own package, which counts as installed, so it is never returned.
        database.insertAd(info("a3", context.getPackageName()));
        // Inserting a1 a second time does not add a second pending row, as the pending count of 2
        // below shows.
        database.insertAd(info("a1", "com.example.one"));
        assertEquals("a1", database.getNextUnclickedAd().getAid());

        database.incrementClickCount("a1");
        // With a1 clicked once, the unclicked a2 comes first.
        assertEquals("a2", database.getNextUnclickedAd().getAid());
        database.incrementClickCount("a2");
        database.incrementState("a1");
        // Both ads now have one click, and a1's raised state puts it after a2.
        assertEquals("a2", database.getNextUnclickedAd().getAid());

        List<AdInfo> pending = database.getAllPendingAds();
        assertEquals(2, pending.size());
        // The pending list follows the same order, a2 then a1, and a3 is left out.
        assertEquals("a2", pending.get(0).getAid());
        assertEquals("a1", pending.get(1).getAid());
        database.deleteAd("a2");
        assertEquals(1, database.getAllPendingAds().size());
    }

    @Test
    public void parseResponseKeepsWellFormedAdsForPackagesNotInstalled() {
        NativeAdProvider provider = new NativeAdProvider(context);
        // Strips the title field from a4 to make an ad without a title.
        String untitled = ad("a4", "com.example.four", "x").replace("\"title\":\"x\",", "");
        List<AdInfo> ads = provider.parseResponse("{\"ads\":[" + ad("a1", "com.example.one", "One") + ","
                + ad("a3", context.getPackageName(), "Mine") + "," + untitled + "]}");
        // Only a1 survives: a3 is for this app's installed package, and a4 has no title.
        assertEquals(1, ads.size());
        AdInfo ad = ads.get(0);
        assertEquals("a1", ad.getAid());
        assertEquals("One", ad.getTitle());
        assertEquals("t", ad.getClickTrackUrl());
        assertEquals("i", ad.getIconUrl());
        // The preload value of 1 in the JSON becomes true.
        assertTrue(ad.isPreload());

        // Truncated JSON and a null body both give an empty list instead of an exception.
        assertTrue(provider.parseResponse("{\"ads\":[").isEmpty());
        assertTrue(provider.parseResponse(null).isEmpty());
    }

    @Test
    public void sdkIsFoundAgainFromItsSavedIds() {
        // Before init there is no instance to find.
        assertNull(AdSdk.getInstance(context));
        AdSdk.init(context, "app", "key");
        // getOrCreate with a different app id returns the instance that init made rather than
        // building a new one.
        assertSame(AdSdk.getOrCreate(context, "other", "key"), AdSdk.getInstance(context));
    }
}
