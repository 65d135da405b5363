package com.alibaba.dingtalk.telebase.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * State of a call carried by a conference message: who called, which kind of call (type), the
 * users in it, its state (0 = ended normally) and the error code when it did not.
 */
public class ConfStateDo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("callerUid")
    public long callerUid;

    @SerializedName("type")
    public int type;

    @SerializedName("users")
    public Long[] users;

    @SerializedName("state")
    public int state;

    @SerializedName("errCode")
    public int errCode;
}
