package com.alibaba.android.dingtalkbase.models.dos.namecard;

import java.io.Serializable;

/**
 * A person's card as a name card message carries it.
 */
public class NamecardDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long uid;
    public String name;
    public String avatarMediaId;
    public String phone;
    /** Kind of card; 5 is a robot's card. */
    public int type;
}
