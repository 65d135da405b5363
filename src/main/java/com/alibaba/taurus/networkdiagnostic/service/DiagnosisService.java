/*
 * Declares the network diagnosis contract. Tasks tracked by TrackingKey are added, run with a
 * callback that receives a NetworkQuality grade plus MeasureValues, and removed. Full diagnosis
 * runs start for a context, optionally with a reason and an explicit host list, and can be
 * cancelled or polled. Ping and trace-route each come in single and batch forms that report
 * through SignCallback. release is the teardown call.
 */
package com.alibaba.taurus.networkdiagnostic.service;

import android.content.Context;

import com.alibaba.taurus.networkdiagnostic.model.MtrResultInfo;
import com.alibaba.taurus.networkdiagnostic.model.PingResultInfo;

import java.util.List;

import taurus.HostEndpoint;
import taurus.MeasureValues;
import taurus.NetworkTaskConfig;
import taurus.SignCallback;
import taurus.TrackingKey;

public interface DiagnosisService {

    enum DetectType {
        user,
        auto,
        biz
    }

    enum NetworkQuality {
        high,
        middle,
        low,
        none
    }

    /**
     * Gets the grade together with the measured values, so callers can use either one.
     */
    interface NetworkQualityCallback {
        void onQualityResult(NetworkQuality quality, MeasureValues value);
    }

    void addTask(TrackingKey key);

    void runTask(TrackingKey key, NetworkQualityCallback callback);

    void removeTask(TrackingKey key);

    void setUserInfo(String userId, String alns);

    void startDiagnosis(Context context);

    void startDiagnosisFor(Context context, String reason);

    void startDiagnosisWithHosts(Context context, String reason, List<String> hosts);

    void cancel();

    boolean isRunning();

    List<String> getHosts();

    String resolveDomain(String domain);

    void ping(HostEndpoint endpoint, SignCallback<PingResultInfo> callback);

    /**
     * Batch forms take a list of inputs and report every result as one list through a single
     * callback.
     */
    void pingAll(List<HostEndpoint> endpointList, SignCallback<List<PingResultInfo>> callback);

    void traceRoute(NetworkTaskConfig config, SignCallback<MtrResultInfo> callback);

    void traceRouteAll(List<NetworkTaskConfig> configs, SignCallback<List<MtrResultInfo>> callback);

    void release();
}
