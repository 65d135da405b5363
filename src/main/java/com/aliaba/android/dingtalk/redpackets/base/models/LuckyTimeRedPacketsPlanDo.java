package com.aliaba.android.dingtalk.redpackets.base.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A timed red packet plan: who sends it, the greeting and when (ms) it opens.
 */
public class LuckyTimeRedPacketsPlanDo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("senderId")
    public long senderId;

    @SerializedName("congrats")
    public String congrats;

    @SerializedName("timePlan")
    public long timePlan;

    @SerializedName("messagePlanTip")
    public String messagePlanTip;
}
