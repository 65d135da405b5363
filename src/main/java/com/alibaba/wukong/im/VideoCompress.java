package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

/**
 * Compresses the video of a message before it is uploaded; the callback gets the new content.
 */
public interface VideoCompress {

    void compress(Message message, Callback<MessageContent.CommonVideoContent> callback);
}
