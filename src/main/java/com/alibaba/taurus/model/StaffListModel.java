package com.alibaba.taurus.model;

import java.io.Serializable;
import java.util.List;

/** A page of people found by the search; requestId asks for the next page, total counts all matches. */
public class StaffListModel implements Serializable {
    public String requestId;
    public int total;
    public List<SearchStaff> resultList;
}
