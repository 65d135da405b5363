package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * A link shown with a working status: its title, icon and target url.
 */
public class PersonStatusLinkObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String iconUrl;
    public String linkUrl;
}
