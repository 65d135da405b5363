package com.alibaba.taurus.web.core.utils;

import java.io.Serializable;

/**
 * A device permission of a light app as the user sees it: whether the app holds it
 * (openPermission) and whether the user allowed it (userPermission).
 */
public class UserAppIdPermission implements Serializable {
    public String code;
    public String name;
    public boolean openPermission;
    public boolean userPermission;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOpenPermission() {
        return openPermission;
    }

    public void setOpenPermission(boolean openPermission) {
        this.openPermission = openPermission;
    }

    public boolean isUserPermission() {
        return userPermission;
    }

    public void setUserPermission(boolean userPermission) {
        this.userPermission = userPermission;
    }
}
