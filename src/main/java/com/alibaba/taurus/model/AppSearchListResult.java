package com.alibaba.taurus.model;

import java.io.Serializable;
import java.util.List;

/** The apps found by the search, and how many matched. */
public class AppSearchListResult implements Serializable {
    public int totalCount;
    public List<AppSearchModel> data;
}
