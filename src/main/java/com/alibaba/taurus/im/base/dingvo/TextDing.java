package com.alibaba.taurus.im.base.dingvo;

import java.io.Serializable;

import taurus.AttachmentPayload;

/**
 * ding文本消息模型
 *
 */
public class TextDing implements Serializable,AttachmentPayload {

    /**
     * Stored as given, so it may be null or empty.
     */
    public String text;

    public TextDing(String text) {
        this.text = text;
    }
}
