package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.ActionModel;

import java.io.Serializable;

/**
 * An action of a one-box item. Like its model (ActionModel), it carries no field the app reads
 * yet.
 */
public class ActionObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Null for a null model. */
    public static ActionObject fromModelIDL(ActionModel model) {
        if (model == null) {
            return null;
        }
        return new ActionObject();
    }
}
