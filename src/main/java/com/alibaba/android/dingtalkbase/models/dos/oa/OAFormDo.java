package com.alibaba.android.dingtalkbase.models.dos.oa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One form row of an OA (approval) card: its label and its value.
 */
public class OAFormDo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;
}
