package com.alibaba.taurus.disk.core.jsapi.internal;

import java.io.Serializable;

/** A link to a disk file or folder shared into a chat, and the scene of the chat picker. */
public class DentryLinkModel implements Serializable {
    public String spaceId;
    public String dentryId;
    public String name;
    public boolean isFolder;
    public String selectScene;
}
