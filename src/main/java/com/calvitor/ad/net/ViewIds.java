/*
 * Hands out view ids from View.generateViewId, which never clash with resource-generated ids.
 */
package com.calvitor.ad.net;

import android.view.View;

public class ViewIds {
    /** A fresh id for a view built in code. */
    public static int nextId() {
        return View.generateViewId();
    }
}
