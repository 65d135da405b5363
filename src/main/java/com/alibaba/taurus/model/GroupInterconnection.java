package com.alibaba.taurus.model;

import java.io.Serializable;

/** The "interconnection" part of a cross-domain group's extension: the domains it joins. */
public class GroupInterconnection implements Serializable {
    public String domainCode;
    public String domainName;
}
