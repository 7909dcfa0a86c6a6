/*
 * Gates Android log output behind AdConfig and writes everything under the tag "DG". When isDebug
 * is set every level is written; otherwise only levels at or above AdConfig.logLevel are. Each
 * method returns -1 when its output is suppressed, or the Log call's result otherwise. Null
 * messages become "", and the overloads that take only a Throwable route through the
 * message-plus-throwable forms.
 */
package com.calvitor.util;

import android.util.Log;

import com.calvitor.process.AdConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger
{
    /**
     * Writes e's stack trace into an in-memory writer and closes both writers. An IOException on
     * close is logged as a warning.
     */
    private static void printStackTrace(String tag, String msg, Throwable e)

    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        try
        {
            sw.close();
        }
        catch (IOException ioe)
        {
            Log.w("Log.debug", "", ioe);
        }
    }

    /**
     * tag is not consulted. For example, with isDebug false and logLevel equal to Log.WARN, ERROR
     * passes but DEBUG is dropped.
     */
    public static boolean isLoggable(String tag, int level)
    {
        if (AdConfig.isDebug)
        {
            return true;
        }
        else
        {
            return level >= AdConfig.logLevel;
        }
    }

    public static boolean isDebugEnabled(int loggable)
    {
        return Logger.isLoggable("DG", loggable);
    }

    // concat msgs if you need to
    private static String join(Object[] msgs)
    {
        StringBuilder strBuilder = new StringBuilder();
        for (Object objectMsg : msgs)
        {
            if (objectMsg == null)
            {
                objectMsg = "";
            }
            strBuilder.append(objectMsg);
            strBuilder.append(' ');
        }
        return strBuilder.toString();
    }

    public static int verbose(String msg)
    {
        if (!Logger.isDebugEnabled(Log.VERBOSE))
        {
            return -1;
        }

        if (msg == null)
        {
            msg = "";
        }
        return Log.v("DG", msg);
    }

    /**
     * Routes through debug, so it is gated and written at Log.DEBUG level.
     */
    public static int verbose(Throwable e)
    {
        return Logger.debug("", e);
    }


    public static int debug(String msg, Throwable e)
    {
        if (!Logger.isDebugEnabled(Log.DEBUG))
        {
            return -1;
        }

        if (msg == null)
        {
            msg = "";
        }

        printStackTrace("DG", msg, e);

        return Log.d("DG", msg, e);
    }


    public static int warn(String msg)
    {
        if (!Logger.isDebugEnabled(Log.WARN))
        {
            return -1;
        }

        if (msg == null)
        {
            msg = "";
        }
        return Log.w("DG", msg);

    }

    public static int warn(String msg, Throwable e)
    {
        if (!Logger.isDebugEnabled(Log.WARN))
        {
            return -1;
        }

        if (msg == null)
        {
            msg = "";
        }

        printStackTrace("DG", msg, e);

        return Log.w("DG", msg, e);
    }

    public static int warn(Throwable e)
    {
        return Logger.warn("", e);
    }

    /**
     * Checks the level before joining, so a suppressed call skips building the string. The joined
     * text then goes to error(String), which checks the level again.
     */
    public static int error(Object... msgs)
    {
        if (!Logger.isDebugEnabled(Log.ERROR))
        {
            return -1;
        }

        return Logger.error(join(msgs));
    }

    public static int error(String msg)
    {
        if (!Logger.isDebugEnabled(Log.ERROR))
        {
            return -1;
        }
        if (msg == null)
        {
            msg = "";
        }
        return Log.e("DG", msg);
    }

    public static int error(Throwable e)
    {
        return Logger.error("", e);
    }

    public static int error(String msg, Throwable e)
    {
        if (!Logger.isDebugEnabled(Log.ERROR))
        {
            return -1;
        }
        if (msg == null)
        {
            msg = "";
        }

        printStackTrace("DG", msg, e);

        return Log.e("DG", msg, e);
    }


}
