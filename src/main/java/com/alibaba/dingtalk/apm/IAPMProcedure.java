package com.alibaba.dingtalk.apm;

/**
 * The performance procedure of the page being measured (the "APM_PROCEDURE" artifact): properties
 * added here are reported with the procedure.
 */
public interface IAPMProcedure {

    void addProperty(String key, Object value);
}
