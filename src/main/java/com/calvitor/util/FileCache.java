/*
 * Maps a URL to a file path in the cache directory; the path is only computed, and no file is
 * created or checked here.
 */
package com.calvitor.util;

import android.content.Context;

import java.io.File;

/**
 * One file per URL in the app's cache folder, named by the URL's SHA-1.
 */
public class FileCache
{
    private static FileCache instance;

    private final File folder;

    private FileCache(Context context)
    {
        folder = context.getCacheDir();
    }

    public static synchronized FileCache getInstance(Context context)
    {
        if (instance == null)
        {
            // The first caller's context fixes the folder for every later call.
            instance = new FileCache(context);
        }
        return instance;
    }

    public File getFile(String url)
    {
        return new File(folder, DigestUtil.sha1(url));
    }
}
