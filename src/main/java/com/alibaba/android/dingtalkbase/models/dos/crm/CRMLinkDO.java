package com.alibaba.android.dingtalkbase.models.dos.crm;

import java.io.Serializable;

/**
 * A customer-management link as a chat message carries it.
 */
public class CRMLinkDO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;
}
