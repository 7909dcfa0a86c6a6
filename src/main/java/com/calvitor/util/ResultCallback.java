/*
 * Callback pair that reports either a failure message or a list of string results.
 */
package com.calvitor.util;

import java.util.ArrayList;

public interface ResultCallback
{
    void onFailure(String message);

    void onResults(ArrayList<String> strings);
}
