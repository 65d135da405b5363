package com.alibaba.android.dingtalkim.encrypt.encryptbox.object;

import java.io.Serializable;

/**
 * Whether an organisation's encryption box can be used (status, see BoxStatusEnum), and the
 * version of that status.
 */
public class EncryptBoxStatusObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
    public int status;
    public long version;
    /** When the current status took effect, in milliseconds (0 when unknown). */
    public long timestampMills;
    /** The earlier statuses, oldest first. */
    public java.util.List<EncryptBoxHistoryStatusObject> historyStatusObject;
}
