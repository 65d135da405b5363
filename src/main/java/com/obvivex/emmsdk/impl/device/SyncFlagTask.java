/*
 * Persists the usage-stats permission status and marks it as reported, run in the background after
 * DeviceInfoManagerImpl has updated its caches.
 */
package com.obvivex.emmsdk.impl.device;

import com.obvivex.emmsdk.base.spInfo.UsageStatsSettings;

class SyncFlagTask implements Runnable{
    final boolean flag;

    SyncFlagTask(DeviceInfoManagerImpl impl, boolean flag) {
        this.flag = flag;
    }

    @Override
    public void run(){
        UsageStatsSettings.setUsageStatsStatus(flag);
        UsageStatsSettings.setUsageStatsStatusReport(true);
    }
}
