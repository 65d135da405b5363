package com.obvivex.emmsdk.consts;

import android.net.Uri;

import java.util.HashMap;

public class ProviderUris {
    public static HashMap<String, Integer> codeMap = new HashMap<String, Integer>();

    /**
     * Each Uri initializer below reads this value once during class initialization, so assigning
     * it later leaves every Uri here on the original authority.
     */
    public static String authority = "com.nq.mdm.provider.mdmprovider";
    public static Uri policyHistoryUri = Uri.parse("content://" + authority + "/policyhistories");
    public static Uri policyInfoUri = Uri.parse("content://" + authority + "/policyinfos");
    public static Uri vpnListUri = Uri.parse("content://" + authority + "/vpnlist");
    public static Uri certHistoryUri = Uri.parse("content://" + authority + "/cerhistories");
    public static Uri safeLauncherSetUri = Uri.parse("content://" + authority + "/safelauncherset");
    public static Uri safeLauncherAppUri = Uri.parse("content://" + authority + "/safelauncherapp");
    public static Uri appConfigUri = Uri.parse("content://" + authority + "/appconfig");
    public static Uri appViolationConfigUri = Uri.parse("content://"+authority+"/appviolationconfig");
    public static Uri policyRuleUri = Uri.parse("content://"+authority+"/policyrule");
    /**
     * Path segments keep the mixed case they are written with, such as trafficDaily, requestFail
     * and appPolicy, because Uri.parse does not change case.
     */
    public static Uri trafficDailyUri = Uri.parse("content://" + authority + "/trafficDaily");
    public static Uri trafficEventUri = Uri.parse("content://" + authority + "/trafficEvent");
    public static Uri replayInfoUri = Uri.parse("content://" + authority + "/replayInfo");
    public static Uri requestFailUri = Uri.parse("content://" + authority + "/requestFail");
    public static Uri trafficInfoUri = Uri.parse("content://" + authority + "/traffic");
    public static Uri appPolicyUri = Uri.parse("content://" + authority + "/appPolicy");
    public static Uri webAppUri = Uri.parse("content://" + authority + "/webApp");
    public static Uri appInfoUri = Uri.parse("content://" + authority + "/appinfo");
    public static Uri appStatusUri = Uri.parse("content://" + authority + "/appstatus");
    public static Uri wifiConfigUri = Uri.parse("content://" + authority + "/wificonfig");
    public static Uri fenceUri = Uri.parse("content://" + authority + "/fence");
    public static Uri sensitiveWordUri = Uri.parse("content://" + authority + "/sensitiveword");
    public static String actionPrefix = "com.nq.space._NS_._action_";

    // These URIs are parsed but not kept.
    static {
        Uri.parse("content://" + authority + "/localapp");
        Uri.parse("content://" + authority + "/spkeys");
        Uri.parse("content://" + authority + "/uuKeywordRecord");
        Uri.parse("content://" + authority + "/uuWebKeywordRecord");
        Uri.parse("content://" + authority + "/chatAudit");
        Uri.parse("content://" + authority + "/mediaData");
    }
}
