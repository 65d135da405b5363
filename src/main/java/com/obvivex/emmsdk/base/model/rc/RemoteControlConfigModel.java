package com.obvivex.emmsdk.base.model.rc;

/**
 * Where and how a remote-control session connects: the server address, this device's UDID and
 * licence, the package and flow number it serves, and an error code when no config could be read.
 */
public class RemoteControlConfigModel {
    public String serverIp;
    public String serverPort;
    public String udid;
    public String license;
    public String packageName;
    public String flowNum;
    public String errorCode;

    @Override
    public String toString() {
        return "RemoteControlConfigModel{serverIp=" + serverIp + ", serverPort=" + serverPort
                + ", packageName=" + packageName + ", flowNum=" + flowNum + ", errorCode=" + errorCode + "}";
    }
}
