package com.alibaba.taurus.disk.core.jsapi.internal;

import com.alibaba.taurus.im.base.model.share.ShareModel;

/** A link to a disk file or folder shared into a chat, and the scene of the chat picker. */
public class DentryLinkModel extends ShareModel {
    public String spaceId;
    public String dentryId;
    public String name;
    public boolean isFolder;
}
