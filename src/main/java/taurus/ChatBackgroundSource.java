/*
 * Defaults the chat background mode to GRAY; subclasses may override getBackgroundMode.
 */
package taurus;

import com.alibaba.android.dingtalkui.dark.ChatBackgroundMode;

/**
 * 提供聊天背景底色适配方法
 */
public abstract class ChatBackgroundSource {
    /**
     * 聊天背景
     * @return 颜色模式
     */
    public ChatBackgroundMode getBackgroundMode() {
        return ChatBackgroundMode.GRAY;
    }
}
