// Stand-in for the analytics SDK's app-monitor model (com.alibaba.mtl.appmonitor), which no public
// registry serves: one measured value.
package com.alibaba.mtl.appmonitor.model;

public class MeasureValue {

    private double mValue;

    public MeasureValue(double value) {
        mValue = value;
    }

    public double getValue() {
        return mValue;
    }

    public void setValue(double value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
