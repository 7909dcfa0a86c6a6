/*
 * Runs simple GET requests off the calling thread and returns the body as lines through
 * ResultCallback; toResponseString joins the lines back into one string.
 */
package com.calvitor.util;

import com.calvitor.executor.TaskExecutors;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class HttpUtil
{
    /**
     * In milliseconds, used for both the connect and the read timeout, so a stalled call can wait
     * about 15 s at each step.
     */
    private static final int TIMEOUT = 15000;

    /**
     * GETs the url on the network executor. A 200 answer goes to onResults as its lines; anything
     * else, an error or a timeout, goes to onFailure with a message.
     */
    public static void fetch(final String url, final ResultCallback callback)
    {
        // Both callbacks run on this executor thread, not the caller's, so callers that touch the
        // UI must post to it themselves, as AdLoader does with its Handler.
        TaskExecutors.getInstance().getNetworkExecutor().execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK)
                    {
                        callback.onFailure("HTTP " + code);
                        return;
                    }
                    ArrayList<String> lines = new ArrayList<String>();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    // readLine drops the line ends, so the body's exact newlines are lost here.
                    for (String line; (line = reader.readLine()) != null; )
                    {
                        lines.add(line);
                    }
                    reader.close();
                    callback.onResults(lines);
                }
                catch (Exception e)
                {
                    // String.valueOf gives the exception's class name followed by its message.
                    callback.onFailure(String.valueOf(e));
                }
            }
        });
    }

    public static String toResponseString(ArrayList<String> lines)
    {
        // Lines ["a", "b"] become "a\nb"; a trailing newline in the body is not restored.
        return String.join("\n", lines);
    }
}
