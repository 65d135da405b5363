package com.alibaba.android.dingtalkim.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A remind message's body, parsed from the message's custom extension: a care card (a birthday,
 * ...) for one or more users, with its texts for before, during and after the day, its background
 * and the actions it offers.
 */
public class RemindInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A user the card is for. */
    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("uid")
        public long uid;
        @SerializedName("name")
        public String name;
        /** The avatar's media id. */
        @SerializedName("avatar")
        public String avatar;
    }

    /** An action of the card: 1 a text blessing, 2 a red packet, 3 a voucher page. */
    public static class Action implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("type")
        public int type;
        @SerializedName("title")
        public String title;
        /** The button icon's media id. */
        @SerializedName("mediaId")
        public String mediaId;
        /** The blessing topic of a type-1 action. */
        @SerializedName("topicId")
        public int topicId;
        /** The page a type-3 action opens. */
        @SerializedName("url")
        public String url;
    }

    /** The users, as a typed list so that the JSON of the extension parses into User items. */
    public static class UserList extends ArrayList<User> {
        private static final long serialVersionUID = 1L;
    }

    /** The actions, as a typed list so that the JSON of the extension parses into Action items. */
    public static class ActionList extends ArrayList<Action> {
        private static final long serialVersionUID = 1L;
    }

    /** The card's title, shown when the users have no names. */
    @SerializedName("title")
    public String title;
    /** The day of the occasion (server time, ms). */
    @SerializedName("date")
    public long date;
    /** When the card expires (server time, ms). */
    @SerializedName("expireTime")
    public long expireTime;
    /** The tip shown before the day. */
    @SerializedName("advanceDesc")
    public String advanceDesc;
    /** The tip shown from the day until the card expires. */
    @SerializedName("desc")
    public String desc;
    /** The tip shown once the card has expired. */
    @SerializedName("expiredDesc")
    public String expiredDesc;
    /** The background image's URL or media id. */
    @SerializedName("decoration")
    public String decoration;
    @SerializedName("users")
    private UserList users;
    @SerializedName("actions")
    private ActionList actions;

    public List<User> getUsers() {
        return users;
    }

    public List<Action> getActionList() {
        return actions;
    }
}
