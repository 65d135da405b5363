/*
 * Wraps one recipient picked for forwarding as a type tag, a payload and a text id, so it can be
 * passed through a Parcel. The two factories return null for missing or incomplete input;
 * otherwise the type and id are always set. writeToParcel and CREATOR must write and read the same
 * fields in the same order: the type, then the payload, then the id.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.io.Serializable;

/**
 * One recipient picked on the forward page: a contact (its UserIdentityObject) or a group
 * conversation (its DingtalkConversation).
 */
public class MessageRecipientDataObject implements Parcelable {

    public enum MessageDataType {
        CONTACT,
        GROUP_CONVERSATION
    }

    private final MessageDataType type;
    private final Serializable data;
    private final String id;

    private MessageRecipientDataObject(MessageDataType type, Serializable data, String id) {
        this.type = type;
        this.data = data;
        this.id = id;
    }

    /** Null for a conversation without its engine conversation. */
    public static MessageRecipientDataObject fromConversation(DingtalkConversation conversation) {
        // The recipient's id comes from the engine conversation, so without one there is nothing
        // to key the recipient by.
        if (conversation == null || conversation.mConversation == null) {
            return null;
        }
        return new MessageRecipientDataObject(MessageDataType.GROUP_CONVERSATION, conversation,
                conversation.mConversation.conversationId());
    }

    /** Null for a contact without a uid. */
    public static MessageRecipientDataObject fromUserIdentitiyObject(UserIdentityObject identity) {
        // A uid of zero or below counts as no contact and gives null instead of an id of "0".
        if (identity == null || identity.uid <= 0) {
            return null;
        }
        return new MessageRecipientDataObject(MessageDataType.CONTACT, (Serializable) identity, String.valueOf(identity.uid));
    }

    public MessageDataType getType() {
        return type;
    }

    public Serializable getData() {
        return data;
    }

    /** The contact's uid or the conversation's id, as text. */
    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands for a null type, which createFromParcel turns back into null; for example,
        // GROUP_CONVERSATION is written as 1.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeValue(data);
        dest.writeString(id);
    }

    public static final Creator<MessageRecipientDataObject> CREATOR = new Creator<MessageRecipientDataObject>() {
        @Override
        public MessageRecipientDataObject createFromParcel(Parcel source) {
            int typeIndex = source.readInt();
            // The stored number indexes values(), so the writer and the reader must agree on the
            // enum's order.
            MessageDataType type = typeIndex < 0 ? null : MessageDataType.values()[typeIndex];
            // The payload is resolved with this class's loader, which must be able to load both
            // the conversation and the identity classes.
            Serializable data = (Serializable) source.readValue(MessageRecipientDataObject.class.getClassLoader());
            String id = source.readString();
            return new MessageRecipientDataObject(type, data, id);
        }

        @Override
        public MessageRecipientDataObject[] newArray(int size) {
            return new MessageRecipientDataObject[size];
        }
    };
}
