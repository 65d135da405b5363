package com.alibaba.taurus.web.core.utils;

import java.io.Serializable;
import java.util.Objects;

/** A workbench portal: its name, page url, type name, and the title colour it asks for (e.g. "#FF191F25"). */
public class PortalItem implements Serializable {
    public String name;
    public String url;
    public String portalTypeName;
    public String workbenchTitleColor;

    /** The same portal: the same name, page url and type (the title colour may change). */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PortalItem)) {
            return false;
        }
        PortalItem item = (PortalItem) other;
        return Objects.equals(name, item.name) && Objects.equals(url, item.url)
                && Objects.equals(portalTypeName, item.portalTypeName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, url, portalTypeName);
    }
}
