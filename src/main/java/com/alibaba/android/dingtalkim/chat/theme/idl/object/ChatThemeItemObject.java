package com.alibaba.android.dingtalkim.chat.theme.idl.object;

import com.alibaba.android.dingtalkim.chat.theme.idl.model.ChatThemeItemModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat background theme: its picture, name, version and the colours it asks of the list.
 */
public class ChatThemeItemObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long themeId;
    public String themeName;
    /** Media id of the theme's thumbnail. */
    public String themeThumb;
    /** 1 the group's theme, 2 the user's own. */
    public int type;
    public long version;
    public ChatThemeObject chatTheme;

    /** Null for a null model. */
    public static ChatThemeItemObject fromIdl(ChatThemeItemModel model) {
        if (model == null) {
            return null;
        }
        ChatThemeItemObject object = new ChatThemeItemObject();
        object.themeId = model.themeId != null ? model.themeId : 0L;
        object.themeName = model.themeName;
        object.themeThumb = model.themeThumb;
        object.version = model.version != null ? model.version : 0L;
        ChatThemeObject colors = new ChatThemeObject();
        colors.nickColor = model.nickColor != null ? model.nickColor : 0;
        colors.statusColor = model.statusColor != null ? model.statusColor : 0;
        colors.atReadColor = model.atReadColor != null ? model.atReadColor : 0;
        object.chatTheme = colors;
        return object;
    }

    /** Converts each model, leaving out null ones; null for a null list. */
    public static List<ChatThemeItemObject> fromIdl(List<ChatThemeItemModel> models) {
        if (models == null) {
            return null;
        }
        List<ChatThemeItemObject> objects = new ArrayList<>(models.size());
        for (ChatThemeItemModel model : models) {
            ChatThemeItemObject object = fromIdl(model);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }
}
