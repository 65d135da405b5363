package com.alibaba.taurus.todo.model;

import java.io.Serializable;

/** A workflow task to handle, named by its title; it opens at mobileUrl, through the VPN when needVpn. */
public class WorkflowTask implements Serializable {
    public String title;
    public String mobileUrl;
    public boolean needVpn;
}
