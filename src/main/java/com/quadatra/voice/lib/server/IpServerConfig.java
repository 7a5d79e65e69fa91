/*
 * Same port and HTTPS endpoints as the domain-based settings, but the voice server host is given
 * as a literal IPv4 address.
 */
package com.quadatra.voice.lib.server;

public class IpServerConfig implements ServerConfig {

    @Override
    public String getHost() {
        return "203.0.113.10";
    }

    @Override
    public int getPort() {
        return 6688;
    }

    @Override
    public String getUploadUrl() {
        return "https://upload.example/uploadFile";
    }

    @Override
    public String getDiscernUrl() {
        return "https://upload.example/speechDiscern";
    }

    @Override
    public String getConfigUrl() {
        return "https://config.example/speech/config/appInfo";
    }
}
