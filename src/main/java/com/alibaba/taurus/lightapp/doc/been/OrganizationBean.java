package com.alibaba.taurus.lightapp.doc.been;

import java.io.Serializable;

/** An organization as a JS API hands it over: its code and id. */
public class OrganizationBean implements Serializable {
    public String organizationCode;
    public String organizationId;
}
