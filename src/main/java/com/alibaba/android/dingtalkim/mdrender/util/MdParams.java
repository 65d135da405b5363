/*
 * Bundles what a markdown link tap needs into one object built in steps. The Builder takes the
 * activity up front, optional setters fill in the rest, and build copies them into final fields.
 */
package com.alibaba.android.dingtalkim.mdrender.util;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

import taurus.MarkdownSwitch;

/**
 * What a tapped markdown link opens with: the page, the conversation it came from, the link and
 * the markdown switch handed to the page.
 */
public class MdParams {
    public final Activity activity;
    public final Conversation conversation;
    public final long conversationId;
    public final String url;
    public final MarkdownSwitch markdownSwitch;

    /**
     * Each builder value is copied once here. Calling a setter on the same builder afterwards does
     * not change an MdParams that was already built.
     */
    private MdParams(Builder builder) {
        this.activity = builder.activity;
        this.conversation = builder.conversation;
        this.conversationId = builder.conversationId;
        this.url = builder.url;
        this.markdownSwitch = builder.markdownSwitch;
    }

    public static class Builder {
        private final Activity activity;
        private Conversation conversation;
        private long conversationId;
        private String url;
        private MarkdownSwitch markdownSwitch;

        /**
         * The activity is the only required value. Any setter left uncalled leaves its field null,
         * or 0 for conversationId.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder conversation(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        /**
         * Nothing here derives this from the conversation, so a caller that sets only the
         * Conversation gets 0.
         */
        public Builder conversationId(long conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder markdownSwitch(MarkdownSwitch markdownSwitch) {
            this.markdownSwitch = markdownSwitch;
            return this;
        }

        public MdParams build() {
            return new MdParams(this);
        }
    }
}
