package com.alibaba.android.dingtalkbase.models.dos.namecard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A person's card as a name card message carries it: each field under its key in the message's
 * extension (DoUtils maps only fields named this way).
 */
public class NamecardDo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("uid")
    public long uid;
    @SerializedName("name")
    public String name;
    @SerializedName("avatarMediaId")
    public String avatarMediaId;
    @SerializedName("phone")
    public String phone;
    /** Kind of card; 5 is a robot's card. */
    @SerializedName("type")
    public int type;
}
