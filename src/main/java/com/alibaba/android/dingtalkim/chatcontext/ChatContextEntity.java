/*
 * Turns a stored chat context row back into a ChatContextObject. Plain columns are copied as they
 * are, the type text is mapped to a ChatContextType, and three JSON columns are parsed into their
 * objects.
 */
package com.alibaba.android.dingtalkim.chatcontext;

import com.alibaba.android.dingtalkim.chatcontext.handler.ChatContextType;
import com.alibaba.android.dingtalkim.chatcontext.idl.ChatConfigObject;
import com.alibaba.android.dingtalkim.chatcontext.object.ChatContextObject;
import com.alibaba.android.dingtalkim.chatcontext.object.ChatEntranceTipObject;
import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionObject;

import taurus.DataEntity;
import taurus.DataObject;
import taurus.JsonUtils;

/**
 * A chat context as a stored row: the parts of ChatContextObject, its nested objects as JSON.
 */
public class ChatContextEntity implements DataEntity {

    public String cid;
    public String bizCode;
    public String type;
    public String language;
    public long version;
    /**
     * The expiry is only copied here, and nothing in toObject compares it with the current time.
     */
    public long cacheExpiredMillis;
    public String entranceTipObject;
    public String topInteractionObject;
    public String chatConfigObject;

    @Override
    public DataObject toObject() {
        ChatContextObject object = new ChatContextObject();
        object.cid = cid;
        object.bizCode = bizCode;
        // getType returns null for a null or unmatched name, so a stored type that no enum
        // constant carries ends up as a null type.
        object.type = ChatContextType.getType(type);
        object.language = language;
        object.version = version;
        object.cacheExpiredMillis = cacheExpiredMillis;
        // The three JSON columns are parsed again on every toObject call, because this class keeps
        // no parsed result.
        object.entranceTipObject = JsonUtils.fromJson(entranceTipObject, ChatEntranceTipObject.class);
        object.topInteractionObject = JsonUtils.fromJson(topInteractionObject, TopInteractionObject.class);
        object.chatConfigObject = JsonUtils.fromJson(chatConfigObject, ChatConfigObject.class);
        return object;
    }
}
