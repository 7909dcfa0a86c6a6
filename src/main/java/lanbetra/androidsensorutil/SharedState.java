/*
 * Process-wide static values: four readings, two timestamps, a last value, and the app credentials
 * that AdBannerManager passes to its ad view.
 */
package lanbetra.androidsensorutil;

public class SharedState {
	public static float firstValue = 0;
	public static float secondValue = 0;
	public static float thirdValue = 0;
	public static float fourthValue = 0;
	public static long firstTimestamp = 0;
	public static long secondTimestamp = 0;
	public static float lastValue = 0;
    
    public static String appId = "YOUR_APP_ID";
    public static String appCode = "YOUR_APP_CODE";
}
