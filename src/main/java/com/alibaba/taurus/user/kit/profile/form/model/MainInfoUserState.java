package com.alibaba.taurus.user.kit.profile.form.model;

import java.io.Serializable;

/** The user's status in the profile header ("userState"): whether it may be set, its text and emoji. */
public class MainInfoUserState implements Serializable {
    public boolean enable;
    public String text;
    public String emojiKey;
}
