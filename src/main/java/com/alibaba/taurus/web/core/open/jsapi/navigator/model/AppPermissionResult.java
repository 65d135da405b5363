package com.alibaba.taurus.web.core.open.jsapi.navigator.model;

import java.io.Serializable;
import java.util.List;

/** What a light app may do: the device permissions it holds, and the link schemes it may open. */
public class AppPermissionResult implements Serializable {
    private List<DevicePermission> devicePermissionList;
    private List<OpenLink> openLinkList;

    public List<DevicePermission> getDevicePermissionList() {
        return devicePermissionList;
    }

    public void setDevicePermissionList(List<DevicePermission> devicePermissionList) {
        this.devicePermissionList = devicePermissionList;
    }

    public List<OpenLink> getOpenLinkList() {
        return openLinkList;
    }

    public void setOpenLinkList(List<OpenLink> openLinkList) {
        this.openLinkList = openLinkList;
    }

    @Override
    public String toString() {
        return "AppPermissionResult{devicePermissionList=" + devicePermissionList + ", openLinkList=" + openLinkList + "}";
    }

    /** A device permission (camera, location, ...) by code and name, and whether the app has it. */
    public static class DevicePermission implements Serializable {
        private String code;
        private String name;
        private boolean hasPermission;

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

        public boolean isHasPermission() {
            return hasPermission;
        }

        public void setHasPermission(boolean hasPermission) {
            this.hasPermission = hasPermission;
        }

        @Override
        public String toString() {
            return code + "=" + hasPermission;
        }
    }

    /** Link schemes the app may open, as the server lists them (comma separated). */
    public static class OpenLink implements Serializable {
        private String scheme;

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        @Override
        public String toString() {
            return scheme;
        }
    }
}
