package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A live recording message's body, parsed from the message's custom extension.
 */
public class LiveRecordDo implements Serializable {

    private static final long serialVersionUID = 1L;
}
