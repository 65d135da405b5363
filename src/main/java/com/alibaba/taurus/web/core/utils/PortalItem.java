package com.alibaba.taurus.web.core.utils;

import java.io.Serializable;

/** A workbench portal: its name, page url, type name, and the title colour it asks for (e.g. "#FF191F25"). */
public class PortalItem implements Serializable {
    public String name;
    public String url;
    public String portalTypeName;
    public String workbenchTitleColor;
}
