package com.calvitor.util;

import java.util.ArrayList;

public interface ResultCallback
{
    void onResult(String s);

    void onResults(ArrayList<String> strings);
}
