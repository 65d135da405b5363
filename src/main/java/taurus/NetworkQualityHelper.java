/*
 * Turns a ping result into a network quality grade (none, low, middle or high) and stores
 * diagnosis records in the database. evaluateQuality adds a loss score to a latency score scaled
 * by jitter. saveResult picks the record type and queues the insert on the shared IO executor.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.android.database.diagnosis.model.DiagnosisDataEntity;
import com.alibaba.taurus.networkdiagnostic.model.PingResultInfo;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;

/**
 * 手机到服务器之间的网络质量
 */
public class NetworkQualityHelper {

    // 网络行情质量评估
    public static DiagnosisService.NetworkQuality evaluateQuality(PingResultInfo pingInfo) {
        // 异常情况返回
        if (pingInfo.isNoneNetwork()) {
            return DiagnosisService.NetworkQuality.none;
        }
        // 丢包因子
        int lossFactor = 0;
        // 抖动因子
        float stddevFactor = 0.8f;
        // The jitter factor scales only the latency score: 1 up to 30, 0.9 up to 80, and 0.8 above
        // that.
        if (pingInfo.stddev <= 30) {
            stddevFactor = 1f;
        } else if (pingInfo.stddev <= 80) {
            stddevFactor = 0.9f;
        }
        // 本次网络质量
        float quality = 0;
        // Loss adds 40 when zero, 20 when below 0.1, and nothing otherwise.
        if (pingInfo.loss == 0) {
            lossFactor = 40;
        } else if (pingInfo.loss < 0.1) {
            lossFactor = 20;
        }
        float avgFactor = 0;
        // Latency scores 0 when avg is zero or negative, 60 up to 50, and falls linearly from 60
        // to 40 between 50 and 100 and from 40 to 20 between 100 and 400. Above 400 it stays at
        // 20. For example, avg 75 gives 40 + 25 × 20 / 50 = 50.
        if (pingInfo.avg <= 0) {
            avgFactor = 0;
        } else if (pingInfo.avg <= 50) {
            avgFactor = 60;
        } else if (pingInfo.avg <= 100) {
            avgFactor = 40 + (100 - pingInfo.avg) * 20f / 50;
        } else if (pingInfo.avg <= 400) {
            avgFactor = 20 + (400 - pingInfo.avg) * 20f / 300;
        } else {
            avgFactor = 20;
        }
        // The top score is 40 + 60 × 1 = 100. For example, loss 0, avg 75 and stddev 50 give 40 +
        // 50 × 0.9 = 85, which is high. Loss 0.05, avg 200 and stddev 100 give 20 + 33.3 × 0.8 ≈
        // 46.7, which is low.
        quality = lossFactor + avgFactor * stddevFactor;
        // 最终网络质量
        DiagnosisService.NetworkQuality networkQuality;
        if (quality >= 80) {
            networkQuality = DiagnosisService.NetworkQuality.high;
        } else if (quality >= 60 && quality < 80) {
            networkQuality = DiagnosisService.NetworkQuality.middle;
        } else {
            networkQuality = DiagnosisService.NetworkQuality.low;
        }
        return networkQuality;
    }

    public static void saveResult(TrackingKey trackingKey, DiagnosisService.NetworkQuality networkQuality, MeasureValues measureValues) {
        // An empty or null label falls back to the biz type name.
        String type = !TextUtils.isEmpty(trackingKey.label) ? trackingKey.label : DiagnosisService.DetectType.biz.name();
        saveResultAsync(trackingKey, type, networkQuality, measureValues);
    }

    public static void saveResultAsync(TrackingKey trackingKey, String type, DiagnosisService.NetworkQuality networkQuality, MeasureValues measureValues) {
        // The method returns before the write, and the stored trace time is taken when the IO task
        // runs, not when this is called.
        ThreadPool.getInstance().getIoExecutor().execute(() -> insertRecord(trackingKey, type, measureValues, networkQuality));
    }

    // 数据存储数据库
    private static void insertRecord(TrackingKey trackingKey, String type, MeasureValues measureValues, DiagnosisService.NetworkQuality networkQuality){
        // 网络诊断数据库实体
        DiagnosisDataEntity diagnosisDataEntity = new DiagnosisDataEntity();
        long time = System.currentTimeMillis();
        diagnosisDataEntity.setTraceId(trackingKey.buildKey());
        diagnosisDataEntity.setTraceType(type);
        // The deviationValue measurement is stored as the record's round-trip time.
        diagnosisDataEntity.setRtTime(measureValues.deviationValue);
        diagnosisDataEntity.setNetworkQuality(networkQuality.name());
        // The time is stored as the decimal string of epoch milliseconds.
        diagnosisDataEntity.setTraceTime(String.valueOf(time));
        diagnosisDataEntity.setTraceModule(trackingKey.category);
        TaurusDatabaseManager.Companion.getInstance().getGlobalDatabase().diagnosisDataDao().insertDiagnosisDataEntity(diagnosisDataEntity);
    }
}
