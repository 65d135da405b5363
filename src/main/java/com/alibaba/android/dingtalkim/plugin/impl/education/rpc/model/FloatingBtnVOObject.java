package com.alibaba.android.dingtalkim.plugin.impl.education.rpc.model;

import com.alibaba.android.dingtalkim.plugin.impl.education.idl.FloatingBtnVO;

import java.io.Serializable;

/**
 * The floating button of an education group chat: the app it opens (name and redirect url) and
 * its icons. Serializable, as it is kept in the floating-button cache.
 */
public class FloatingBtnVOObject implements Serializable {

    public String id;
    public String iconUrl;
    public String gifIconUrl;
    public String redirectUrl;
    public String appName;

    /** Null for a null model. */
    public static FloatingBtnVOObject fromIdl(FloatingBtnVO model) {
        if (model == null) {
            return null;
        }
        FloatingBtnVOObject object = new FloatingBtnVOObject();
        object.id = model.id;
        object.iconUrl = model.iconUrl;
        object.gifIconUrl = model.gifIconUrl;
        object.redirectUrl = model.redirectUrl;
        object.appName = model.appName;
        return object;
    }
}
