package com.alibaba.android.dingtalkim.impls;

import com.alibaba.laiwang.photokit.browser.PhotoFetcherResult;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.SpaceDoUtils;

/**
 * The pictures of a conversation for the photo browser: the picture messages loaded around the
 * cursor message, as photos of that conversation, with the cursor's photo shown first.
 */
public class MessagePhotoObjectsFetcher implements PhotoObjectsFetcher {
    private static final long serialVersionUID = 1L;

    /** The message the browser opens at. */
    public Message mCursor;
    public Conversation mConversation;

    @Override
    @SuppressWarnings("unchecked")
    public void fetchPhotoObjects(final Callback<?> callback) {
        final Callback<PhotoFetcherResult> result = (Callback<PhotoFetcherResult>) callback;
        if (mConversation == null || mCursor == null) {
            CallbackUtils.onException(result, "Parameter is error", "conversation or cursor is null");
            return;
        }
        final MsgPagingPhotoVideoFetcherDelegate pages = new MsgPagingPhotoVideoFetcherDelegate(mConversation, mCursor);
        pages.initLoad(new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> loaded) {
                pages.fetchPhotoObjects(new Callback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> photos) {
                        CallbackUtils.onSuccess(result, toResult(photos));
                    }

                    @Override
                    public void onException(String code, String reason) {
                        CallbackUtils.onException(result, code, reason);
                    }

                    @Override
                    public void onProgress(List<Message> data, int progress) {
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(result, code, reason);
            }

            @Override
            public void onProgress(List<Message> data, int progress) {
            }
        });
    }

    private PhotoFetcherResult toResult(List<Message> photos) {
        PhotoFetcherResult fetched = new PhotoFetcherResult();
        int size = photos == null ? 0 : photos.size();
        PhotoObject[] objects = new PhotoObject[size];
        for (int i = 0; i < size; i++) {
            Message message = photos.get(i);
            objects[i] = SpaceDoUtils.toPhotoObject(message);
            SpaceDoUtils.bindConversation(objects[i], mConversation);
            if (message != null && message.messageId() == mCursor.messageId()) {
                fetched.curIndex = i;
            }
        }
        fetched.objects = objects;
        return fetched;
    }
}
