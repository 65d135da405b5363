package com.alibaba.android.dingtalkim.session.header.model;

import com.alibaba.android.dingtalkim.models.CommonTaskListModel;

import java.io.Serializable;

/**
 * The task-list stripe that the session list header shows, as the task list service delivers it
 * to its callback (see TaskListService.fetchLastStripe).
 */
public class CommonTaskListObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Null for a null model. */
    public static CommonTaskListObject fromIdlModel(CommonTaskListModel model) {
        if (model == null) {
            return null;
        }
        return new CommonTaskListObject();
    }
}
