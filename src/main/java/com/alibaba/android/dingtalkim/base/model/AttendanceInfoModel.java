package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * An attendance message's body, parsed from the message's custom extension.
 */
public class AttendanceInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
