/*
 * Opens each tool screen the way the launcher does and drives it through Robolectric shadows.
 * Sensors are registered on the shared SensorManager and readings are sent to its listeners, while
 * camera, memory and audio sources are set up before the screen starts. Screens that update on
 * timers or other threads are read through await, which idles the main looper until a condition
 * holds, and private fields are read by reflection to check the drawn values. The static helpers
 * are also used by other tests in this package.
 */
package lanbetra.androidsensorbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import lanbetra.androidsensorutil.CollapseHardwareInfoView;
import lanbetra.androidsensorutil.FloatRingBuffer;

/**
 * Each screen opened from the launcher, fed readings through Robolectric's sensor shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Sensors added and events sent through this manager are the ones the screens see, as the
     * hasListener checks confirm.
     */
    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
    }

    public static Sensor addSensor(int type, float maximumRange) {
        // Tests add sensors before opening a screen; the gyro details check this name and the
        // maximum range set below.
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName("Test sensor " + type);
        shadowOf(sensor).setMaximumRange(maximumRange);
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    public static <T extends Activity> T open(String tool) throws Exception {
        // Returns only the started activity; tests that need pause or destroy use openController
        // instead.
        return ScreensTest.<T>openController(tool).get();
    }

    /** Presses the tool's launcher button and starts the screen from the intent it sends. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> openController(String tool) throws Exception {
        // A phone has an Android ID; the ad SDK's requests carry its digest.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Activity launcher = Robolectric.buildActivity(AndroidSensorBoxActivity.class).setup().get();
        // Each launcher button is found by its tool tag, and performClick sends the start intent,
        // which the shadow records instead of starting anything.
        launcher.getWindow().getDecorView().findViewWithTag(tool).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // The class is taken from the intent, so the test follows whatever the button names, and T
        // must match that class for the unchecked cast to hold.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's sensors and timers are registered
        // by the time this returns.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    public static void send(Sensor sensor, float... values) {
        // Events reach listeners on the calling thread, so screens that update inside their
        // listener can be read right after send.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private static void tick(Activity screen) {
        // Runs one refresh step of the screen by its private name, then idles the looper so that
        // whatever the step posts is applied.
        ReflectionHelpers.callInstanceMethod(screen, "updateDisplay");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the refresh timers and loads run, and the UI thread run what they post, until the
     * condition holds, for ten seconds at most.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so a condition that already holds returns at
        // once without idling.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final check after the loop turns a timeout into an assertion failure.
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float lastOf(View view, String field) {
        FloatRingBuffer history = ReflectionHelpers.getField(view, field);
        // The newest value is at size() - 1, and the field must hold a FloatRingBuffer or the
        // assignment fails.
        return history.get(history.size() - 1);
    }

    private static Bitmap picture(Activity activity, int id) {
        // Throws ClassCastException if the image holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void accelerometerShowsTextAndTogglesPanels() throws Exception {
        Sensor sensor = addSensor(Sensor.TYPE_ACCELEROMETER, 20);
        Activity screen = open("acce");
        // The data button shows the text panel before any reading is sent.
        screen.findViewById(R.id.btn_data).performClick();
        send(sensor, 9.87f, -1.27f, 0.5f);
        // Values are cut, not rounded, to one decimal: 9.87 shows as 9.8 and -1.27 as -1.2.
        assertEquals("  X:\t9.8\t\tY:\t-1.2\t\tZ:\t0.5", text(screen, R.id.tv_acce_data));

        // Opening one panel hides the panel that was shown before it.
        screen.findViewById(R.id.btn_hardware).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acce_hardinfo).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_acce_data).getVisibility());
        screen.findViewById(R.id.btn_wave).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.acce_wave).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.acce_hardinfo).getVisibility());

        // Each touch ACTION_UP toggles the sensor view, so the second touch brings it back.
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_acce_view).getVisibility());
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_acce_view).getVisibility());
    }

    @Test
    public void flashlightTorchFollowsTheSwitch() throws Exception {
        // Sets up a camera "0" that reports a flash, giving the torch code a camera to switch.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", flash);
        Activity screen = open("flash");
        // Opening the screen asks for the camera permission first.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        View slide = screen.findViewById(R.id.img_switch);
        // Each ACTION_UP on the switch flips the torch, and the state is read back from the camera
        // shadow.
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        screen.findViewById(R.id.btn_light_hardwareinfo).performClick();
        // The hardware info button opens a store page, identified by the app id in its data.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=app.cobo.flashlight.pro"));
    }

    @Test
    public void gyroscopeShowsRatesAndDetails() throws Exception {
        Sensor sensor = addSensor(Sensor.TYPE_GYROSCOPE, 35);
        ActivityController<Activity> controller = openController("gyro");
        Activity screen = controller.get();
        send(sensor, 0.4f, -1.27f, 0f);
        // Values are cut to one decimal as on the accelerometer screen, 0 shows as 0.0, and the
        // unit follows.
        assertEquals("  X:\t0.4\t\tY:\t-1.2\t\tZ:\t0.0\t\t(rad/s)", text(screen, R.id.tv_gyro_data));

        View panel = screen.findViewById(R.id.gyro_hardinfo);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        screen.findViewById(R.id.btn_gyro_hardwareinfo).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        CollapseHardwareInfoView details = screen.findViewById(R.id.hardinfo_detail);
        // The details show the name and maximum range that addSensor set.
        assertEquals(sensor.getName(), details.sensorName);
        assertEquals(35f, details.maximumRange, 0f);
        screen.findViewById(R.id.hide_hardwareinfo).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // The ad container stays visible after the details panel closes.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.m_ad_banner).getVisibility());
        assertListenerLeavesWithTheScreen(controller, "sensorListener");
    }

    /** Closing the screen unregisters its sensor listener. */
    private static void assertListenerLeavesWithTheScreen(ActivityController<Activity> controller, String field) {
        // The named private field's listener must be registered while the screen runs and gone
        // after pause, stop and destroy.
        SensorEventListener listener = ReflectionHelpers.getField(controller.get(), field);
        assertTrue(shadowOf(sensors()).hasListener(listener));
        controller.pause().stop().destroy();
        assertFalse(shadowOf(sensors()).hasListener(listener));
    }

    @Test
    public void lightShowsLuxAndThePictureOfItsBand() throws Exception {
        // A device without a light sensor still opens the screen.
        assertEquals(View.VISIBLE, open("light").findViewById(R.id.tv_light_picture).getVisibility());
        // The sensor is added after the first opening, so only the second opening sees it.
        Sensor sensor = addSensor(Sensor.TYPE_LIGHT, 40000);
        Activity screen = open("light");
        Bitmap[] pictures = ReflectionHelpers.getField(screen, "lightBitmaps");
        // The first picture is set asynchronously, so the test waits for it; with no reading yet,
        // it is band 0.
        await(() -> ((ImageView) screen.findViewById(R.id.tv_light_picture)).getDrawable() != null);
        assertSame(pictures[0], picture(screen, R.id.tv_light_picture));
        assertTrue(screen.findViewById(R.id.tv_light_picture).getLayoutParams().width > 0);

        // Each band's upper limit belongs to it.
        float[] lux = {10.5f, 10f, 100f, 400f, 10001f, 10000f};
        // band[i] is the expected picture for lux[i]: 10 stays in band 0, 10.5 and 100 fall in
        // band 1, 400 in band 2, 10000 in band 3 and 10001 in band 4.
        int[] band = {1, 0, 1, 2, 4, 3};
        for (int i = 0; i < lux.length; i++) {
            send(sensor, lux[i]);
            // The number is shown as String.valueOf of the float, so 10f appears as "10.0".
            String shown = String.valueOf(lux[i]);
            // The text updates asynchronously, so the picture is checked only after the text shows
            // the new value.
            await(() -> text(screen, R.id.tv_light_number).equals(shown));
            assertSame("lux " + shown, pictures[band[i]], picture(screen, R.id.tv_light_picture));
        }
    }

    @Test
    public void magneticStrengthIsCappedAt200() throws Exception {
        Sensor sensor = addSensor(Sensor.TYPE_MAGNETIC_FIELD, 2000);
        ActivityController<Activity> controller = openController("magn");
        Activity screen = controller.get();
        // Readings of 30 and 40 give a strength of sqrt(30² + 40²) = 50.
        send(sensor, 30f, 40f, 0f);
        await(() -> text(screen, R.id.tv_magn_number).equals("50"));
        // A reading of 300 would give a strength of 300, but the text, the bar and the wave all
        // hold 200.
        send(sensor, 300f, 0f, 0f);
        await(() -> text(screen, R.id.tv_magn_number).equals("200"));
        assertEquals(200f, (float) ReflectionHelpers.getField(screen.findViewById(R.id.magn_barview), "value"), 0f);
        assertEquals(200f, lastOf(screen.findViewById(R.id.magn_waveview), "history"), 0f);
        assertListenerLeavesWithTheScreen(controller, "sensorListener");
    }

    @Test
    public void memoryShowsUsedPercentAndDetails() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Sets up 4000 MiB of total memory and 1000 MiB available.
        info.totalMem = 4000L * 1024 * 1024;
        info.availMem = 1000L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        ActivityController<Activity> controller = openController("memory");
        Activity screen = controller.get();
        // The used share is (4000 - 1000) / 4000 = 75%.
        await(() -> text(screen, R.id.tv_memory_number).equals("75%"));
        assertEquals(75f, lastOf(screen.findViewById(R.id.memory_waveview), "history"), 0.01f);
        View details = screen.findViewById(R.id.hardinfo_detail);
        // These are the rows the details view draws, read from its private memoryData field.
        HashMap<String, String> rows = ReflectionHelpers.getField(details, "memoryData");
        assertTrue(rows.get("Total").startsWith("4"));
        // Every row of the details fits in the view's height.
        details.layout(0, 0, 400, 300);
        final List<Float> baselines = new ArrayList<>();
        // This Canvas only records the y baseline of each drawText call.
        details.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                baselines.add(y);
            }
        });
        // Each row draws two texts, a label and a value.
        assertEquals(2 * rows.size(), baselines.size());
        // The lowest baseline must fall within the 300-pixel height.
        assertTrue(baselines.toString(), java.util.Collections.max(baselines) <= 300);

        // Pausing ends the refresh timer's thread, so resumes do not pile them up.
        for (int i = 0; i < 3; i++) {
            // Each pause must end the thread that the resume before it started.
            controller.pause().resume();
        }
        controller.pause();
        // Waits until no live thread is named TimerMagn, which is the name the refresh thread
        // carries.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("TimerMagn")));

        // The hardware info button on this screen opens a store page for the app id checked below.
        screen.findViewById(R.id.btn_magn_hardwareinfo).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertTrue(store.getDataString().contains("id=app.cobo.clean.booster.battery"));
    }

    @Test
    public void orientationShowsAnglesAndQuadrant() throws Exception {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER, 20);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD, 2000);
        Activity screen = open("orien");
        // Flat, with north 120.3 degrees from the top of the device: azimuth 120.3.
        double azimuth = Math.toRadians(120.3);
        send(accelerometer, 0f, 0f, 9.81f);
        // Builds a field whose horizontal part points north at the given azimuth, with a downward
        // part, on a flat device.
        send(magnetometer, (float) (-30 * Math.sin(azimuth)), (float) (30 * Math.cos(azimuth)), -40f);
        // An azimuth of 120.3 lies between east and south, and the shown angle is counted from
        // south: 180 - 120.3 = 59.7.
        assertEquals("South East", text(screen, R.id.tv_orien_orien));
        assertEquals("59.7°", text(screen, R.id.tv_orien_number));
        // The data line shows the azimuth itself, 120.3, ahead of the pitch.
        assertTrue(text(screen, R.id.tv_orien_data).startsWith("  Azimuth:\t120.3\t\tPitch:"));
        // The pager holds two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void compassQuadrantsCountFromNorthOrSouth() throws Exception {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER, 20);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD, 2000);
        Activity screen = open("orien");
        send(accelerometer, 0f, 0f, 9.81f);
        // Negative azimuths are west, and each angle is counted from the nearer of north or south:
        // -150.3 gives 180 - 150.3 = 29.7, while -30.3 and 30.3 both give 30.3.
        double[] azimuths = {-150.3, -30.3, 30.3};
        String[] quadrants = {"South West", "North West", "North East"};
        String[] angles = {"29.7°", "30.3°", "30.3°"};
        for (int i = 0; i < azimuths.length; i++) {
            double azimuth = Math.toRadians(azimuths[i]);
            send(magnetometer, (float) (-30 * Math.sin(azimuth)), (float) (30 * Math.cos(azimuth)), -40f);
            assertEquals(quadrants[i], text(screen, R.id.tv_orien_orien));
            assertEquals(angles[i], text(screen, R.id.tv_orien_number));
        }
    }

    @Test
    public void compassNeedleEasesTowardTheHeadingAndStopsWhenPaused() throws Exception {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER, 20);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD, 2000);
        ActivityController<Activity> controller = openController("orien");
        Activity screen = controller.get();
        send(accelerometer, 0f, 0f, 9.81f);
        // A field whose horizontal part lies along -y puts north behind the device, which is an
        // azimuth of 180.
        send(magnetometer, 0f, -30f, -40f);
        // One tick of the needle loop; the looper is not idled, as the needle's animations never
        // let it finish.
        Runnable task = ReflectionHelpers.getField(screen, "mTask");
        // Running the task once moves the needle by one step.
        task.run();
        // The needle turns to the eased azimuth, part of the way to the target, and stays there.
        Animation turn = ((View) ReflectionHelpers.getField(screen, "mCompassImg")).getAnimation();
        float eased = ReflectionHelpers.getField(screen, "currentAzimuth");
        // One step leaves the current azimuth short of the target, which shows the easing.
        assertTrue(eased != (float) ReflectionHelpers.getField(screen, "targetAzimuth"));
        // The rotation ends at the eased azimuth, and fillAfter keeps the needle there once the
        // animation ends.
        assertEquals(eased, (float) ReflectionHelpers.getField(turn, "mToDegrees"), 0f);
        assertTrue(turn.getFillAfter());

        Handler handler = ReflectionHelpers.getField(screen, "mHandler");
        controller.pause();
        // Pausing removes the pending task, and resuming posts it again.
        assertFalse(handler.hasCallbacks(task));
        controller.resume();
        assertTrue(handler.hasCallbacks(task));
    }

    @Test
    public void pressureGoesToDialAndWave() throws Exception {
        Sensor sensor = addSensor(Sensor.TYPE_PRESSURE, 1100);
        Activity screen = open("pres");
        // 1013.256 shows as 1013.25, cut to two decimals rather than rounded to 1013.26.
        send(sensor, 1013.256f);
        assertEquals(1013.25f, (float) ReflectionHelpers.getField(screen.findViewById(R.id.pres_dialview), "pressure"), 0.001f);
        assertEquals(1013.25f, lastOf(screen.findViewById(R.id.pres_wareview), "history"), 0.001f);
    }

    @Test
    public void proximityFramesStepTowardNearOrFar() throws Exception {
        Sensor sensor = addSensor(Sensor.TYPE_PROXIMITY, 5);
        ActivityController<Activity> controller = openController("proxi");
        Activity screen = controller.get();
        // frames holds the pictures the screen steps through, by index.
        Bitmap[] frames = ReflectionHelpers.getField(screen, "frames");
        // The first two readings set the threshold to 5.
        send(sensor, 5f);
        send(sensor, 0f);
        // Paused, the screen's timer stops and each tick is run by hand; the sensor stays on.
        controller.pause();
        // Runs whatever the pause posted before the ticks are driven by hand.
        shadowOf(Looper.getMainLooper()).idle();
        send(sensor, 5f);
        // One tick after a reading of 5, at the threshold, shows frames[1] and the number 5.0.
        tick(screen);
        assertEquals("5.0", text(screen, R.id.tv_proxi_number));
        assertSame(frames[1], picture(screen, R.id.tv_proxi_picture));
        // Five more ticks stop at frames[5] rather than going on to frames[6].
        for (int i = 0; i < 5; i++) {
            tick(screen);
        }
        assertSame(frames[5], picture(screen, R.id.tv_proxi_picture));
        // A reading of 4.9, below the threshold, steps one frame back.
        send(sensor, 4.9f);
        tick(screen);
        assertSame(frames[4], picture(screen, R.id.tv_proxi_picture));
    }

    @Test
    public void temperatureShowsCelsius() throws Exception {
        Sensor sensor = addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE, 80);
        ActivityController<Activity> controller = openController("tempe");
        Activity screen = controller.get();
        // Before any reading arrives, the screen shows 20.0.
        assertEquals("20.0", text(screen, R.id.tv_tempe_number));
        send(sensor, 25.5f);
        assertEquals("25.5", text(screen, R.id.tv_tempe_number));
        // The thermometer level is the reading plus 10, so 25.5 gives 35.5.
        assertEquals(35.5f, (float) ReflectionHelpers.getField(screen.findViewById(R.id.tempeview), "temperatureLevel"), 0f);
        // A pause keeps the last reading.
        controller.pause().resume();
        assertEquals("25.5", text(screen, R.id.tv_tempe_number));

        // Just above the bulb, the fill is drawn however thin it is.
        send(sensor, -9.99f);
        View thermometer = screen.findViewById(R.id.tempeview);
        // A reading of -9.99 gives a level of 0.01, and the test passes if drawing that thin fill
        // does not throw.
        thermometer.draw(new Canvas(Bitmap.createBitmap(thermometer.getWidth(), thermometer.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void soundLevelAsksForTheMicrophoneThenShowsTheLevel() throws Exception {
        // Every sample the screen records is -1000.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(buffer, offset, offset + size, (short) -1000);
                return size;
            }
        });
        Activity screen = open("voice");
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        String[] microphone = {Manifest.permission.RECORD_AUDIO};
        // A denial shows the sorryVoice toast.
        screen.onRequestPermissionsResult(1, microphone, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.sorryVoice), ShadowToast.getTextOfLatestToast());

        // Recording starts only after the permission is granted.
        screen.onRequestPermissionsResult(1, microphone, new int[] {PackageManager.PERMISSION_GRANTED});
        // 10 * ln(1000), cut to two decimals.
        View dial = screen.findViewById(R.id.voice_dialview);
        // The dial value arrives asynchronously; 69.07 is within 0.001 of the expected value,
        // whereas rounding to 69.08 would not be.
        await(() -> Math.abs((float) ReflectionHelpers.getField(dial, "value") - 69.07f) < 0.001f);
        assertEquals(69.07f, lastOf(screen.findViewById(R.id.voice_waveview), "waveData"), 0.001f);
    }
}
