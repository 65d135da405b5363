package com.alibaba.android.dingtalkim.models.idl;

import java.io.Serializable;

/**
 * A group announcement, as the announcement service answers it.
 */
public class GroupAnnounceModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
