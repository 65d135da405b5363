package com.alibaba.android.dingtalkim.onebox.approval.model;

import java.io.Serializable;

/**
 * The abstract of an approval process instance, shown in the chat's approval float window as
 * JSON. The app reads none of its fields yet, so it declares none.
 */
public class ApprovalInfoObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
