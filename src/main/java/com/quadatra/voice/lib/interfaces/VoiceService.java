/*
 * Contract for a real-time voice room: init takes the application context, app id and VoiceParam,
 * and release ends the session. Push and pull start and stop separately, and pull works either for
 * every member or for one user id.
 */
package com.quadatra.voice.lib.interfaces;

import android.content.Context;

import com.quadatra.voice.lib.model.VoiceParam;
import com.quadatra.voice.lib.model.msg.base.BaseMessage;
import com.norletix.audio.interfaces.VolumeCallback;

/** Real-time voice rooms. */
public interface VoiceService {

    void init(Context applicationContext, String appId, VoiceParam voiceParam);

    void release();

    <Msg extends BaseMessage> void sendMessage(Msg msg);

    void startPush();

    void stopPush();

    void startPull();

    void stopPull();

    void startPull(String userId);

    void stopPull(String userId);

    void setVolumeCallback(VolumeCallback volumeCallback);
}
