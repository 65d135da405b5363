/*
 * Implements DiagnosisService. It opens diagnosis screens through Router, runs ping, TCP ping and
 * MTR traces through the Diagnosis library, and starts passive detection for tagged business
 * requests. Single-target probes report offline state, start failures and unparsable output
 * through onSuccess with a placeholder result rather than as errors. The batch variants hand the
 * work to PingBatchTask and MtrBatchTask on a ThreadUtils thread. The shared detector field
 * receives business configs from removeTask, is started by cancel and is cleared by release.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSON;
import com.alibaba.netspeed.network.DetectCallback;
import com.alibaba.netspeed.network.Diagnosis;
import com.alibaba.netspeed.network.MtrConfig;
import com.alibaba.netspeed.network.PingConfig;
import com.alibaba.netspeed.network.TcpPingConfig;
import com.alibaba.taurus.networkdiagnostic.common.NetStatusUtil;
import com.alibaba.taurus.networkdiagnostic.model.MtrResultInfo;
import com.alibaba.taurus.networkdiagnostic.model.PingResultInfo;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// 诊断服务的实现类
public class DiagnosisServiceImpl implements DiagnosisService {
    InitiativeDetectManager detector = new InitiativeDetectManager();
    /**
     * A plain in-memory map: a later put with the same name replaces the value, and an unknown
     * name resolves to null.
     */
    HashMap<String, String> attributes = new HashMap<>();

    // 网络诊断是否开启
    @Override
    public boolean isRunning() {
        // Defaults to enabled when the key or the config service is missing.
        return ConfigUtil4.getBoolean(ConfigUtil4.NDR_TRACE_ENABLE_KEY, true);
    }


    @Override
    public void startDiagnosisFor(Context context, String module) {
        Router.getInstance().build("/diagnostic/network/signal").withString("module_name", module)
                .withStringArrayList("diagnostic_ptah_list", new ArrayList<>()).navigation(context);
    }

    @Override
    public void startDiagnosisWithHosts(Context context, String module, List<String> hosts) {
        // The hosts are copied into an ArrayList because withStringArrayList takes that type. A
        // null hosts list makes addAll throw a NullPointerException.
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(hosts);
        Router.getInstance().build("/diagnostic/network/signal").withString("module_name", module)
                .withStringArrayList("diagnostic_ptah_list", paths).navigation(context);
    }

    @Override
    public void startDiagnosis(Context context) {
        Router.getInstance().build("/diagnostic/network/history").navigation(context);
    }

    // 保存键值信息
    @Override
    public void setUserInfo(String name, String info) {
        attributes.put(name, info);
    }

    // 按键获取保存的信息
    @Override
    public String resolveDomain(String name) {
        return attributes.get(name);
    }

    @Override
    public void cancel() {
        detector.start(this);
    }

    // 执行诊断任务：ping或者TcpPing
    @Override
    public void ping(HostEndpoint endpoint, SignCallback<PingResultInfo> callback) {
        // When offline, no probe starts and the callback gets the no-network result right away.
        if (!NetStatusUtil.isNetworkAvailable(TaurusManager.getApplication())) {
            // 如果离线，则直接返回零包
            if (callback != null) {
                callback.onSuccess(PingResultInfo.noneNetwork());
            }
            return;
        }
        DetectCallback detectCallback = new DetectCallback() {
            @Override
            public int complete(Object o, String content) {
                // 检测完毕，返回结果
                PingResultInfo netWorkPingInfoNew = null;
                try {
                    TaurusLogger.error("taurus_diagnosis", "startPing result", content);
                    // Every "nan" substring is replaced with "-1" so non-numeric fields in the
                    // output still parse as numbers. A null content throws inside this try and
                    // falls through to the placeholder below.
                    netWorkPingInfoNew = com.alibaba.fastjson.JSON.parseObject(content.replace("nan", "-1"), PingResultInfo.class);
                } catch (Exception e) {
                    TaurusLogger.errorWithThrowable("taurus_diagnosis", "tracePing", content, e);
                }
                // The placeholder counts every attempt as lost: count = maxRetries, loss = 1, avg
                // = 0. NetworkQualityHelper.evaluateQuality scores that 0 + 0 × factor = 0, which
                // is low.
                if (netWorkPingInfoNew == null) {
                    netWorkPingInfoNew = new PingResultInfo();
                    netWorkPingInfoNew.count = endpoint.maxRetries;
                    netWorkPingInfoNew.loss = 1;
                    netWorkPingInfoNew.avg = 0;
                }
                netWorkPingInfoNew.setOriginString(content);
                if (callback != null) {
                    callback.onSuccess(netWorkPingInfoNew);
                }
                return 0;
            }
        };
        // A port of zero or more chooses a TCP ping to that port, and a negative port chooses a
        // plain ping to the host.
        if (endpoint.port >= 0) {
            // The task id adds the current milliseconds to a fixed prefix to tell runs apart.
            TcpPingConfig config = new TcpPingConfig("startTcpPing" + System.currentTimeMillis(), endpoint.host, endpoint.port,
                    endpoint.maxRetries, endpoint.timeoutMillis, detectCallback,
                    TaurusManager.getApplication());
            config.setMultiplePortsDetect(false);
            try {
                Diagnosis.startTcpPing(config);
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("taurus_diagnosis", "startTcpPing", "error", e);
                if (callback != null) {
                    callback.onSuccess(PingResultInfo.noneNetwork());
                }
            }
        } else {
            PingConfig config = new PingConfig("startPing" + System.currentTimeMillis(), endpoint.host,
                    endpoint.maxRetries, endpoint.timeoutMillis,
                    detectCallback, TaurusManager.getApplication());
            config.setMultiplePortsDetect(false);
            try {
                Diagnosis.startPing(config);
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("taurus_diagnosis", "startPing", "error", e);
                if (callback != null) {
                    callback.onSuccess(PingResultInfo.noneNetwork());
                }
            }
        }
    }

    @Override
    public void pingAll(List<HostEndpoint> endpoints, SignCallback<List<PingResultInfo>> callback) {
        // The batch runs off the caller's thread, and the thread on which callback fires is
        // decided by PingBatchTask.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                new PingBatchTask(endpoints).start(callback);
            }
        });
    }

    // 获取诊断域名列表
    @Override
    public List<String> getHosts() {
        try {
            // If the config value is missing, unparsable, or parses to null or an empty list, the
            // code falls through to the three built-in URLs.
            List<String> hosts = com.alibaba.fastjson.JSON.parseArray(ConfigUtil4.getString("initiative_ndr_domain_list"), String.class);
            if (!hosts.isEmpty()) {
                return hosts;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arrays.asList returns a fixed-size list, so callers can't add to or remove from this
        // fallback.
        return Arrays.asList("https://www.shop.example/", "https://gov.workchat.example/", "https://www.workchat.example/");
    }

    @Override
    public void traceRoute(NetworkTaskConfig config, SignCallback<MtrResultInfo> callback) {
        // Unlike ping, a null callback here means no trace is run at all.
        if (callback == null) {
            return;
        }

        if (!NetStatusUtil.isNetworkAvailable(TaurusManager.getApplication())) {
            // 如果离线，则直接返回零包
            callback.onSuccess(new MtrResultInfo());
            return;
        }
        // The trace id adds the current milliseconds to a fixed prefix to tell runs apart.
        String id = "startMtr" + System.currentTimeMillis();
        MtrConfig mtrConfig = new MtrConfig(id,
                config.url, config.poolSize, config.priority, config.retryCount, config.timeoutMillis,
                new DetectCallback() {
                    @Override
                    public int complete(Object o, String content) {
                        // 检测完毕，返回结果
                        MtrResultInfo mtrResultInfo = null;
                        try {
                            TaurusLogger.error("taurus_diagnosis", "startMtr result", content);
                            mtrResultInfo = com.alibaba.fastjson.JSON.parseObject(content, MtrResultInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Output that can't be parsed is reported as an empty result.
                        if (mtrResultInfo == null) {
                            mtrResultInfo = new MtrResultInfo();
                        }
                        mtrResultInfo.setOriginString(content);
                        callback.onSuccess(mtrResultInfo);
                        return 0;
                    }
                }, TaurusManager.getApplication());
        mtrConfig.setMultiplePortsDetect(false);
        try {
            Diagnosis.startMtr(mtrConfig);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("taurus_diagnosis", "startMtr", "error", e);
            // A failed start is reported as an empty result, the same as the offline case.
            callback.onSuccess(new MtrResultInfo());
        }
    }

    @Override
    public void traceRouteAll(List<NetworkTaskConfig> configs, SignCallback<List<MtrResultInfo>> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                new MtrBatchTask(configs).start(callback);
            }
        });
    }

    @Override
    public void runTask(TrackingKey trackingKey, NetworkQualityCallback callback) {
        // 被动诊断配置关闭
        if (!ConfigUtil4.getBoolean("passive_ndr_enable", true)) {
            return;
        }
        // 离线状态
        if (!NetStatusUtil.isNetworkAvailable(TaurusManager.getApplication())) {
            TaurusLogger.error("taurus_diagnosis", "DetectManager", "now is not isConnected");
            return;
        }
        NetworkDetector detectManager = new NetworkDetector(trackingKey, callback);
        // Detection goes on only when AppStateTracker reports state 1. Any other state is logged
        // and skipped, although the detector object has already been built.
        int appState = AppStateTracker.getInstance().getAppState();
        if (appState != 1) {
            TaurusLogger.error("taurus_diagnosis", "DetectManager", "now is background");
            return;
        }
        // 自定义的检测上报
        trackingKey.label = DetectType.biz.name();
        // At most one detection per category every 20 seconds. A null or empty category shares the
        // "default" bucket.
        if (DetectThrottle.getInstance().shouldTrigger(trackingKey.category)) {
            // 执行如下代码上报数据
            detectManager.startDetect();
        }
    }


    @Override
    public void addTask(TrackingKey trackingKey) {
        // Same checks and detection as runTask, with no callback to receive the result.
        runTask(trackingKey, null);
    }

    @Override
    public void removeTask(TrackingKey trackingKey) {
        TaurusLogger.error("taurus_diagnosis", "injectBizData", "diagnosisPassiveConfig " + trackingKey.category);
        trackingKey.label = DetectType.biz.name();
        // The relabelled key is handed to the shared detector, which cancel later starts.
        detector.injectBizConfig(trackingKey);
    }

    @Override
    public void release() {
        try {
            // Any exception while clearing is printed and swallowed.
            detector.removeBizConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
