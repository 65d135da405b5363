/*
 * Runs one network detection for a TrackingKey. It pings every host the service lists, picks the
 * best result, reports its quality to the callback and uploads trace data. Static fields shared by
 * all instances let a new run through only if its module level is higher than the running one, no
 * run is marked detecting, or the last run started 60 s or more ago. For quality below high it may
 * show a notice and saves the result. Unless the upload level is 0, it pings tag hosts through
 * PingResultCache, then traceroutes the hosts that need it through MtrResultCache before a final
 * upload.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.networkdiagnostic.model.MtrResultInfo;
import com.alibaba.taurus.networkdiagnostic.model.PingResultInfo;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkDetector {
    /**
     * These statics are shared by every detector and are read and written under the class lock in
     * startDetect and in its success callback.
     */
    public static boolean detecting = false;
    public static String currentBizModule = "";
    public static long lastDetectTime = 0;
    /**
     * Each admitted run takes the next id, and only the run holding the latest id may clear
     * detecting.
     */
    private static int detectRunId = 0;
    private final DiagnosisService.NetworkQualityCallback callback;
    /**
     * Read once per detector: 0 uploads nothing beyond the saved result, 1 uploads only results
     * below high, and 2 also uploads high results.
     */
    private final int uploadLevel = ConfigUtil4.getInt("ndr_result_upload_level", 1);
    private final TrackingKey config;
    /**
     * Set at construction and sent as traceTime on every upload from this detector.
     */
    private final long startTimeMs;
    private final DiagnosisService diagnosisService = TaurusSdk.getService(DiagnosisService.class);


    public NetworkDetector(TrackingKey config, DiagnosisService.NetworkQualityCallback callback) {
        this.config = config;
        startTimeMs = System.currentTimeMillis();
        this.callback = callback;
    }

    public void startDetect() {
        TaurusLogger.error("taurus_diagnosis", "DetectManager", "startDetect " + config.category + " " + config.id);
        final int runId;
        synchronized (NetworkDetector.class) {
            // A run is refused only when all three hold: its level is not above the running
            // module's level, a run is marked detecting, and the last admitted run started under
            // 60 s ago. Example: level 2 against a running level 1 goes ahead at once, while equal
            // levels wait for detecting to clear or for 60 s to pass.
            if(
                    DetectLevelStore.getInstance().getLevel(config.category) <= DetectLevelStore.getInstance().getLevel(currentBizModule) &&
                            detecting && System.currentTimeMillis() - lastDetectTime < 60_000
            ) {
                TaurusLogger.error("taurus_diagnosis", "DetectManager", "now is isDetecting");
                return;
            }
            lastDetectTime = System.currentTimeMillis();
            detecting = true;
            currentBizModule = config.category;
            runId = ++detectRunId;
        }
        final List<PingResultInfo> results = new ArrayList<>();
        List<HostEndpoint> pings = new ArrayList<>();
        // Pings go to the service's host list, not to the config's tags; tags are pinged later in
        // pingExtraHosts.
        for (String host : diagnosisService.getHosts()) {
            pings.add(new HostEndpoint(host, 10, 1000));
        }
        // ping all hosts
        diagnosisService.pingAll(pings, new SignCallback<List<PingResultInfo>>() {
            @Override
            public void onSuccess(List<PingResultInfo> pingResultInfos) {
                TaurusLogger.error("taurus_diagnosis", "DetectManager", "endDetect " + config.category + " " + config.id);
                results.clear();
                results.addAll(pingResultInfos);
                handleResult(results);
                // detecting is cleared only on success and only if no newer run has started;
                // otherwise only the 60 s window in startDetect lets a new run begin.
                synchronized (NetworkDetector.class) {
                    if (detectRunId == runId) {
                        detecting = false;
                    }
                }
            }

            @Override
            public void onError(ApiError apiError) {

            }
        });
    }

    /**
     * 根据标签ping额外的地址
     */
    public void pingExtraHosts(List<PingResultInfo> source) {
        // With no tags, the given pings go straight to traceroute and upload. Otherwise only the
        // tag pings are passed on and the source list is not used.
        final List<PingResultInfo> results = new ArrayList<>();
        if(config.tags == null || config.tags.isEmpty()) {
            mtrAndUpload(source);
            return;
        }

        List<HostEndpoint> pings = new ArrayList<>();
        for (String host : config.tags) {
            pings.add(new HostEndpoint(host, 10, 1000));
        }

        // ping all hosts
        PingResultCache.getInstance().fetchPingResult(diagnosisService, pings, new SignCallback<List<PingResultInfo>>() {
            @Override
            public void onSuccess(List<PingResultInfo> pingResultInfos) {
                results.addAll(pingResultInfos);
                mtrAndUpload(results);
            }

            @Override
            public void onError(ApiError apiError) {

            }
        });
    }

    private void mtrAndUpload(List<PingResultInfo> pings) {
        // Reads the upload level afresh. At level 1, pings rated high skip traceroute and every
        // other ping gets one. At other levels every ping gets one.
        int uploadLevel = ConfigUtil4.getInt("ndr_result_upload_level", 1);
        List<PingResultInfo> needMtr = new ArrayList<>();
        for (PingResultInfo info : pings) {
            DiagnosisService.NetworkQuality pingQuality = NetworkQualityHelper.evaluateQuality(info);
            if (uploadLevel == 1 && pingQuality == DiagnosisService.NetworkQuality.high) {
                continue;
            }
            needMtr.add(info);
        }

        // When nothing needs traceroute, only the ping text is uploaded. Otherwise ping and
        // traceroute text go up together in one event. Quality is null on both paths, so
        // networkQuality is left out.
        if (!needMtr.isEmpty()) {
            List<NetworkTaskConfig> hosts = new ArrayList<>();
            for (PingResultInfo info : needMtr) {
                hosts.add(new NetworkTaskConfig(info.host));
            }
            MtrResultCache.getInstance().fetchMtrResult(diagnosisService, hosts, new SignCallback<List<MtrResultInfo>>() {
                @Override
                public void onSuccess(List<MtrResultInfo> mtrResultInfos) {
                    List<String> pingOrigin = new ArrayList<>();
                    for (PingResultInfo info : pings) {
                        pingOrigin.add(info.getOriginString());
                    }
                    List<String> mtrOrigin = new ArrayList<>();
                    for (MtrResultInfo info : mtrResultInfos) {
                        mtrOrigin.add(info.getOriginString());
                    }
                    uploadTrace(null, pingOrigin, mtrOrigin);
                }

                @Override
                public void onError(ApiError apiError) {

                }
            });
        }
        else {
            List<String> pingOrigin = new ArrayList<>();
            for (PingResultInfo info : pings) {
                pingOrigin.add(info.getOriginString());
            }
            uploadTrace(null, pingOrigin, null);
        }
    }

    /**
     * A lower NetworkQuality ordinal counts as better. The search starts from none, so a ping is
     * picked only if its ordinal is not above none's. Because of <=, ties go to the later ping. An
     * empty list returns null.
     */
    public PingResultInfo findBestResult(List<PingResultInfo> results) {
        DiagnosisService.NetworkQuality bestQuality = DiagnosisService.NetworkQuality.none;
        PingResultInfo bestResult = null;
        for (PingResultInfo ping : results) {
            DiagnosisService.NetworkQuality pingQuality = NetworkQualityHelper.evaluateQuality(ping);
            if (pingQuality.ordinal() <= bestQuality.ordinal()) {
                bestQuality = pingQuality;
                bestResult = ping;
            }
        }
        return bestResult;
    }

    private void handleResult(List<PingResultInfo> results) {
        PingResultInfo bestResult = findBestResult(results);
        MeasureValues values = new MeasureValues();
        // With no best result, nothing is saved or uploaded and the callback never fires.
        if (bestResult != null) {
            DiagnosisService.NetworkQuality quality = NetworkQualityHelper.evaluateQuality(bestResult);
            values.deviationValue = bestResult.avg;
            values.minValue = bestResult.min;
            values.maxValue = bestResult.max;
            values.averageValue = bestResult.avg;
            values.sampleValue = bestResult.stddev;
            if(quality != DiagnosisService.NetworkQuality.high) {
                NetworkNoticeManager.getInstance().showNoticeIfDue(config.finished, config.category);
                NetworkQualityHelper.saveResult(config, quality, values);
                // add extra ping host by label
                if(uploadLevel != 0) {
                    // The tag-host ping and traceroute chain runs on asynchronously, while the
                    // single best-ping trace below is uploaded right away with the quality.
                    pingExtraHosts(results);
                    uploadTrace(quality, Collections.singletonList(bestResult.getOriginString()), null);
                }
            }
            else  {
                if(uploadLevel == 2) {
                    uploadTrace(quality, Collections.singletonList(bestResult.getOriginString()), null);
                }
            }
            if(callback != null) {
                callback.onQualityResult(quality, values);
            }
        }
    }

    private void uploadTrace(DiagnosisService.NetworkQuality quality, List<String> pingData, List<String> mtrData) {
        // Builds one debug event. bizData is nested as a JSON string, ping and traceroute lists
        // are JSON arrays when present, and quality is sent as its ordinal.
        Map<String, String> bizData = new HashMap<>();
        bizData.put("bizModule", config.category);
        bizData.put("bizPath", config.id);
        bizData.put("bizInfo", JSON.toJSONString(config.extras));

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("traceId", config.buildKey());
        dataMap.put("traceMode", config.label);
        dataMap.put("traceTime", startTimeMs + "");
        if(quality != null) {            dataMap.put("networkQuality", quality.ordinal() + "");
        }
        dataMap.put("bizData", JSON.toJSONString(bizData));
        if(pingData != null) {
            dataMap.put("pingDataList", JSON.toJSONString(pingData));
        }
        if(mtrData != null) {
            dataMap.put("mtrDataList", JSON.toJSONString(mtrData));
        }
        TraceFacade.trackDebugEvent("traceroute", "tracedata", dataMap);
    }
}
