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

    /** The colour of the card's header, as "#RRGGBB", "0xAARRGGBB" or bare hex. */
    @SerializedName("headerBackground")
    public String headerBackground;

    /** The card's body text. */
    @SerializedName("bodyContent")
    public String bodyContent;

    /** The form rows of the card (label and value). */
    @SerializedName("formList")
    public OAFormDo[] formList;

    /** How many files the approval carries. */
    @SerializedName("fileCount")
    public int fileCount;

    /** Who wrote the approval. */
    @SerializedName("author")
    public String author;

    /** When the approval was written, in milliseconds. */
    @SerializedName("dateTs")
    public long dateTs;

    /** The media id of the card's picture. */
    @SerializedName("mediaId")
    public String mediaId;

    /** The card's rich text part. */
    @SerializedName("oARichText")
    public OARichTextDo oARichText;
}
