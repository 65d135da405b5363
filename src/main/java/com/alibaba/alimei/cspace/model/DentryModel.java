package com.alibaba.alimei.cspace.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry (file or folder) of a drive space as the drive module reports it: its space, its
 * server id and the menu actions (such as "delete") the current user may take on it.
 */
public class DentryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String spaceId;
    private String serverId;
    private List<String> menuActions = new ArrayList<>();

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public List<String> getMenuActions() {
        return menuActions;
    }

    public void setMenuActions(List<String> menuActions) {
        this.menuActions = menuActions;
    }
}
