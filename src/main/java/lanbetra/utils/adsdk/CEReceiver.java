package lanbetra.utils.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lanbetra.utils.f.a.a_2;

/**
 * Receives broadcast events and passes them on for handling.
 *
 */
public class CEReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
	// 收到对应事件
	a_2 ind = new a_2();
	// A new a_2 is built for every broadcast, so this receiver keeps no state between events.
	ind.a(context,intent);
    }

}
