package com.alibaba.laiwang.photokit.browser;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * Supplies the photo and video messages of a conversation page by page to an encrypted photo
 * browser: a first load, then older (pre) and newer (next) pages.
 */
public interface PagingMessagePhotoVideoFetcher extends EncryptPhotoObjectsFetcher<List<Message>> {

    /** The messages held so far, or the first page when none are held yet. */
    void initLoad(Callback<List<Message>> callback);

    /** The next page of older messages. */
    void loadPre(Callback<List<Message>> callback);

    /** The next page of newer messages; null once there are no more. */
    void loadNext(Callback<List<Message>> callback);

    /** All messages held, photos and videos alike. */
    void fetchPhotoAndVideoObjects(Callback<List<Message>> callback);
}
