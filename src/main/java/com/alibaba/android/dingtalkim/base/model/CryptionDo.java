package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * The encryption context of a file being uploaded: whose org and space it goes to.
 */
public class CryptionDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
    public String spaceId;
    public String appId;
    public long creatorId;
}
