/*
 * Stand-in for the common library's connection settings (com.lib.commonlib), which no registry serves.
 */
package com.lib.commonlib.net.param;

public class ConnectionParam {

    private String host;
    private int port;
    private String type;
    private String sessionId;

    public static Builder create() {
        return new Builder();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getType() {
        return type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public static class Builder {
        private final ConnectionParam param = new ConnectionParam();

        public Builder setAddress(String host, int port) {
            param.host = host;
            param.port = port;
            return this;
        }

        public Builder setType(String type) {
            param.type = type;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            param.sessionId = sessionId;
            return this;
        }

        public ConnectionParam build() {
            return param;
        }
    }
}
