package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.MiniProfileModel;
import com.alibaba.android.dingtalkim.models.idl.TagModel;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import taurus.UserTag;

/**
 * The short profile shown in a chat's one-box title: the org, the identity line and where it
 * leads, the tags, and the org tags.
 */
public class MiniProfileObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
    public String identity;
    public String clickUrl;
    public List<TagModel> tags;
    public List<UserTag> orgTags;

    /** Null for a null model; org tags that are not a JSON array are left out. */
    public static MiniProfileObject fromIdl(MiniProfileModel model) {
        if (model == null) {
            return null;
        }
        MiniProfileObject object = new MiniProfileObject();
        object.orgId = model.orgId != null ? model.orgId : 0L;
        object.identity = model.identity;
        object.clickUrl = model.clickUrl;
        object.tags = model.tags;
        if (!TextUtils.isEmpty(model.orgTags)) {
            try {
                object.orgTags = JSON.parseArray(model.orgTags, UserTag.class);
            } catch (Exception e) {
                object.orgTags = null;
            }
        }
        return object;
    }
}
