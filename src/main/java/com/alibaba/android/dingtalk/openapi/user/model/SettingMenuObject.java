package com.alibaba.android.dingtalk.openapi.user.model;

import com.alibaba.android.dingtalk.extension.action.MenuObject;

/**
 * A settings menu entry: the menu's title and icon, plus the action text shown beside it.
 */
public class SettingMenuObject extends MenuObject {
    public String actionTitle;
}
