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
        if (text != null && !"".equals(text.trim()))
        {
        }
        else
        {
        }
        if (algorithm == null || "".equals(algorithm.trim()))
        {
            algorithm = "md5";
        }

        try
        {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(text.getBytes("UTF8"));

            byte bytes[] = md.digest();
            String result = toHex(bytes);

            return result;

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
            sb.append(Integer.toHexString((int) (0x0100 + (bytes[i] & 0x00ff))).substring(1, 3));
        }

        return sb.toString();

    }
}
