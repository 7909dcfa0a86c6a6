/*
 * Receives HTTP results, with one method for a single response and one for a list of responses.
 */
package com.b.a.network;

import java.util.ArrayList;

public interface TrackingCallback {
    public void onResult(String response);

    public void onResult(ArrayList<String> responses);
}
