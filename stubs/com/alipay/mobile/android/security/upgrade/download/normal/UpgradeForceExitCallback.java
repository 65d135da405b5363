// Stand-in for the mPaaS upgrade SDK (not served by a registry).
package com.alipay.mobile.android.security.upgrade.download.normal;

import com.alipay.mobile.framework.MicroApplicationContext;

/**
 * Asked whether the app must exit when a forced upgrade is refused, and told to do so.
 */
public interface UpgradeForceExitCallback {
    boolean needForceExit(boolean force, MicroApplicationContext context);

    void doForceExit(boolean force, MicroApplicationContext context);
}
