package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * A link shown with a working status: its title, icon and target url.
 */
public class PersonStatusLinkObject implements Serializable, Comparable<PersonStatusLinkObject> {

    private static final long serialVersionUID = 1L;

    public String title;
    public String iconUrl;
    public String linkUrl;

    /** Links sort by their url, a link without url first. */
    @Override
    public int compareTo(PersonStatusLinkObject other) {
        String mine = linkUrl != null ? linkUrl : "";
        String theirs = other != null && other.linkUrl != null ? other.linkUrl : "";
        return mine.compareTo(theirs);
    }
}
