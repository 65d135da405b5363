// Stand-in for the mPaaS logging SDK's monitor logger: where monitoring records (a type, a
// sub-type and their parameters) are written.
package com.alipay.mobile.common.logging.api;

import java.util.Map;

public interface MonitorLogger {
    void report(String type, String subType, Map<String, String> params);
}
