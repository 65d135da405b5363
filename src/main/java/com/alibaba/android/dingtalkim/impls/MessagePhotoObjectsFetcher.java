package com.alibaba.android.dingtalkim.impls;

import com.alibaba.laiwang.photokit.browser.PhotoFetcherResult;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

import taurus.SpaceDoUtils;

/**
 * The pictures of a conversation for the photo browser: the picture messages the device keeps
 * before and after the cursor message, as photos of that conversation, with the cursor's photo
 * shown first. (The conversation's server listing, listRpcMessageByContentType, is not
 * implemented by the engine's conversation, so the paging delegate's first page never comes.)
 */
public class MessagePhotoObjectsFetcher implements PhotoObjectsFetcher {
    private static final long serialVersionUID = 1L;

    /** Messages read in each direction, as the paging delegate's local step. */
    private static final int LOCAL_STEP_SIZE = 500;

    /** The picture message types (plain and the engine's own). */
    private static final int[] PICTURE_TYPES = {2, 251};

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
        // The pictures before the cursor, ending with the cursor, then those after it.
        mConversation.listPreviousLocalMessages(mCursor, LOCAL_STEP_SIZE, PICTURE_TYPES, true, new Callback<List<Message>>() {
            @Override
            public void onSuccess(final List<Message> before) {
                mConversation.listNextLocalMessages(mCursor, LOCAL_STEP_SIZE, PICTURE_TYPES, false, new Callback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> after) {
                        List<Message> photos = new ArrayList<Message>(before);
                        if (after != null) {
                            photos.addAll(after);
                        }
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
