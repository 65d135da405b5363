package com.alibaba.taurus.todo.kit.bean;

import taurus.AppResources11;

/**
 * Holds either resource ids or a literal contentStr. The String constructor leaves descId and
 * iconFontId at 0, and the others leave contentStr null.
 */
public class TodoPopEntity  {
    public int descId;
    public int iconFontId;
    //popwindow 文字颜色默认字体黑色
    public int fontColorId = AppResources11.color.todo_color_black;
    public String contentStr;

    public TodoPopEntity(int descId, int iconFontId) {
        this.descId = descId;
        this.iconFontId = iconFontId;
    }

    public TodoPopEntity(int descId, int iconFontId,int fontColorId) {
        this.descId = descId;
        this.iconFontId = iconFontId;
        this.fontColorId = fontColorId;
    }

    public TodoPopEntity(String contentStr) {
        this.contentStr = contentStr;
    }
}
