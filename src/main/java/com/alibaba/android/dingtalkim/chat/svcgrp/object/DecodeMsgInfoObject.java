package com.alibaba.android.dingtalkim.chat.svcgrp.object;

import com.alibaba.android.dingtalkim.chat.svcgrp.model.DecodeMsgInfoModel;

/**
 * A decoded customer service message: its content in plain form.
 */
public class DecodeMsgInfoObject {
    public String content;

    /** The object for the model; null for a null model. */
    public static DecodeMsgInfoObject fromIdl(DecodeMsgInfoModel model) {
        if (model == null) {
            return null;
        }
        DecodeMsgInfoObject object = new DecodeMsgInfoObject();
        object.content = model.content;
        return object;
    }
}
