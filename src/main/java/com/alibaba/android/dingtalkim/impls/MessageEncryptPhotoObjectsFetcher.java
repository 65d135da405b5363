package com.alibaba.android.dingtalkim.impls;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * The pictures of an encrypted conversation for the photo browser, paged from the server around
 * the opened message (see MsgPagingPhotoVideoFetcherDelegate).
 */
public class MessageEncryptPhotoObjectsFetcher extends MsgPagingPhotoVideoFetcherDelegate {

    public MessageEncryptPhotoObjectsFetcher(Conversation conversation, Message message) {
        super(conversation, message);
    }
}
