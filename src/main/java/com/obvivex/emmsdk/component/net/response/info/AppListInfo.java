package com.obvivex.emmsdk.component.net.response.info;

import java.util.ArrayList;
import java.util.List;

/**
 * The AppList part of a server reply: one page of apps and the total the server holds.
 */
public class AppListInfo {
    public int totalCount;
    public List<AppInfo> appInfoList = new ArrayList<AppInfo>();
}
