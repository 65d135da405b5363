// Stand-in for the analytics SDK's app-monitor model (com.alibaba.mtl.appmonitor), which no public
// registry serves: the measured values of one committed record.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {

    private final Map<String, MeasureValue> mValues = new LinkedHashMap<String, MeasureValue>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public MeasureValueSet setValue(String name, double value) {
        if (name != null) {
            MeasureValue existing = mValues.get(name);
            if (existing != null) {
                existing.setValue(value);
            } else {
                mValues.put(name, new MeasureValue(value));
            }
        }
        return this;
    }

    public Map<String, MeasureValue> getMap() {
        return mValues;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
