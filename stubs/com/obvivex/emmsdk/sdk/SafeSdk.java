// Stand-in for the Samsung SAFE SDK entry point: the called members only. The SDK (and a Samsung
// device) can't be had here, so support is reported from whether the SAFE classes are present,
// and the browser policy keeps its black and white URL lists in memory.
package com.obvivex.emmsdk.sdk;

import java.util.ArrayList;
import java.util.List;

public class SafeSdk {

    /** The SDK's default working mode. */
    public static final int DEFAULT_MODE = 0;

    private static final SafeSdk INSTANCE = new SafeSdk();
    private final BrowserPolicy browserPolicy = new BrowserPolicy();

    public static SafeSdk getInstance() {
        return INSTANCE;
    }

    /** True when the device ships the Samsung enterprise (SAFE) classes. */
    public static boolean isSafeSupported() {
        try {
            Class.forName("android.app.enterprise.EnterpriseDeviceManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public BrowserPolicy getBrowserPolicy() {
        return browserPolicy;
    }

    public static class BrowserPolicy {
        private final List<String> blackUrls = new ArrayList<String>();
        private final List<String> whiteUrls = new ArrayList<String>();

        public synchronized boolean addBlackUrl(String url) {
            return blackUrls.add(url);
        }

        public synchronized boolean addBlacklistUrls(List<String> urls) {
            return blackUrls.addAll(urls);
        }

        public synchronized boolean addWhitelistUrls(List<String> urls) {
            return whiteUrls.addAll(urls);
        }

        public synchronized boolean removeBlacklistUrls(List<String> urls) {
            return blackUrls.removeAll(urls);
        }

        public synchronized boolean removeWhitelistUrls(List<String> urls) {
            return whiteUrls.removeAll(urls);
        }

        public synchronized boolean removeAllBlackUrlList() {
            blackUrls.clear();
            return true;
        }
    }
}
