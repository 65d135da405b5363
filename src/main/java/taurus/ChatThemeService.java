package taurus;

import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;

/**
 * 获取会话背景相关服务
 *
 */
public interface ChatThemeService {

    /**
     * 获取当前会话相关的背景信息
     *
     * @param conversationId conversation id
     * @param callback       result callback
     */
    void getIndexChatTheme(String conversationId, DataCallback2<ChatThemeIndex> callback);

    /**
     * 获取会话背景详情
     *
     * @param themeId  theme id
     * @param callback result callback
     */
    void getChatTheme(long themeId, DataCallback2<ChatThemeItemObject> callback);

    /**
     * 新建会话背景
     *
     * @param conversationId conversation id
     * @param url            image url
     * @param chatThemeColor theme color
     * @param callback       result callback
     */
    void createChatTheme(String conversationId, String url,
                         ChatThemeColor chatThemeColor,
                         DataCallback2<ChatThemeItemObject> callback);

    /**
     * 设置会话背景
     *
     * @param conversationId conversation id
     * @param type           theme type
     * @param themeId        theme id
     * @param callback       result callback
     */
    void setChatTheme(String conversationId, int type, long themeId,
                      DataCallback2<Boolean> callback);

    /**
     * 重置会话背景
     *
     * @param conversationId conversation id
     * @param type           theme type
     * @param callback       result callback
     */
    void resetChatTheme(String conversationId, int type,
                        DataCallback2<Boolean> callback);
}
