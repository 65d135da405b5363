/*
 * Carries the arguments for the read/unread list screen: which kind of item it is, its ids, a page
 * title and a message type. It can be passed as a Parcelable, which the list view reads from the
 * intent extra "ImReadUnReadListParams". Instances are made through Builder, whose setDingId,
 * setGroupAnnouncementParams and setMessageId each fill the ids and also fix the type. Parcel
 * reading and writing must keep the same field order.
 */
package com.alibaba.taurus.im.unread;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReadUnReadListParams implements Parcelable, Serializable {

    /**
     * Source-only marker grouping the allowed values of type. It is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReadUnReadType {
        String GROUP_ANNOUNCEMENT = "groupAnnouncement";

        String MESSAGE = "message";

        String DING = "ding";
    }

    private String type;
    private String dingId;
    private String cid;
    private String groupAnnouncementId;
    private String pageTitle;
    public int msgType;
    public String getPageTitle() {
        return pageTitle;
    }
    private String messageId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: type, dingId, cid,
     * groupAnnouncementId, pageTitle, messageId, msgType. Reordering either side would shift
     * values into the wrong fields.
     */
    protected ReadUnReadListParams(Parcel in) {
        type = in.readString();
        dingId = in.readString();
        cid = in.readString();
        groupAnnouncementId = in.readString();
        pageTitle = in.readString();
        messageId = in.readString();
        msgType = in.readInt();
    }

    public String getType() {
        return type;
    }

    public String getDingId() {
        return dingId;
    }

    public String getCid() {
        return cid;
    }

    public String getGroupAnnouncementId() {
        return groupAnnouncementId;
    }

    /**
     * Copies every Builder field. Fields the chosen setter did not touch stay null, or 0 for
     * msgType.
     */
    public ReadUnReadListParams(Builder builder) {
        type = builder.type;
        dingId = builder.dingId;
        cid = builder.cid;
        groupAnnouncementId = builder.groupAnnouncementId;
        pageTitle = builder.pageTitle;
        messageId = builder.messageId;
        msgType = builder.msgType;
    }

    /**
     * Used by Android to rebuild instances from a Parcel, for example when the params travel as an
     * intent extra.
     */
    public static final Parcelable.Creator<ReadUnReadListParams> CREATOR = new Parcelable.Creator<ReadUnReadListParams>() {
        @Override
        public ReadUnReadListParams createFromParcel(Parcel in) {
            return new ReadUnReadListParams(in);
        }

        @Override
        public ReadUnReadListParams[] newArray(int size) {
            return new ReadUnReadListParams[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(dingId);
        dest.writeString(cid);
        dest.writeString(groupAnnouncementId);
        dest.writeString(pageTitle);
        dest.writeString(messageId);
        dest.writeInt(msgType);
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Each chained setter sets type as a side effect, so the last one called decides it.
     * setPageTitle and setMsgType return void and cannot be chained.
     */
    public static class Builder implements Serializable{
        String type;
        String dingId;
        String cid;
        String groupAnnouncementId;
        String messageId;
        String pageTitle;
         int msgType;
        public int getMsgType() {
            return msgType;
        }
        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }
        /**
         * Sets type to ding. cid and messageId are stored alongside the ding id.
         */
        public Builder setDingId(String dingId,String cid, String messageId) {
            this.dingId = dingId;
            this.type = ReadUnReadType.DING;
            this.cid = cid;
            this.messageId = messageId;
            return this;
        }

        /**
         * Sets type to groupAnnouncement. dingId and messageId are left as they were.
         */
        public Builder setGroupAnnouncementParams(String cid, String groupAnnouncementId) {
            this.cid = cid;
            this.groupAnnouncementId = groupAnnouncementId;
            this.type = ReadUnReadType.GROUP_ANNOUNCEMENT;
            return this;
        }

        /**
         * Sets type to message and stores the conversation and message ids.
         */
        public Builder setMessageId(String cid, String messageId) {
            this.cid = cid;
            this.messageId = messageId;
            this.type = ReadUnReadType.MESSAGE;
            return this;
        }

        public ReadUnReadListParams build() {
            return new ReadUnReadListParams(this);
        }
    }
}
