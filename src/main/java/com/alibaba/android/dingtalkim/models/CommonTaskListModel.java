package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

/**
 * The task-list stripe of the session list header, as the user guide service answers it and the
 * sync pushes it (object type 12250). Like CommonTaskListObject, it carries no field the app reads
 * yet.
 */
public class CommonTaskListModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
