package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A business card as a chat message carries it: the person's avatar and organisation, and how certified both are.
 */
public class BizNameCardDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String avatarMediaId;
    /** Position in the organisation. */
    public String title;
    public String email;
    public String address;
    public String tel;
    /** Look of the card (JSON). */
    public String themeConfig;
    /** Page the card opens. */
    public String url;
    public String orgName;
    public boolean cardAuthed;
    public boolean orgAuthed;
    public int orgAuthLevel;
}
