package com.alibaba.android.dingtalkim.encrypt.encryptbox.object;

import java.io.Serializable;

/**
 * One entry of an organisation's encryption box history: the status (see BoxStatusEnum) and
 * when it took effect, in milliseconds.
 */
public class EncryptBoxHistoryStatusObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long timestampMills;
    public int status;
}
