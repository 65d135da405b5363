package com.alibaba.lightapp.runtime.safeTunnel;

import java.util.ArrayList;
import java.util.List;

/**
 * A micro app as the safe tunnel knows it: the url prefix its pages are served under, and the url
 * prefixes it may navigate to (safePaths) or open as links (safeOpenLinkPaths).
 */
public class SafeTunnelMicroAppInfo {
    public String appId;
    public String homeUrl;
    public List<String> safePaths = new ArrayList<>();
    public List<String> safeOpenLinkPaths = new ArrayList<>();
}
