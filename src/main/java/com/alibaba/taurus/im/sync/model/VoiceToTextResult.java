package com.alibaba.taurus.im.sync.model;

import java.io.Serializable;

/**
 * The data (JSON) of a push of topic "IM_MESSAGE_VOICE_TO_TEXT": the text recognised so far for
 * the voice message msgId of conversation cid, whether recognition has finished, and the version
 * of this result.
 */
public class VoiceToTextResult implements Serializable {
    public String cid;
    public String msgId;
    public String content;
    public boolean finish;
    public String version;
}
