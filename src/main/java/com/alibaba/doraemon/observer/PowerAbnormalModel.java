package com.alibaba.doraemon.observer;

import java.util.List;

/**
 * One power-abnormal report: the module and monitor point, the measured argument and its value,
 * and the uris involved.
 */
public class PowerAbnormalModel {
    public String module;
    public String monitorPoint;
    public String arg;
    public double value;
    public List<String> uris;
}
