package com.alibaba.android.dingtalkbase.models.dos.oa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The rich text part of an OA (approval) card: the text and the text appended after it.
 */
public class OARichTextDo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("richText")
    public String richText;

    @SerializedName("richAppendText")
    public String richAppendText;
}
