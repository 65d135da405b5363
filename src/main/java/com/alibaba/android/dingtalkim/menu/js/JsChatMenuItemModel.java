package com.alibaba.android.dingtalkim.menu.js;

/**
 * A message-menu action as pages pass it in JSON: the action and the message it is for.
 */
public class JsChatMenuItemModel {
    public int action;
    public String cid;
    public long mid;
}
