package com.alibaba.wukong;

/**
 * Common type of the listeners handed to the IM engine (commands, media packets, audio frames).
 */
public interface WKListener {
}
