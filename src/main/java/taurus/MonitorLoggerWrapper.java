package taurus;

import com.alipay.mobile.common.logging.api.MonitorLogger;

import java.util.Map;

/**
 * Monitor logger that hands each record to the logger it wraps and also writes it to the app log.
 */
public class MonitorLoggerWrapper implements MonitorLogger {

    private final MonitorLogger base;

    public MonitorLoggerWrapper(MonitorLogger base) {
        this.base = base;
    }

    @Override
    public void report(String type, String subType, Map<String, String> params) {
        TaurusLogger.info("MonitorLogger", type, subType + " " + params);
        if (base != null) {
            base.report(type, subType, params);
        }
    }
}
