/*
 * Background colour mode of the chat page: white or gray.
 */
package com.alibaba.android.dingtalkui.dark;

/**
 * 聊天背景底色模式
 */
public enum ChatBackgroundMode {
    WHITE,
    GRAY
}
