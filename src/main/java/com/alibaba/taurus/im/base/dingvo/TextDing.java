/*
 * Plain-text ding model holding a single text string set at construction.
 */
package com.alibaba.taurus.im.base.dingvo;

import java.io.Serializable;

import taurus.Marker2;

/**
 * ding文本消息模型
 *
 */
public class TextDing implements Serializable,Marker2 {

    public String text;

    public TextDing(String text) {
        this.text = text;
    }
}
