package com.alibaba.wukong.im;

/**
 * One receiver of a message, with whether they read and acknowledged it.
 */
public interface MessageReceiver {

    Message.ReadStatus readStatus();

    Message.ClickStatus clickStatus();

    User user();
}
