package com.alibaba.taurus.todo.model;

import java.io.Serializable;

/** A workflow task to handle; it opens at mobileUrl, through the VPN when needVpn. */
public class WorkflowTask implements Serializable {
    public String mobileUrl;
    public boolean needVpn;
}
