/*
 * Process-wide mutable statics: three sensor values, an extra value, sensor and CPU timestamps, a
 * rate, and the ad ids Advertisement reads.
 */
package lanbetra.androidsensorutil;

public class GlobalVariable {
    public static float value0 = 0.0f;
    public static float value1 = 0.0f;
    public static float value2 = 0.0f;
    public static float value_n = 0.0f;
    public static long mSensorTimeStamp = 0;
    public static long mCpuTimeStamp = 0;
    public static float rate = 0.0f;
    public static String appId = "YOUR_APP_ID";
    public static String slotId = "YOUR_SLOT_ID";
}
