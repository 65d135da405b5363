package com.alibaba.android.dingtalkbase.models.dos.oa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An OA (approval) message read from its custom extension: the receiver's and sender's actions,
 * the thanks action and the card background colour ("c_bg").
 */
public class OADo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("receiverAction")
    public OAActionDo[] oaReceiverActionDos;

    @SerializedName("senderAction")
    public OAActionDo[] oaSenderActionDos;

    @SerializedName("thanksAction")
    public String thanksAction;

    @SerializedName("c_bg")
    public String contentBackground;

    /** The card's header title (the approval kind). */
    @SerializedName("headerTitle")
    public String headerTitle;

    /** The card's body title. */
    @SerializedName("bodyTitle")
    public String bodyTitle;
}
