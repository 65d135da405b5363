package com.alibaba.android.dingtalk.openapi.preview.model;

import java.io.Serializable;

/**
 * A downloaded space file handed to a FilePreviewHandler: its dentry, space, name, size and the
 * local path of the downloaded copy.
 */
public class PreviewFileItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String dentryId;
    public String spaceId;
    public String fileName;
    public long fileSize;
    public String path;
}
