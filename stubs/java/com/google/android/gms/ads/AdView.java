// Stand-in for Google's ad SDK (not served here): a plain banner that loads at once, with no
// network, and tells its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onAdLoaded at once; the SDK's loadAd takes an AdRequest and reports later.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
