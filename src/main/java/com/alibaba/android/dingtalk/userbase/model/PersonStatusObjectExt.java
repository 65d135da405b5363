package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * Extra data of a PersonStatusObject: the emoji shown with the status.
 */
public class PersonStatusObjectExt implements Serializable {

    private static final long serialVersionUID = 1L;

    public String emojiKey;
}
