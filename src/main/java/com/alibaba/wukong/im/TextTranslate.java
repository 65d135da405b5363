package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

/**
 * Translates the text of a message before it is sent.
 */
public interface TextTranslate {

    void translate(Message message, Callback<Void> callback);
}
