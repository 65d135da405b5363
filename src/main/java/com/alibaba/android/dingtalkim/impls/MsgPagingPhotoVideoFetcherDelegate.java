/*
 * Pages through a conversation's photo and video messages in two directions from a time cursor.
 * loadPre walks back from the current time with server pages while the server reports more, then
 * switches to local history; loadNext walks forward with server pages only. Each page goes through
 * filterMsg and into the inherited message store, and its cursor and has-more flag are saved per
 * direction, so the next call in that direction continues where the last page ended. One
 * mIsLoading flag covers both directions, so a call made while another is running fails with code
 * 400 and does not run.
 */
package com.alibaba.android.dingtalkim.impls;

import com.alibaba.laiwang.photokit.browser.PagingMessagePhotoVideoFetcher;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.ListMsgReqParam;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.PaginationMessageResObject;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.MainExecutor;
import taurus.ConversationEncryptChecker;
import taurus.MessageUtils2;
import taurus.ForwardChecker;
import taurus.Logger3;
import taurus.CollectionUtils7;

/**
 * 分页加载消息
 *
 */
class MsgPagingPhotoVideoFetcherDelegate extends MessageEncryptPhotoVideoObjectsFetcher implements PagingMessagePhotoVideoFetcher {

    private static final String TAG = "MsgPagingPhotoAndVideoFetcherDelegate";

    /**
     * Messages asked for per local history query; server pages use SERVER_STEP_SIZE instead.
     */
    private static final int LOCAL_STEP_SIZE = 500;

    private static final int SERVER_STEP_SIZE = 100;

    /**
     * 拉取的消息类型
     */
    private static final int[] MSG_TYPE = {251, 2, 103, 253, 202, 254};
    /**
     * Encrypted conversations use MSG_TYPE plus three more content types; MSG_OPEN_ENCRYPT_TYPE
     * adds a different three.
     */
    private static final int[] MSG_ENCRYPT_TYPE = {251, 2, 103, 253, 202, 254, 203, 205, 206};
    private static final int[] MSG_OPEN_ENCRYPT_TYPE = {251, 2, 103, 253, 202, 254, 212, 214, 215};
    /**
     * Content types sent with every server query, chosen once at construction by initFetchMsgType.
     */
    private final List<Integer> mFetchMsgType;

    /**
     * 请求参数
     */
    private long mLoadNextCursorTime;
    /**
     * Zero or less means unset, and the first loadPre replaces it with the current time;
     * mLoadNextCursorTime has no such check, so the first loadNext sends its default of zero.
     */
    private long mLoadPreCursorTime = 0;

    /**
     * Both start true, so the first call in each direction goes to the server; each is then
     * overwritten with res.hasMore after a page in its own direction.
     */
    private boolean mLoadPreByServerHasMore = true;
    private boolean mLoadNextByServerHasMore = true;

    /**
     * Set before a request starts and cleared when its callback arrives; checkIsLoading rejects
     * any call in between, in either direction.
     */
    private boolean mIsLoading;
    /**
     * Milliseconds to wait before asking the server again after a backward page that kept no
     * messages.
     */
    private static final long LOAD_DELAY = 500L;

    public MsgPagingPhotoVideoFetcherDelegate(Conversation conversationId, Message msg) {
        super(conversationId, msg);
        mFetchMsgType = initFetchMsgType(conversationId);
    }

    /**
     * The open-encrypt check runs first, so a conversation that passes both checks gets
     * MSG_OPEN_ENCRYPT_TYPE. The array is copied into a list because the request field takes a
     * List<Integer>.
     */
    private List<Integer> initFetchMsgType(Conversation conversation) {
        int[] contentTypeArray = MSG_TYPE;
        if (ForwardChecker.getInstance().isOpenEncrypt(conversation)) {
            contentTypeArray = MSG_OPEN_ENCRYPT_TYPE;
        } else if (ConversationEncryptChecker.getInstance().isEncrypted(conversation, false)) {
            contentTypeArray = MSG_ENCRYPT_TYPE;
        }
        List<Integer> list = new ArrayList<>(contentTypeArray.length);
        for (int contentType : contentTypeArray) {
            list.add(contentType);
        }
        return list;
    }


    @Override
    public void initLoad(Callback<List<Message>> callback) {
        // Any list from getTotalMessage, even an empty one, is reported without a request; only
        // null starts loadPre.
        List<Message> objects = getTotalMessage();
        if (objects != null) {
            CallbackUtils.onSuccess(callback, objects);
        } else {
            loadPre(callback);
        }
    }

    @Override
    public void loadPre(final Callback<List<Message>> callback) {
        if (checkIsLoading(callback)) {
            return;
        }

        // The first backward load starts at the current time, so its page holds the newest
        // messages before now.
        if (mLoadPreCursorTime <= 0) {
            mLoadPreCursorTime = ActivityUtils.getCurrentTime();
        }
        mIsLoading = true;
        if (mLoadPreByServerHasMore) {
            loadFromServer(true, mLoadPreCursorTime, new Callback<List<Message>>() {
                @Override
                public void onProgress(List<Message> data, int progress) {

                }

                @Override
                public void onSuccess(List<Message> data) {
                    // data is the filtered page, so it can be empty even when the server sent
                    // messages, for example when every one of them fails filterMsg.
                    if (!CollectionUtils7.isNullOrEmpty(data)) {
                        CallbackUtils.onSuccess(callback, data);
                    } else {
                        handleServerPage(data);
                    }

                }

                private void handleServerPage(List<Message> data) {
                    // loadFromServer has just cleared mIsLoading; setting it again blocks other
                    // calls during the delay or the local query. The pre cursor and has-more flag
                    // were already updated from the empty page, so the retry continues past it,
                    // and once the server reports no more the local history takes over.
                    mIsLoading = true;
                    if (mLoadPreByServerHasMore) {
                        loadFromServerDelay(true, mLoadPreCursorTime, LOAD_DELAY, callback);
                    } else {
                        loadPreFromLocal(callback);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    // Errors are passed on with no retry and no switch to local history.
                    CallbackUtils.onException(callback, code, reason);
                }
            });
        } else {
            loadPreFromLocal(callback);
        }
    }


    @Override
    public void loadNext(final Callback<List<Message>> callback) {
        if (checkIsLoading(callback)) {
            return;
        }

        // Once the server reports no newer messages, every later call succeeds with null rather
        // than with an empty list.
        if (!mLoadNextByServerHasMore) {
            CallbackUtils.onSuccess(callback, null);
            return;
        }
        mIsLoading = true;
        loadFromServer(false, mLoadNextCursorTime, callback);
    }

    @Override
    public void fetchPhotoObjects(Callback<List<Message>> callback) {
        if (callback == null) {
            return;
        }
        // Only image messages are kept; if getTotalMessage returns null the callback still gets an
        // empty list, never null.
        List<Message> msgList = getTotalMessage();
        List<Message> photoList = new ArrayList<>();
        if (msgList != null) {
            for (Message msg : msgList) {
                if (MessageUtils2.isImageMessage(msg)) {
                    photoList.add(msg);
                }
            }
        }
        CallbackUtils.onSuccess(callback, photoList);
    }

    @Override
    public void fetchPhotoAndVideoObjects(Callback<List<Message>> callback) {
        if (callback == null) {
            return;
        }
        List<Message> msgList = getTotalMessage();
        List<Message> photoAndVideoList = new ArrayList<>();
        if (msgList != null) {
            // The callback gets a new list, never null, holding every message getTotalMessage
            // returned.
            photoAndVideoList.addAll(msgList);
        }
        CallbackUtils.onSuccess(callback, photoAndVideoList);
    }

    /**
     * The rejection goes to the new caller's callback as an exception with code 400; the running
     * request goes on untouched.
     */
    private boolean checkIsLoading(Callback<List<Message>> callback){
        if (mIsLoading) {
            CallbackUtils.onException(callback, "400", "fetcher is loading");
            return true;
        }
        return false;
    }

    private void loadFromServerDelay(final boolean pre, final long cursorTime, long delay,
                                     final Callback<List<Message>> callback) {
        // Runs on the main thread after the delay; mIsLoading stays set the whole time, so no
        // other load can start before the retry.
        MainExecutor.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFromServer(pre, cursorTime, callback);
            }
        }, delay);
    }

    /**
     * 服务端加载
     *
     * @param pre        true pre chain
     * @param cursorTime 时间戳
     * @param callback   回调
     */
    private void loadFromServer(final boolean pre, final long cursorTime,
                                final Callback<List<Message>> callback) {
        Callback<PaginationMessageResObject> getProjectValueCallback = new Callback<PaginationMessageResObject>() {
            @Override
            public void onProgress(PaginationMessageResObject res, int progress) {

            }

            @Override
            public void onSuccess(PaginationMessageResObject res) {
                // Cleared before the caller's callback runs, so the caller may start the next page
                // from inside that callback.
                mIsLoading = false;

                if (res == null) {
                    Logger3.log(TAG, "loadFromServer exception res null");
                    CallbackUtils.onException(callback, "500", "loadFromServer res null");
                    return;
                }

                // Only filtered messages are stored and reported; an empty filtered page still
                // moves the cursor and has-more flag below.
                List<Message> addList = filterMsg(res.messages);

                if (!CollectionUtils7.isNullOrEmpty(addList)) {
                    addMessage(addList, pre);
                }

                // Each direction keeps its own cursor: a backward page moves only
                // mLoadPreCursorTime, a forward page only mLoadNextCursorTime.
                if (pre) {
                    mLoadPreByServerHasMore = res.hasMore;
                    mLoadPreCursorTime = res.nextCursor;
                } else {
                    mLoadNextByServerHasMore = res.hasMore;
                    mLoadNextCursorTime = res.nextCursor;
                }

                CallbackUtils.onSuccess(callback, addList);
            }

            @Override
            public void onException(String code, String reason) {
                mIsLoading = false;
                Logger3.logJoined(TAG, new String[]{"loadFromServer pre error code=", code, ",reason=", reason});
                CallbackUtils.onException(callback, code, reason);
            }
        };

        ListMsgReqParam listMsgReqParam = new ListMsgReqParam();
        // Backward pages send forward = false and forward pages send forward = true.
        listMsgReqParam.forward = !pre;//查询消息的方向
        listMsgReqParam.cursor = cursorTime;
        listMsgReqParam.contentTypes = mFetchMsgType;
        listMsgReqParam.count = SERVER_STEP_SIZE;
        mConversation.listRpcMessageByContentType(listMsgReqParam, getProjectValueCallback);
    }

    /**
     * 本地加载消息
     *
     * @param callback 回调
     */
    private void loadPreFromLocal(final Callback<List<Message>> callback) {
        MessageBuilder messageBuilder = IMEngine.getIMService(MessageBuilder.class);
        // A text message built from mLoadPreCursorTime is passed to listPreviousLocalMessages as
        // the reference message.
        Message message = messageBuilder.buildTextMessage("cursor", mLoadPreCursorTime);
        Callback<List<Message>> getProjectValueCallback = new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                mIsLoading = false;

                List<Message> addList = filterMsg(messages);
                // Unlike the server path, addMessage runs here even for an empty filtered list.
                addMessage(addList, true);

                CallbackUtils.onSuccess(callback, addList);

                // The cursor moves to the createdAt of the first raw message, not the first kept
                // one, so a page filtered down to nothing still advances. An empty result leaves
                // the cursor as it was, so the next call queries the same range again.
                if (!CollectionUtils7.isNullOrEmpty(messages)) {
                    mLoadPreCursorTime = messages.get(0).createdAt();
                }
            }

            @Override
            public void onProgress(List<Message> messages, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                mIsLoading = false;
                Logger3.logJoined(TAG, new String[]{"load pre error code=", code, ",reason=", reason});
                CallbackUtils.onException(callback, code, reason);
            }
        };
        mConversation.listPreviousLocalMessages(message, LOCAL_STEP_SIZE, MSG_TYPE, getProjectValueCallback);
    }

    /**
     * Returns a new list, never null. Null or empty input gives an empty list; otherwise each
     * message is kept, in input order, only when isValidMessage passes and isContains does not.
     */
    private List<Message> filterMsg(List<Message> list) {
        List<Message> msgList = new ArrayList<>();
        if (!CollectionUtils7.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                Message imMessage = list.get(i);
                if (isValidMessage(imMessage) && !isContains(imMessage)) {
                    msgList.add(imMessage);
                }
            }
        }
        return msgList;
    }
}
