package com.alibaba.android.dingtalkbase.models.dos.space;

import java.io.Serializable;

/**
 * A link to a cloud space file or folder as a chat message carries it.
 */
public class SpaceLinkDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String spaceId;
    public String fileId;
    public String fileName;
    /** "file" or "folder". */
    public String fileType;
    public String fileExtension;
    /** Space kind name, see SpaceType2.getSpaceType. */
    public String spaceType;
    public long creatorId;
}
