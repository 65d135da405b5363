/*
 * Converts the one-box action answer from its IDL model into a serializable object. Boxed fields
 * become primitives, and each listed action model becomes an ActionObject.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.ActionModel;
import com.alibaba.android.dingtalkim.models.idl.ActionResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a one-box action: whether it succeeded, its message and the actions that follow.
 */
public class ActionResultObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean success;
    public String message;
    public List<ActionObject> actions;

    /** Null for a null model. */
    public static ActionResultObject fromIdl(ActionResultModel model) {
        if (model == null) {
            return null;
        }
        ActionResultObject object = new ActionResultObject();
        // A null success counts as false, so an answer without the flag reads as a failure.
        object.success = model.success != null && model.success;
        object.message = model.message;
        // Without a model list, actions stays null rather than empty. A null entry is kept as a
        // null ActionObject, so the count matches the model.
        if (model.actions != null) {
            object.actions = new ArrayList<>();
            for (ActionModel action : model.actions) {
                object.actions.add(ActionObject.fromModelIDL(action));
            }
        }
        return object;
    }
}
