package com.alibaba.android.dingtalkim.models.idl;

import java.io.Serializable;

/**
 * A group announcement to send or edit, as the announcement service takes it.
 */
public class GroupAnnounceSendModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
