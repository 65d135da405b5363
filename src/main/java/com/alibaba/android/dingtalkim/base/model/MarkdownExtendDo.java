package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * Extensions of a robot markdown message: the message it was made from.
 */
public class MarkdownExtendDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String originalCid;
    public long originalMsgId;
}
