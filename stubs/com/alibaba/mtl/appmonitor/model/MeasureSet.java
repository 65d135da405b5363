// Stand-in for the analytics SDK's app-monitor model (com.alibaba.mtl.appmonitor), which no public
// registry serves: the measure names a monitor point is registered with.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeasureSet {

    private final List<String> mMeasures = new ArrayList<String>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        if (name != null && !mMeasures.contains(name)) {
            mMeasures.add(name);
        }
        return this;
    }

    public List<String> getMeasures() {
        return Collections.unmodifiableList(mMeasures);
    }

    @Override
    public String toString() {
        return mMeasures.toString();
    }
}
