package com.alibaba.wukong.im;

import java.util.List;

/**
 * A body made of several text parts (with mentions between them): the text parts in order, each
 * encrypted or decrypted on its own.
 */
public interface StructContent {

    List<MessageContent.TextContent> texts();
}
