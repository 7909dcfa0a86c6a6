/*
 * Single abstract callback reporting an event name with its status string.
 */
package lanbetra.utils.adapi;

public abstract class ApiStatusListener {
    public abstract void onStatusEvent(String event, String status);
}
