package com.alibaba.taurus.model;

import java.io.Serializable;
import java.util.List;

/** A page of organizations found by the search; requestId asks for the next page, total counts all matches. */
public class OrganizationListModel implements Serializable {
    public String requestId;
    public int total;
    public List<OrganizationItem> resultList;
}
