/*
 * Stored form of one chat context, built from a service response model and turned into a
 * DataEntity for persistence. fromIdl builds a conversation-scoped object keyed by cid that holds
 * entrance tip and top interaction data. fromBizCodeIdl builds a bizCode-scoped object that holds
 * only chat config data. Both stamp the current language and copy version and expiry. toEntity
 * flattens the object, and isValid decides whether a cached copy may still be used.
 */
package com.alibaba.android.dingtalkim.chatcontext.object;

import com.alibaba.android.dingtalkim.chatcontext.ChatContextEntity;
import com.alibaba.android.dingtalkim.chatcontext.handler.ChatContextType;
import com.alibaba.android.dingtalkim.chatcontext.idl.ChatConfigObject;
import com.alibaba.android.dingtalkim.chatcontext.idl.ChatContextResponseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import taurus.ActivityUtils;
import taurus.CollectionUtils;
import taurus.NumberUtils;
import taurus.JsonUtils;
import taurus.StringUtils3;
import taurus.DataEntity;
import taurus.DataObject;
import taurus.Logger3;

public class ChatContextObject implements Serializable, DataObject {
    private static final long serialVersionUID = 9195299705064860098L;
    private static final String TAG = "ChatContextObject";
    public String cid;
    public String bizCode;
    public ChatContextType type;
    public String language;
    public long version;
    public long cacheExpiredMillis;
    public ChatEntranceTipObject entranceTipObject;
    public TopInteractionObject topInteractionObject;
    public ChatConfigObject chatConfigObject;

    /**
     * Returns null for a null model. bizCode and chatConfigObject stay null, and cid is passed
     * down so each box object records its conversation.
     */
    public static ChatContextObject fromIdl(final String cid, final String typeStr, final ChatContextResponseModel model) {
        if (model == null) {
            return null;
        }

        ChatContextObject object = new ChatContextObject();
        object.cid = cid;
        object.type = ChatContextType.getType(typeStr);
        // Records the UI language current when the object is built; the response model carries no
        // language.
        object.language = ActivityUtils.getLanguage();
        object.version = NumberUtils.toLong(model.version);
        object.cacheExpiredMillis = NumberUtils.toLong(model.cacheExpiredMS);
        object.entranceTipObject = ChatEntranceTipObject.fromIdl(model.entranceTipDataModel);
        object.topInteractionObject = TopInteractionObject.fromIdl(model.topInteractionModel, cid);
        return object;
    }

    /**
     * Counterpart of fromIdl for bizCode-scoped contexts: cid, entranceTipObject and
     * topInteractionObject stay null, and only the config sub-model is converted.
     */
    public static ChatContextObject fromBizCodeIdl(final String bizCode, final String typeStr, final ChatContextResponseModel model) {
        if (model == null) {
            return null;
        }

        ChatContextObject object = new ChatContextObject();
        object.bizCode = bizCode;
        object.type = ChatContextType.getType(typeStr);
        object.language = ActivityUtils.getLanguage();
        object.version = NumberUtils.toLong(model.version);
        object.cacheExpiredMillis = NumberUtils.toLong(model.cacheExpiredMS);
        object.chatConfigObject = ChatConfigObject.fromIdl(model.chatConfigModel);
        return object;
    }

    /**
     * A collection that CollectionUtils.isEmpty reports empty gives an immutable empty list.
     * Otherwise entities are collected in iteration order, and null results of toEntity are
     * dropped.
     */
    public static Collection<DataEntity> toEntry(final Collection<ChatContextObject> objects) {
        if (CollectionUtils.isEmpty(objects)) {
            return Collections.emptyList();
        }
        Collection<DataEntity> entries = new ArrayList<>();
        for (ChatContextObject object : objects) {
            DataEntity entity = object.toEntity();
            if (entity != null) {
                entries.add(entity);
            }
        }
        return entries;
    }

    @Override
    public DataEntity toEntity() {
        ChatContextEntity entity = new ChatContextEntity();
        entity.cid = this.cid;
        entity.bizCode = this.bizCode;
        // A null type is stored as an empty string, not null; a set type is stored as its enum
        // constant name.
        entity.type = this.type != null ? this.type.name() : "";
        entity.language = this.language;
        entity.version = this.version;
        entity.cacheExpiredMillis = this.cacheExpiredMillis;
        // Sub-objects are persisted as JSON strings, so renaming their fields changes what is
        // written.
        entity.entranceTipObject = JsonUtils.toJson(this.entranceTipObject);
        entity.topInteractionObject = JsonUtils.toJson(this.topInteractionObject);
        entity.chatConfigObject = JsonUtils.toJson(chatConfigObject);
        return entity;
    }

    @Override
    public String toString() {
        return StringUtils3.concat(
                "ChatContextObject{",
                "cid='", cid, "'",
                ", bizCode='", bizCode, "'",
                ", type='", type != null ? type.name() : "", "'",
                ", language='", language, "'",
                ", version=", String.valueOf(version),
                ", cacheExpiredMillis=", String.valueOf(cacheExpiredMillis),
                ", entranceTipObject=", this.entranceTipObject != null ? this.entranceTipObject.toString() : "",
                ", topInteractionObject=", this.topInteractionObject != null ? this.topInteractionObject.toString() : "",
                ", chatConfigObject=", this.chatConfigObject != null ? this.chatConfigObject.toString() : "",
                "}");
    }

    /**
     * Valid while the expiry is at or after the current time. For example, with expiry 1000, a
     * current time of 999 or 1000 gives true, while 1001 gives false and is logged.
     */
    public boolean isValid() {
        boolean valid = this.cacheExpiredMillis >= ActivityUtils.getCurrentTimeMillis();
        if (!valid) {
            Logger3.log(TAG, "chat context object invalid, expire:", this.cacheExpiredMillis);
        }
        return valid;
    }
}
