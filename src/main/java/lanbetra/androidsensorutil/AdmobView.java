/*
 * Opens a web page in the browser when the registered click target is tapped; the target URL comes
 * from a static default and can be replaced through setURL.
 */
package lanbetra.androidsensorutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AdmobView extends FrameLayout implements View.OnClickListener {
    View clickTarget;
    Context context;

    /**
     * Static, so setAdmobId on any instance changes the value seen by every instance.
     */
    private static String admobId =   "YOUR_ADMOB_AD_UNIT_ID";

    private static String  defaultUrl = "http://apps.example/";

    public AdmobView(Context context, AttributeSet attrs)
    {

        super(context, attrs);
        this.context = context;

    }


    public void setAdmobId(String admobId)
    {
        this.admobId = admobId;
    }

    public void setURL(String url)
    {
        // Assigns the static field, so the new URL applies to every AdmobView.
        this.defaultUrl = url;

    }

    @Override
    public void onClick(View v) {

        // Clicks from any view other than clickTarget are ignored.
        if (v == clickTarget)
        {
            Intent viewBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(defaultUrl));
            context.startActivity(viewBrowser);
        }
    }

}
