/*
 * Checks that every button on the launcher screen starts its own tool screen. TOOLS gives the
 * buttons' tags in order, and the local screens array must list the expected activity for each tag
 * at the same index. Each click's intent is taken from the shadow before the next click.
 */
package lanbetra.androidsensorbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanbetra.androidsensorbox.acce.SensorAcceActivity;
import lanbetra.androidsensorbox.flash.FlashlightActivity;
import lanbetra.androidsensorbox.gyro.SensorGyroActivity;
import lanbetra.androidsensorbox.light.SensorLightActivity;
import lanbetra.androidsensorbox.magn.SensorMagnActivity;
import lanbetra.androidsensorbox.memory.MemoryInfoActivity;
import lanbetra.androidsensorbox.orien.SensorOrienActivity;
import lanbetra.androidsensorbox.pres.SensorPresActivity;
import lanbetra.androidsensorbox.proxi.SensorProxiActivity;
import lanbetra.androidsensorbox.tempe.SensorTempeActivity;
import lanbetra.androidsensorbox.voice.SensorVoiceActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidSensorBoxActivityTest {

    @Test
    public void eachButtonStartsItsTool() {
        // This is the same MAIN and LAUNCHER intent used to start the app from the home screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("lanbetra.androidsensorbox");
        AndroidSensorBoxActivity launcher = Robolectric
                .buildActivity(AndroidSensorBoxActivity.class, launch).setup().get();
        Class<?>[] screens = {SensorAcceActivity.class, FlashlightActivity.class,
                SensorGyroActivity.class, SensorLightActivity.class, SensorMagnActivity.class,
                MemoryInfoActivity.class, SensorOrienActivity.class, SensorPresActivity.class,
                SensorProxiActivity.class, SensorTempeActivity.class, SensorVoiceActivity.class};
        String[] tools = AndroidSensorBoxActivity.TOOLS;
        // Checked first, so a tool added to TOOLS without a matching screen here fails clearly
        // instead of going out of bounds.
        assertEquals(screens.length, tools.length);
        View root = launcher.getWindow().getDecorView();
        for (int i = 0; i < tools.length; i++) {
            root.findViewWithTag(tools[i]).performClick();
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass of the
            // loop sees only the intent from its own click.
            Intent started = shadowOf(launcher).getNextStartedActivity();
            // The tag is the failure message, naming the button that started the wrong class.
            assertEquals(tools[i], screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
