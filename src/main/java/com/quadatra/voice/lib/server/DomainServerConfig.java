/*
 * Fixed server settings that name the voice server by host name, with port 6688 and HTTPS
 * endpoints for upload, speech discern and app configuration.
 */
package com.quadatra.voice.lib.server;

public class DomainServerConfig implements ServerConfig {

    @Override
    public String getHost() {
        return "voice.example";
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
