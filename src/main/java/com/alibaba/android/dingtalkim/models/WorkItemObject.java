package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.WorkItemModel;

import java.io.Serializable;

/**
 * A work item of a chat's one-box.
 */
public class WorkItemObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;

    /** Fills this object from the model and returns it; a null model leaves it empty. */
    public WorkItemObject fromModelIDL(WorkItemModel model) {
        if (model != null) {
            id = model.id != null ? model.id : 0L;
        }
        return this;
    }
}
