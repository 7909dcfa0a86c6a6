/*
 * Decodes a Base64 string with Android's Base64 in NO_WRAP mode and builds a String from the bytes
 * using the platform default charset.
 */
package com.calvitor.util;

import android.util.Base64;

public class Base64Helper
{
    public static String decodeBase64(String value)
    {
        return new String(Base64.decode(value, Base64.NO_WRAP));
    }
}
