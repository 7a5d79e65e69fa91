/*
 * Holds static CDN settings: host and path lists, filled once in the static block, and the
 * endpoint that CdnQuery posts its query to.
 */
package com.quadatra.voice.lib.cdn;

import java.util.ArrayList;
import java.util.List;

public class CdnConfig {
    public static final List<String> fallbackHosts = new ArrayList<>(2);
    public static final List<String> fallbackPaths = new ArrayList<>(1);

    static {
        fallbackHosts.add("");

        fallbackPaths.add("");
    }

    public static String getQueryUrl() {
        return "https://d.voicecdn.example/query/local/config";
    }
}
