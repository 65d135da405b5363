package com.alibaba.taurus.fragment;

import java.io.Serializable;
import java.util.List;

/** The recently contacted people shown on the contacts home page. */
public class RecentPageInfo implements Serializable {
    public String title;
    public List<RecentContactUser> contacts;
}
