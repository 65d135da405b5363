package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A mini app card as a chat message carries it.
 */
public class MiniAppDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String miniAppLink;
    public String miniAppTitle;
    public String miniAppContent;
    public String miniAppIcon;
    /** Cover picture of the card. */
    public String miniAppImg;
}
