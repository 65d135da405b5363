package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

/**
 * One entry of the copy sheet: its title, the content to copy (text, or a staff id) and what it
 * is.
 */
public class IMCopyObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** What an entry copies. */
    public enum CopyType {
        NICK,
        STATUS
    }

    public String mTitle;
    public Object mContent;
    public CopyType mTYPE;
}
