/*
 * Carries the options for sending one message: two flags, the target conversation, and
 * SendNameAppender, SendEmotionHandler, TextTranslate, VideoCompress, Uploader and EmptyMarker
 * collaborators. Callers fill a Builder and call build, which copies the builder's current values
 * into a SendMessageParam. Its fields are final, so the result cannot be changed afterwards
 * through its own methods. Anything never set on the builder comes out as false or null, so
 * callers of each getter must handle null.
 */
package com.alibaba.wukong.im.message;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.SendEmotionHandler;
import com.alibaba.wukong.im.SendNameAppender;
import com.alibaba.wukong.im.TextTranslate;
import com.alibaba.wukong.im.Uploader;
import com.alibaba.wukong.im.VideoCompress;

import java.io.Serializable;

import taurus.EmptyMarker;

public class SendMessageParam implements Serializable {

    private static final long serialVersionUID = 1889346614672467305L;

    private final boolean mPassMode;
    private final boolean mUpdateIfExist;
    private final Conversation mConversation;
    private final SendNameAppender mSendNameAppender;
    private final SendEmotionHandler mSendEmotionHandler;
    private final TextTranslate mTextTranslate;
    private final VideoCompress mVideoCompress;
    private final Uploader mUploader;

    private final EmptyMarker mCustomSendMessageHandler;

    /**
     * Private, so instances come only from Builder.build. Each builder field is copied once, so
     * later builder calls do not affect this instance, although the referenced objects are shared,
     * not copied.
     */
    private SendMessageParam(Builder builder) {
        mPassMode = builder.passMode;
        mUpdateIfExist = builder.updateIfExist;
        mConversation = builder.conversation;
        mSendNameAppender = builder.sendNameAppender;
        mSendEmotionHandler = builder.sendEmotionHandler;
        mTextTranslate = builder.textTranslate;
        mVideoCompress = builder.videoCompress;
        mUploader = builder.uploader;
        mCustomSendMessageHandler = builder.customSendMessageHandler;
    }

    public boolean isPassMode() {
        return mPassMode;
    }

    public boolean isUpdateIfExist() {
        return mUpdateIfExist;
    }

    public Conversation getConversation() {
        return mConversation;
    }

    public SendNameAppender getSendNameAppender() {
        return mSendNameAppender;
    }

    public SendEmotionHandler getSendEmotionHandler() {
        return mSendEmotionHandler;
    }

    public TextTranslate getTextTranslate() {
        return mTextTranslate;
    }

    public VideoCompress getVideoCompress() {
        return mVideoCompress;
    }

    public Uploader getUploader() {
        return mUploader;
    }

    public EmptyMarker getCustomSendMessageHandler() {
        return mCustomSendMessageHandler;
    }

    /**
     * Every setter returns this so calls can be chained, for example new
     * Builder().setConversation(c).setPassMode(true).build(). Any setter may be skipped or called
     * again, and the last value set wins.
     */
    public static final class Builder {

        private boolean passMode;
        private boolean updateIfExist;
        private Conversation conversation;
        private SendNameAppender sendNameAppender;
        private SendEmotionHandler sendEmotionHandler;
        private TextTranslate textTranslate;
        private VideoCompress videoCompress;
        private Uploader uploader;
        private EmptyMarker customSendMessageHandler;

        public Builder setPassMode(boolean passMode) {
            this.passMode = passMode;
            return this;
        }

        public Builder setUpdateIfExist(boolean updateIfExist) {
            this.updateIfExist = updateIfExist;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            this.conversation =  conversation;
            return this;
        }

        public Builder setSendNameAppender(SendNameAppender sendNameAppender) {
            this.sendNameAppender =  sendNameAppender;
            return this;
        }

        public Builder setSendEmotionHandler(SendEmotionHandler sendEmotionHandler) {
            this.sendEmotionHandler =  sendEmotionHandler;
            return this;
        }

        public Builder setTextTranslate(TextTranslate textTranslate) {
            this.textTranslate =  textTranslate;
            return this;
        }

        public Builder setVideoCompress(VideoCompress videoCompress) {
            this.videoCompress =  videoCompress;
            return this;
        }

        public Builder setUploader(Uploader uploader) {
            this.uploader = uploader;
            return this;
        }

        public Builder setCustomSendMessageHandler(EmptyMarker customSendMessageHandler) {
            this.customSendMessageHandler = customSendMessageHandler;
            return this;
        }

        /**
         * Can be called more than once. Each call yields a new, independent snapshot of the values
         * set so far, so one builder can produce several params that differ only in later changes.
         */
        public SendMessageParam build() {
            return new SendMessageParam(this);
        }
    }
}
