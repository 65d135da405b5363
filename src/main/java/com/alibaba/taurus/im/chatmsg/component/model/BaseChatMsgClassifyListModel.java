/*
 * Holds one classified chat-message entry: the AIMMessage, its message id and a text value, where
 * the text is passed through MediaUrlResolver2.resolve each time it is read.
 */
package com.alibaba.taurus.im.chatmsg.component.model;

import com.alibaba.android.ark.AIMMessage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.MediaUrlResolver2;

public class BaseChatMsgClassifyListModel {

    /**
     * SOURCE retention drops the annotation at compile time, while the int constants inside stay
     * usable as plain values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChatMsgClassifyType {
        /**
         * 图片
         */
        int IMAGE = 0;

        /**
         * 文件
         */
        int FILE = 1;

        /**
         * 超链接
         */
        int LINK = 2;

        /**
         * 视频和图片
         */
        int IMAGE_VIDEO = 3;
    }

    private String text;
    private AIMMessage message;
    private long msgId;


    public AIMMessage getMessage() {
        return message;
    }


    public void setMessage(AIMMessage message) {
        this.message = message;
    }


    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Resolution happens on read, so setText stores the raw value.
     */
    public String getText() {
        return MediaUrlResolver2.resolve(text);
    }

    public void setText(String text) {
        this.text = text;
    }

}
