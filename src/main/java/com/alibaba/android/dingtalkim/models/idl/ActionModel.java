package com.alibaba.android.dingtalkim.models.idl;

/**
 * IDL model of a work item (WorkItemModel). The app reads and writes none of its fields yet, so it
 * declares none.
 */
public class ActionModel {
}
