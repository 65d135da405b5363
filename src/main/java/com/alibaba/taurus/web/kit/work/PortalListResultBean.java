package com.alibaba.taurus.web.kit.work;

import com.alibaba.taurus.web.core.utils.PortalItem;

import java.io.Serializable;
import java.util.List;

/**
 * What /govWork/portal/getPortalList answers: the user's workbench portals, which the preload
 * keeps as JSON under CACHE_WORK_URL.
 */
public class PortalListResultBean implements Serializable {

    public List<PortalItem> portals;

    @Override
    public String toString() {
        return "PortalListResultBean{portals=" + portals + '}';
    }
}
