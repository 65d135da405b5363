package com.obvivex.emmsdk.api;

import com.obvivex.emmsdk.api.model.MessageList;

/**
 * Results come back only through listener callbacks. deleteMsg and readMsg take no listener, so
 * the caller never learns their outcome.
 */
public interface MessageManager {

    /**
     * 获取消息列表
     *
     * @param pageIndex    页码
     * @param pageSize     一页多少条
     * @param loadListener MessageListListener
     */
    void getMsgList(int pageIndex, int pageSize, MessageListListener loadListener);

    /**
     * 获取未读消息
     *
     * @param loadListener MessageUnReadCountListener
     */
    void getUnReadMsgCount(MessageUnReadCountListener loadListener);

    /**
     * 清空
     *
     * @param clearListener MessageClearListener
     */
    void clearMsg(MessageClearListener clearListener);

    /**
     * 删除消息
     *
     * @param id 消息id
     */
    void deleteMsg(String id);

    /**
     * 读取消息
     *
     * @param id 消息id
     */
    void readMsg(String id);

    /**
     * 消息列表请求回调
     */
    interface MessageListListener {
        void onSuccess(MessageList messageList);

        /**
         * A failure arrives as an int reason code, not as an exception.
         */
        void onFailure(int reason);
    }

    /**
     * 未读消息返回回调
     */
    interface MessageUnReadCountListener {
        void onSuccess(int msgCount);

        void onFailure(int reason);
    }

    /**
     * 消息清空返回回调
     */
    interface MessageClearListener {
        void onSuccess();

        void onFailure(int reason);
    }
}
