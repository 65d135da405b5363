/*
 * Turns an encryption alarm type and its optional data into one analytics alarm under the
 * open_encrypt module, logging it first. A null type sends nothing.
 */
package taurus;

import com.alibaba.android.encrypt.utils.EncryptBizAlarmType;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports open-encryption alarms to analytics: the event type as point, its data and whether it
 * succeeded.
 */
public class AlarmReporter {

    public static void report(EncryptBizAlarmType type, Map<String, String> alarmData, boolean success) {
        if (type == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        if (alarmData != null) {
            params.putAll(alarmData);
        }
        // These keys are put after the caller's data, so a caller entry named point or success is
        // overwritten here.
        params.put("point", type.getPoint());
        params.put("success", String.valueOf(success));
        OpenCryptoLog.log("AlarmReporter", "alarm ", type.getPoint(), " success=", success);
        ReportData data = new ReportData();
        data.module = "open_encrypt";
        data.params = params;
        data.desc = type.getPoint();
        AnalyticsManager.getInstance().alarm(data);
    }
}
