/*
 * Host and port for the socket link plus three HTTP endpoint URLs.
 */
package com.quadatra.voice.lib.server;

public interface ServerConfig {
    String getHost();

    int getPort();

    String getUploadUrl();

    String getDiscernUrl();

    String getConfigUrl();
}
