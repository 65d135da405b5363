/*
 * Message event for audio playback: PLAY_AUDIO, PAUSE_AUDIO, GET_AUDIO_PLAY_TIME and STOP_AUDIO
 * map to codes 1 to 4, read through typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

public class AudioEvent extends BaseMessageEvent<AudioEvent.AudioEventType> {

    public enum AudioEventType {
        PLAY_AUDIO(1),
        PAUSE_AUDIO(2),
        GET_AUDIO_PLAY_TIME(3),
        STOP_AUDIO(4);

        final int type;

        public final int typeValue(){
            return type;
        }

        AudioEventType(int type) {
            this.type = type;
        }
    }
}
