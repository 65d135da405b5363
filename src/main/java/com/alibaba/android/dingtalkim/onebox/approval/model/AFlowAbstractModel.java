package com.alibaba.android.dingtalkim.onebox.approval.model;

import java.io.Serializable;

/**
 * The abstract of an approval process instance as the approval service sends it. Like
 * ApprovalInfoObject, the app reads none of its fields yet, so it declares none.
 */
public class AFlowAbstractModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
