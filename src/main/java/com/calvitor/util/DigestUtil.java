/*
 * Hashes text with a MessageDigest and renders the result as lowercase hex, returning null when
 * the algorithm or encoding is unavailable.
 */
package com.calvitor.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil
{
    public static String sha1(String text)
    {
        return digest(text, "sha-1");
    }

    private static String digest(String text, String algorithm)
    {
        // A null or blank algorithm name falls back to "md5"; sha1 always passes "sha-1".
        if (algorithm == null || "".equals(algorithm.trim()))
        {
            algorithm = "md5";
        }

        try
        {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(text.getBytes("UTF8"));

            return toHex(md.digest());

        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        return null;

    }

    private static String toHex(byte[] bytes)
    {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++)
        {
            // Adding 0x100 forces three hex digits, so substring(1,3) keeps a zero-padded
            // two-digit byte. For example, 0x0a becomes "10a" and then "0a".
            sb.append(Integer.toHexString(0x0100 + (bytes[i] & 0x00ff)).substring(1, 3));
        }

        return sb.toString();

    }
}
