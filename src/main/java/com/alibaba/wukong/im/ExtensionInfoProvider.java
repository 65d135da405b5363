package com.alibaba.wukong.im;

/**
 * Gives the engine the current user's details it puts into outgoing messages.
 */
public interface ExtensionInfoProvider {

    String getCurrentNick();
}
