/*
 * Serializable bean with a getter and setter for each of its two string fields; both stay null
 * until their setter is called.
 */
package com.alibaba.taurus.lightapp.doc.been;

import java.io.Serializable;

/** The answer of /rpc/client/queryTenantById: the tenant's id and its description. */
public class QueryTenantByIdBeen implements Serializable {
    private String tenantId;
    private String tenantDescription;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantDescription() {
        return tenantDescription;
    }

    public void setTenantDescription(String tenantDescription) {
        this.tenantDescription = tenantDescription;
    }
}
