package com.quadatra.voice.lib.session;

/**
 * The voice file cache under other names (cache directory, trim, add a file); VoiceFileCache and
 * VoiceManager use it as cache.FileCache.
 */
public interface Session {

    public String getUserId();

    public void setUserId(String userId);

    public void clear();

    public void setRoomId(String roomId);


}
