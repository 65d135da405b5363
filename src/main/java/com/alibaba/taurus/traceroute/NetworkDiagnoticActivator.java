/*
 * Sets up network diagnosis when the service lifecycle starts. It starts signal monitoring on the
 * UI thread and builds a DiagnosisServiceImpl. It gives the module keys "im", "avmeeting" and
 * "login" localized labels and detect levels in the shared DetectLevelStore. It then registers the
 * service with TaurusSdk, which is how both diagnosis activities reach it through getService. stop
 * and lazyInit do nothing.
 */
package com.alibaba.taurus.traceroute;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.netspeed.network.Diagnosis;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;

import java.util.Map;

import taurus.DetectLevelStore;
import taurus.DiagnosisServiceImpl;
import taurus.NetworkSignalUtil;
import taurus.R;
import taurus.ServiceLifecycle;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class NetworkDiagnoticActivator extends ServiceLifecycle {
    @Override
    public void start(Map<String, Object> map) {

        // The signal listener takes the looper of the thread that makes it: the main one.
        ThreadPool.getInstance().runOnUiThread(() -> NetworkSignalUtil.init(TaurusManager.getApplication()));
        DiagnosisService diagnosisService = new DiagnosisServiceImpl();
        diagnosisService.setUserInfo("im", TaurusManager.getApplication().getString(R.string.network_module_im));
        diagnosisService.setUserInfo("avmeeting", TaurusManager.getApplication().getString(R.string.network_module_avmeeting));
        diagnosisService.setUserInfo("login", TaurusManager.getApplication().getString(R.string.network_module_login));

        // Levels are keyed by the same module strings passed to setUserInfo above, so the three
        // calls must use matching keys.
        DetectLevelStore.getInstance().levels.put("im", 1);
        DetectLevelStore.getInstance().levels.put("avmeeting", 2);
        DetectLevelStore.getInstance().levels.put("login", 3);
        diagnosisService.cancel();
        // Registered only after labels and levels are in place, so any getService caller sees a
        // fully configured instance.
        TaurusSdk.registerService(DiagnosisService.class, diagnosisService);
        Diagnosis.disableExNetworkInfo();
    }

    @Override
    public void stop() {

    }

    @Override
    public void lazyInit() {
    }

}
