package com.obvivex.emmsdk.component.net.response.info;

/**
 * One APN of a Huawei (EMUI) configuration policy, as the push JSON "policyHuaweiApns" carries it.
 * defaultApn is 1 for the APN to make the default.
 */
public class HuaWeiApn {
    public String id;
    public String apn;
    public String userName;
    public String password;
    public String proxy;
    public int proxyPort;
    public int defaultApn;

    @Override
    public String toString() {
        return "HuaWeiApn{id=" + id + ", apn=" + apn + ", userName=" + userName + ", proxy=" + proxy
                + ", proxyPort=" + proxyPort + ", defaultApn=" + defaultApn + "}";
    }
}
