package com.alibaba.android.dingtalkim.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The fallback card of a message that this version cannot show: the biz-custom title,
 * description, preview image and action that the message's extension (or its
 * degrade_custom_content JSON) carries under the biz_custom_* keys.
 */
public class UnknownMsgV2Object implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("biz_custom_title")
    public String bizCustomTitle;
    @SerializedName("biz_custom_description")
    public String bizCustomDescription;
    @SerializedName("biz_custom_preview_media_id")
    public String bizCustomPreviewMediaId;
    @SerializedName("biz_custom_preview_auth_media_id")
    public String bizCustomPreviewAuthMediaId;
    @SerializedName("biz_custom_auth_code")
    public String bizCustomAuthCode;
    @SerializedName("biz_custom_action_content")
    public String bizCustomActionContent;
    @SerializedName("biz_custom_action_url")
    public String bizCustomActionUrl;
}
