/*
 * Holds the current login's access token, user, session and room identifiers in one process-wide
 * instance, created lazily with double-checked locking. Each field stays null until its setter
 * runs, and CdnQuery reads the access token when it builds a request. Besides the instance
 * reference, only sessionId is volatile, so a write to it is seen at once by other threads.
 */
package com.quadatra.voice.lib.common;

public class AppSession {
    private static volatile AppSession instance = null;
    private String accessToken;
    private String userId;
    private volatile String sessionId;
    // the room of the current login; outgoing audio frames carry it
    private String roomId;

    private AppSession() {
    }

    public static AppSession getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
