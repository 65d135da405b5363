package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * One avatar of a conversation icon: the user's nick and avatar media id.
 */
public class UserIconObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String nick;
    public String mediaId;
    /** The name shown for this avatar (the user's display name in the conversation). */
    public String name;
}
