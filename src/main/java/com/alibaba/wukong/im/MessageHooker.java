package com.alibaba.wukong.im;

/**
 * Called on each message the engine builds from stored or received data, to fill in local fields.
 */
public interface MessageHooker {

    Message doAfter(Message message);
}
