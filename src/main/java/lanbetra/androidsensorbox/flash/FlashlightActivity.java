/*
 * Full-screen screen that turns the device torch on or off through TorchManager each time the
 * slide view reports a finished touch. It also has a button that opens the PRO_PACKAGE app if it
 * is installed, or its store page if not. The flashOn flag is the shared state: the slide listener
 * flips it on each toggle, and onDestroy reads it to switch the torch off if this screen left it
 * on. Camera permission is requested at creation when missing, and a banner ad's container is
 * shown once the ad loads.
 */
package lanbetra.androidsensorbox.flash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;

import lanbetra.androidsensorbox.R;
import lanbetra.util.DeviceUtil;
import lanbetra.util.TorchManager;

import util.ui.BaseTrackActivity;

public class FlashlightActivity extends BaseTrackActivity{

    private static String PRO_PACKAGE = "app.cobo.flashlight.pro";
    /**
     * Store link built from PRO_PACKAGE, opened only when that package has no launch intent on
     * this device.
     */
    private static String PRO_STORE_URL = "https://play.google.com/store/apps/details?id=" + PRO_PACKAGE
            + "&referrer=utm_source%3dsensor%26utm_medium%3dmlunion%26aff_sub%3dsensor%26sf%3d1";

    private Context context;
    private SlideImageView slideSwitch;
    private Button hardwareInfoButton;
    /**
     * Holds what this activity last asked the torch to do, not a state read back from the
     * hardware. It starts false, so the first finished slide turns the torch on.
     */
    private boolean flashOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // requestWindowFeature must run before content is added, or the framework throws, so it
        // comes before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_flashlight);

        slideSwitch = (SlideImageView) findViewById(R.id.img_switch);
        slideSwitch.setOnSlideListener(new SlideImageView.OnSlideListener() {
            @Override
            public void onSlideEnd() {
                // Each finished touch flips the state: off goes to on, on goes to off. The helpers
                // below set the flag, call TorchManager and swap the switch image in that order.
                if (flashOn) {
                    closeFlash();
                } else {
                    openFlash();
                }

            }

            public void closeFlash() {
                flashOn = false;
                TorchManager.getInstance(context).turnOff();
                slideSwitch.setImageResource(R.drawable.img_switch_close);
            }

            public void openFlash() {
                flashOn = true;
                TorchManager.getInstance(context).turnOn();
                slideSwitch.setImageResource(R.drawable.img_switch_open);
            }
        });
        hardwareInfoButton = (Button)findViewById(R.id.btn_light_hardwareinfo);
        hardwareInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when no launchable app with that package
                // is installed, and that case falls back to the store link.
                Intent intent = getPackageManager().getLaunchIntentForPackage(PRO_PACKAGE);
                if (intent == null) {
                    DeviceUtil.openMarket(PRO_STORE_URL, FlashlightActivity.this);
                } else {
                    startActivity(intent);
                }

            }
        });

        // Request code 1 links this request to the single case handled in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA }, 1);
        }

        //adview
        loadBannerAd(new AdListener() {
            @Override
            public void onAdLoaded() {
                ((RelativeLayout) findViewById(R.id.m_ad_banner)).setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array means the request was interrupted, and it gets the
                // same toast as a denial. A grant needs no further action.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, getResources().getString(R.string.sorryVoice), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Switches the torch off only when this activity's last toggle turned it on, so leaving
        // the screen does not leave the torch lit.
        if (flashOn) {
            TorchManager.getInstance(this).turnOff();
        }
    }
}
