package com.quadatra.voice.lib.session;

/**
 * Implemented here by VoiceFileCache, which uses the user id slot for the cache directory.
 */
public interface Session {

    public String getUserId();

    public void setUserId(String userId);

    public void clear();

    public void setRoomId(String roomId);


}
