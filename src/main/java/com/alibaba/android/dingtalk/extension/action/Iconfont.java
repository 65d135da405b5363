package com.alibaba.android.dingtalk.extension.action;

/**
 * An icon-font glyph, named by the string resource that holds its character.
 */
public class Iconfont {
    public int textResId;
}
