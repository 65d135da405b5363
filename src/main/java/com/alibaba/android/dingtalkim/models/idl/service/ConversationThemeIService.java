/*
 * Asynchronous chat theme operations: reads return a ChatThemeItemModel or an IndexChatThemeModel,
 * while delete, reset and set return a Boolean through the callback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.chat.theme.idl.model.ChatThemeItemModel;
import com.alibaba.android.dingtalkim.chat.theme.idl.model.CreateChatThemeModel;
import com.alibaba.android.dingtalkim.chat.theme.idl.model.IndexChatThemeModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface ConversationThemeIService extends IdlServiceExt {
    /**
     * Target id and type are a boxed Long and Integer here; setChatTheme takes them in the
     * opposite order, type before id, so argument order must be checked.
     */
    void checkChatTheme(String chatId, Long themeTargetId, Integer themeTargetType, ServiceCallback<ChatThemeItemModel> callback);

    /**
     * requestId is sent alongside chatId and the CreateChatThemeModel in the same call.
     */
    void createChatTheme(String chatId, String requestId, CreateChatThemeModel model, ServiceCallback<ChatThemeItemModel> callback);

    void deleteChatTheme(Long themeTargetId, ServiceCallback<Boolean> callback);

    void getChatThemeById(Long themeId, ServiceCallback<ChatThemeItemModel> callback);

    void getIndexChatTheme(String chatId, ServiceCallback<IndexChatThemeModel> callback);

    void resetChatTheme(String chatId, Integer themeTargetType, ServiceCallback<Boolean> callback);

    void setChatTheme(String chatId, Integer themeTargetType, Long themeTargetId, ServiceCallback<Boolean> callback);
}
