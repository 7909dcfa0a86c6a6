/*
 * Turns an MRAID command URL into a map that holds the command under "command" plus one entry per
 * query parameter.
 */
package com.velrilix.adxlib.mraid.util;

import java.util.HashMap;
import java.util.Map;

public class MraidCommandParser {
    /**
     * Splits "mraid://command?name=value&..." into "command" and each parameter. Values are left
     * encoded; a parameter without '=' gets an empty value.
     */
    public Map<String, String> parse(String commandUrl) {
        Map<String, String> params = new HashMap<>();
        String rest = commandUrl.substring("mraid://".length());
        int query = rest.indexOf('?');
        params.put("command", query < 0 ? rest : rest.substring(0, query));
        if (query >= 0) {
            for (String pair : rest.substring(query + 1).split("&")) {
                int equals = pair.indexOf('=');
                if (equals < 0) {
                    params.put(pair, "");
                } else {
                    params.put(pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
        }
        return params;
    }
}
