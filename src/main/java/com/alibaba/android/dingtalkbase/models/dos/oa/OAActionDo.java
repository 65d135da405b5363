package com.alibaba.android.dingtalkbase.models.dos.oa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One action of an OA (approval) message for its sender or receiver; actionParams "wait" marks an
 * action still pending.
 */
public class OAActionDo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("actionParams")
    public String actionParams;
}
