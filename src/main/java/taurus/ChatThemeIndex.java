/*
 * Turns the server's IndexChatThemeModel into the page's theme data: the group theme, the
 * self-defined theme, the hot theme list and the selected theme id. fromModel returns null for a
 * null model.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.theme.idl.model.IndexChatThemeModel;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;

import java.util.List;

/**
 * 基础服务请求返回数据
 *
 */
public class ChatThemeIndex {

    /**
     * 当前用户选中的主题id
     */
    public long selectedThemeId;
    /**
     * 热门主题列表
     */
    public List<ChatThemeItemObject> hotThemes;
    /**
     * 个性化定制主题
     */
    public ChatThemeItemObject selfTheme;
    /**
     * 群主题
     */
    public ChatThemeItemObject groupTheme;

    public static ChatThemeIndex fromModel(IndexChatThemeModel model) {
        if (model == null) {
            return null;
        }
        ChatThemeIndex object = new ChatThemeIndex();
        object.groupTheme = ChatThemeItemObject.fromIdl(model.groupTheme);
        // Only the group theme is tagged with type 1 here; the null check skips the tag when the
        // model carries no group theme.
        if (object.groupTheme != null) {
            // 群主题
            object.groupTheme.type = 1;
        }

        object.selfTheme = ChatThemeItemObject.fromIdl(model.selfTheme);

        object.hotThemes = ChatThemeItemObject.fromIdl(model.hotChatThemes);

        object.selectedThemeId = BaseStringUtils.parseLong(model.selectedThemeId);
        return object;
    }
}
