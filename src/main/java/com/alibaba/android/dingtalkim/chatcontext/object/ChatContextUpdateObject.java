/*
 * Version summary parsed from the JSON in a conversation's chatContext extension, with one detail
 * object under each of the ENTRANCE_TIP and TOP_INTERACTION keys. getObject reads the shared
 * extension and getPrivateObject the private one. needUpdate compares both against a locally
 * cached version to decide whether the chat context must be fetched again.
 */
package com.alibaba.android.dingtalkim.chatcontext.object;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chatcontext.handler.ChatContextType;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;

import taurus.JsonUtils;
import taurus.StringUtils3;

public class ChatContextUpdateObject implements Serializable {
    private static final long serialVersionUID = -2411992410228925020L;
    @JSONField(name = "ENTRANCE_TIP")
    public ChatContextUpdateDetailObject entranceTipObject;
    @JSONField(name = "TOP_INTERACTION")
    public ChatContextUpdateDetailObject topInteractionObject;

    /**
     * Returns 0 for a null type, a missing detail object, or any type other than TOP_INTERACTION
     * and ENTRANCE_TIP.
     */
    public long getVersion(final ChatContextType type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case TOP_INTERACTION:
                return this.topInteractionObject != null ? this.topInteractionObject.version : 0;
            case ENTRANCE_TIP:
                return this.entranceTipObject != null ? this.entranceTipObject.version : 0;
        }
        return 0;
    }

    /**
     * Returns null when the conversation is null or its extension is empty; otherwise returns
     * whatever JsonUtils.fromJson yields.
     */
    public static ChatContextUpdateObject getObject(final Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        String chatContext = conversation.extension("chatContext");
        if (!TextUtils.isEmpty(chatContext)) {
            return JsonUtils.fromJson(chatContext, ChatContextUpdateObject.class);
        }

        return null;
    }

    public static ChatContextUpdateObject getPrivateObject(final Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        String chatContext = conversation.privateExtension("chatContext");
        if (!TextUtils.isEmpty(chatContext)) {
            return JsonUtils.fromJson(chatContext, ChatContextUpdateObject.class);
        }

        return null;
    }

    /**
     * A refetch is needed unless the local version is at least both remote versions. For example,
     * local 5 with shared 5 and private 7 returns true, while local 7 returns false. A null type
     * or conversation also returns true, and a missing detail counts as version 0.
     */
    public static boolean needUpdate(final ChatContextType type, final Conversation conversation, long localVersion) {
        if (type == null || conversation == null) {
            return true;
        }
        ChatContextUpdateObject object = JsonUtils.fromJson(conversation.extension("chatContext"), ChatContextUpdateObject.class);
        ChatContextUpdateObject privateObject = JsonUtils.fromJson(conversation.privateExtension("chatContext"), ChatContextUpdateObject.class);
        long version = object != null ? object.getVersion(type) : 0;
        long privateVersion = privateObject != null ? privateObject.getVersion(type) : 0;
        return !(localVersion >= version && localVersion >= privateVersion);
    }

    @Override
    public String toString() {
        return StringUtils3.concatObjects("ChatContextUpdateObject{",
                "entranceTipObject=", entranceTipObject,
                ", topInteractionObject=", topInteractionObject,
                "}");
    }
}
