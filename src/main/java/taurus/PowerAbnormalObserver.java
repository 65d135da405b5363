/*
 * Turns each power-abnormality report from the health monitor into a business trace event named
 * "POWER_" plus the module, and into an app log line with the same fields.
 */
package taurus;

import com.alibaba.doraemon.observer.HealthMonitorObserver;
import com.alibaba.doraemon.observer.PowerAbnormalModel;

import java.util.HashMap;
import java.util.List;

public class PowerAbnormalObserver implements HealthMonitorObserver.Observer {
    @Override
    public void onPowerAbnormal(PowerAbnormalModel model) {
        if (model == null) {
            return;
        }
        StringBuilder uris = new StringBuilder();
        if (model.uris != null && model.uris.size() > 0) {
            List<String> urisl = model.uris;
            if (urisl != null) {
                for (String string : urisl) {
                    // Each URI gets a leading ":", so ["a","b"] becomes ":a:b", and no URIs leave
                    // an empty string.
                    uris.append(":").append(string);
                }
            }
        }

        HashMap<String, String> traceParams = new HashMap<String, String>();
        traceParams.put("monitorType", "performance");
        traceParams.put("arg", model.arg);
        // Concatenation with "" turns the value into text whatever its type.
        traceParams.put("value", "" + model.value);
        traceParams.put("uri", uris.toString());
        TraceFacade.trackBizEvent("POWER_" + model.module, model.monitorPoint, traceParams);

        StringBuilder msgTrace = new StringBuilder();
        msgTrace.append("[").append("POWER_").append(model.module).append("]")
                .append("-").append("[").append(model.monitorPoint).append("]")
                .append("-").append("[").append(model.arg).append("]")
                .append("-").append("[").append(model.value).append("]");
        // The log line ends with the URI string, for example "[POWER_m]-[pt]-[arg]-[value]-:a:b".
        TaurusLogger.info("PERFORMANCE", "HealthObserver", msgTrace.toString() + "-" + uris.toString());
    }
}
