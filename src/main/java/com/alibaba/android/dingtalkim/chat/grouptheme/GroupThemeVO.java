package com.alibaba.android.dingtalkim.chat.grouptheme;

/**
 * A group's chat theme as the chat screen applies it.
 */
public class GroupThemeVO {

    public int version;

    /** The theme of the given theme object; null for a null object. */
    public static GroupThemeVO parseFromObject(GroupThemeObject object) {
        if (object == null) {
            return null;
        }
        GroupThemeVO vo = new GroupThemeVO();
        vo.version = object.version;
        return vo;
    }
}
