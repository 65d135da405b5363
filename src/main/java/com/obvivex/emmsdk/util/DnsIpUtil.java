/*
 * Resolves configured push and proxy host names to IP address strings. getIpByDomain does the
 * lookup for the other two methods: it gives a bare name a scheme, takes the URL's host, resolves
 * it, and returns "" on any failure. getPnServerIpList gathers addresses from two manifest
 * meta-data entries and from the stored push server. It keeps them in first-seen order and drops
 * empty and duplicate results. getProxyIp resolves the stored proxy address. Each lookup goes
 * through InetAddress.getByName and may block on DNS.
 */
package com.obvivex.emmsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.consts.NsLog;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DnsIpUtil {
    private static final String TAG = "dges";

    /**
     * The result lists the manifest DNS entry first, then the manifest server entry, then the
     * stored push server, and an address already in the list is not added again. A missing package
     * or any other exception stops collecting and returns what was gathered so far, which may be
     * an empty list.
     */
    public static List<String> getPnServerIpList(Context context) {
        List<String> serverIpList = new ArrayList<>();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                String configPnDns = applicationInfo.metaData.getString("NPNS_DNS_ID");
                String configPnServerIp = applicationInfo.metaData.getString("NPNS_SERVERIP_ID");

                String dnsIp = getIpByDomain(configPnDns);
                String serverIp = getIpByDomain(configPnServerIp);

                if (!TextUtils.isEmpty(dnsIp) && !serverIpList.contains(dnsIp)) {
                    serverIpList.add(dnsIp);
                }
                if (!TextUtils.isEmpty(serverIp) && !serverIpList.contains(serverIp)) {
                    serverIpList.add(serverIp);
                }

                NsLog.d(TAG, "getPnServerIpList===dns==" + configPnDns + "   configPnDNS==" + dnsIp + "   serverIp==" + configPnServerIp + "   configPnServerIp==" + serverIp);
            }
            // This lookup runs even when the manifest has no meta-data, so the stored push server
            // can be the only entry.
            String domain = com.obvivex.emmsdk.base.spInfo.HpnsServerInfo.getHpnsServer();
            String ip = getIpByDomain(domain);
            if (!TextUtils.isEmpty(ip) && !serverIpList.contains(ip)) {
                serverIpList.add(ip);
            }
        } catch (PackageManager.NameNotFoundException e) {
            NsLog.d(TAG, "getPnServerIpList  occur exception = >" + Log.getStackTraceString(e));
        } catch (Exception e2) {
            NsLog.d(TAG, "getPnServerIpList occur exception = >" + Log.getStackTraceString(e2));
        }

        return serverIpList;
    }

    /**
     * Gives "" when the stored proxy address is empty or cannot be parsed or resolved, because
     * getIpByDomain yields "" in those cases.
     */
    public static String getProxyIp() {
        String proxyAddr = "";
        String proxyIP = "";
        try {
            proxyAddr = ServerInfo.getProxyIp();
            proxyIP = getIpByDomain(proxyAddr);
            NsLog.d(TAG, "getProxyIp===proxyAddr==" + proxyAddr + "   proxyIP==" + proxyIP);
            return getIpByDomain(proxyAddr);

        } catch (Exception e2) {
            NsLog.d(TAG, "getProxyIp occur exception = >" + Log.getStackTraceString(e2));
            return "";
        }
    }

    /**
     * The result is the textual host address from InetAddress, and a literal IP string resolves to
     * itself without a DNS query.
     */
    public static String getIpByDomain(String domain) {
        NsLog.d(TAG, "getIpByDomain  before  domain = >" + domain);
        String ip = "";
        try {
            if (!TextUtils.isEmpty(domain)) {
                // A scheme is added only so URL can split out the host. Input that already
                // starts with "http://" or "https://" is left as is.
                if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                    domain = "http://" + domain;
                }
                URL url = null;
                try {
                    url = new URL(domain);
                } catch (MalformedURLException e) {
                    NsLog.d(TAG, "new url  occur exception = >" + Log.getStackTraceString(e));
                } catch (Exception e1) {
                    NsLog.d(TAG, "new url  occur exception = >" + Log.getStackTraceString(e1));
                }
                String host = url.getHost();
                InetAddress address = null;
                try {
                    address = InetAddress.getByName(host);
                } catch (UnknownHostException e) {
                    NsLog.d(TAG, "getByName  occur exception = >" + Log.getStackTraceString(e));
                } catch (Exception e1) {
                    NsLog.d(TAG, "getByName  occur exception = >" + Log.getStackTraceString(e1));
                }
                // A failed lookup likewise leaves address null, and the outer catch returns the
                // empty ip.
                ip = address.getHostAddress().toString(); // host ip
                NsLog.d(TAG, "getIpByDomain  after  domain = >" + ip);
            }
        } catch (Exception e2) {
            NsLog.d(TAG, "getIpByDomain  occur exception = >" + Log.getStackTraceString(e2));
        }
        return ip;
    }

}
