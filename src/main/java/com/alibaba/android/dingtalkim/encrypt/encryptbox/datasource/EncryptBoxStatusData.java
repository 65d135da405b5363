package com.alibaba.android.dingtalkim.encrypt.encryptbox.datasource;

import com.alibaba.android.dingtalkim.encrypt.encryptbox.object.EncryptBoxStatusObject;

import java.io.Serializable;
import java.util.List;

/**
 * The encryption-box statuses kept on the device (JSON), and whether they must be fetched again.
 */
public class EncryptBoxStatusData implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean dataExpired;
    public List<EncryptBoxStatusObject> list;
}
