/*
 * Declares three conversation operations; the two lookups hand their MenuContext2 result to an
 * ApiCallback instead of returning it, so callers must handle the outcome there.
 */
package com.alibaba.dingtalk.im.openservice.service;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.service.IService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.ConversationNavParam;
import taurus.MenuContext2;

/**
 * 获取钉钉会话内容
 */
@RegisterPlugin("im_service")
public interface IMService extends IService {
    void chooseConversation(Context context, ApiCallback<MenuContext2> callback);

    void getConversation(String conversationId, ApiCallback<MenuContext2> callback);

    /**
     * Takes no callback, so the caller gets no result or error report back from this call.
     */
    void navToConversationPage(Context context, ConversationNavParam conversationNavParam);
}
