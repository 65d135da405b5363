package com.alibaba.taurus.user.interfaze.model;

import java.io.Serializable;

/** A user's own status ("ownness"): the status text and the key of the emoji shown before it. */
public class Ownness implements Serializable {
    public String text;
    public String emojiKey;
}
