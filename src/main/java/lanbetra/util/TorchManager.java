/*
 * Switches the torch of the first camera that reports a flash, through one shared CameraManager.
 * getInstance builds the object once, and later calls ignore the context they pass. turnOn and
 * turnOff both go through setTorch, which looks the camera up again on every call.
 */
package lanbetra.util;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Turns the torch of the first camera that has a flash on and off.
 */
public class TorchManager {
    private static TorchManager instance;
    private final CameraManager cameraManager;

    private TorchManager(Context context) {
        // The application context is used so that the shared instance does not hold on to the
        // first caller's activity.
        cameraManager = (CameraManager) context.getApplicationContext()
                .getSystemService(Context.CAMERA_SERVICE);
    }

    public static TorchManager getInstance(Context context) {
        if (instance == null) {
            instance = new TorchManager(context);
        }
        return instance;
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }

    /** A device without a flash, or a camera in use, leaves the torch as it is. */
    private void setTorch(boolean on) {
        try {
            // Cameras are tried in the list's order; the first one whose FLASH_INFO_AVAILABLE is
            // true gets switched, and the rest are never touched.
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // The characteristic can be null, so comparing against Boolean.TRUE treats null as
                // no flash instead of unboxing it.
                if (Boolean.TRUE.equals(flash)) {
                    cameraManager.setTorchMode(id, on);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }
}
