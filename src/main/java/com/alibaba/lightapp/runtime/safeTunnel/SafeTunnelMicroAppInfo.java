package com.alibaba.lightapp.runtime.safeTunnel;

import java.util.ArrayList;
import java.util.List;

/**
 * A micro app that runs its pages through the safe tunnel: the address its pages start with, the
 * addresses they may go to, and those they may open as a new link.
 */
public class SafeTunnelMicroAppInfo {
    public String appId;
    public String homepage;
    public List<String> safePaths = new ArrayList<>();
    public List<String> safeOpenLinkPaths = new ArrayList<>();
}
