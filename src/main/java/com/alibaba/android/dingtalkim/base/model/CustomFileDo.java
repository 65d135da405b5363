package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A file sent as a custom message's attachment.
 */
public class CustomFileDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mMediaId;
    public String mFileName;
    /** Size in bytes, as text. */
    public String mFileSize;
    /** Whether the file is stored encrypted. */
    public boolean mIsEncrypt;
}
