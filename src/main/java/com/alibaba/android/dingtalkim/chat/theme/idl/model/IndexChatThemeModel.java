/*
 * Holds the theme index: the group's theme, the user's own theme, a list of hot themes and the id
 * of the selected theme. The decoder must hand over nested items as ChatThemeItemModel instances.
 */
package com.alibaba.android.dingtalkim.chat.theme.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class IndexChatThemeModel implements FieldDecoder {
    @FieldId(1)
    public ChatThemeItemModel groupTheme;
    @FieldId(2)
    public ChatThemeItemModel selfTheme;
    @FieldId(3)
    public List<ChatThemeItemModel> hotChatThemes;
    /**
     * The selected id is a String, while ChatThemeItemModel.themeId is a Long, so a match needs a
     * conversion.
     */
    @FieldId(4)
    public String selectedThemeId;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.groupTheme = (ChatThemeItemModel) value;
                break;
            case 2:
                this.selfTheme = (ChatThemeItemModel) value;
                break;
            case 3:
                // The cast is unchecked, so a list of the wrong element type fails only when one
                // of its elements is read.
                this.hotChatThemes = (List<ChatThemeItemModel>) value;
                break;
            case 4:
                this.selectedThemeId = (String) value;
                break;
            default:
                break;
        }
    }
}
