/*
 * Reads the device's memory figures from the activity service and opens store pages by URL. Every
 * memory method gets a fresh MemoryInfo snapshot through one private helper, so two calls in a row
 * may see different numbers. getMemInfo turns a single snapshot into the label-to-text rows that
 * the memory details panel draws.
 */
package lanbetra.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;

import java.util.HashMap;

public class DeviceUtil {

    /** Opens a store page through an ACTION_VIEW intent. */
    public static void openMarket(String url, Activity activity) {
        // The URL goes to Uri.parse unchecked, and whatever app handles ACTION_VIEW for it opens.
        // If no app can handle it, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Total memory in bytes. */
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /** Available memory in bytes. */
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /** The rows of the memory details panel, name to value. */
    public static HashMap<String, String> getMemInfo(Context context) {
        // One snapshot feeds all four rows, so the total, available and threshold figures agree
        // with each other.
        ActivityManager.MemoryInfo info = memoryInfo(context);
        // A HashMap keeps no order, so iterating over the rows does not follow the order in which
        // they are put.
        HashMap<String, String> rows = new HashMap<>();
        // formatFileSize renders the byte count with a unit in the context's locale; for example,
        // 4000 MiB becomes a text that starts with "4".
        rows.put("Total", Formatter.formatFileSize(context, info.totalMem));
        rows.put("Available", Formatter.formatFileSize(context, info.availMem));
        rows.put("Low threshold", Formatter.formatFileSize(context, info.threshold));
        rows.put("Low memory", String.valueOf(info.lowMemory));
        return rows;
    }
}
