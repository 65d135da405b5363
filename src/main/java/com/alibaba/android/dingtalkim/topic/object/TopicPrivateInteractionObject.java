package com.alibaba.android.dingtalkim.topic.object;

import java.io.Serializable;
import java.util.List;

/**
 * The current user's own replies to a message, as the message's private "interaction" extension
 * carries them (JSON).
 */
public class TopicPrivateInteractionObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Emotions the current user replied with. */
    public List<String> mRepliedEmotionNames;
    /** Version of the replies, to tell a newer copy from an older one. */
    public long version;
}
