package com.alibaba.android.dingtalkim.models.idl;

import java.io.Serializable;

/**
 * The announcement service's answer to a sent announcement.
 */
public class GroupAnnounceSendResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
