package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.OpenIdExModel;

import java.io.Serializable;

/**
 * An open id with its tag (which account space the id belongs to).
 */
public class OpenIdExObject implements Serializable {
    private long mOpenId;
    private long mTag;
    private String mExtTag;

    public long getOpenId() {
        return mOpenId;
    }

    public long getTag() {
        return mTag;
    }

    public String getExtTag() {
        return mExtTag;
    }

    /**
     * Null for a null model; missing numbers read as 0.
     */
    public static OpenIdExObject fromIdl(OpenIdExModel model) {
        if (model == null) {
            return null;
        }
        OpenIdExObject object = new OpenIdExObject();
        object.mOpenId = model.openId != null ? model.openId : 0L;
        object.mTag = model.tag != null ? model.tag : 0L;
        object.mExtTag = model.extTag;
        return object;
    }
}
