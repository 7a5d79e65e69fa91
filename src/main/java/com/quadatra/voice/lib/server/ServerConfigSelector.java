/*
 * Creates one shared instance lazily under a class lock and routes the five ServerConfig getters
 * to the delegate last set, so the server in use can be swapped at runtime.
 */
package com.quadatra.voice.lib.server;

/**
 * Singleton that forwards all server settings to the currently selected configuration.
 */
public class ServerConfigSelector implements ServerConfig {
    private static ServerConfigSelector instance = null;

    public static ServerConfigSelector getInstance() {
        if (instance == null) {
            synchronized (ServerConfigSelector.class) {
                if (instance == null) {
                    instance = new ServerConfigSelector();
                }
            }
        }
        return instance;
    }

    /**
     * Must be set before any forwarded getter is called; each getter dereferences it directly.
     */
    private ServerConfig delegate;

    public void setDelegate(ServerConfig delegate) {
        // Affects only later getter calls; values already read stay as they were.
        this.delegate = delegate;
    }

    private ServerConfigSelector() {
    }

    @Override
    public String getHost() {
        return delegate.getHost();
    }

    @Override
    public int getPort() {
        return delegate.getPort();
    }

    @Override
    public String getUploadUrl() {
        return delegate.getUploadUrl();
    }

    @Override
    public String getDiscernUrl() {
        return delegate.getDiscernUrl();
    }

    @Override
    public String getConfigUrl() {
        return delegate.getConfigUrl();
    }

    /**
     * The three ASR getters return fixed values and ignore the delegate, so switching
     * configurations leaves them unchanged.
     */
    public String getAsrUrl() {
        return "http://vop.baidu.com/open/asr";
    }

    public String getAsrAppId() {
        return "100006";
    }

    public String getAsrTypeCode() {
        return "250";
    }
}
