// Stand-in for the analytics SDK's app-monitor model (com.alibaba.mtl.appmonitor), which no public
// registry serves: the dimension names a monitor point is registered with.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DimensionSet {

    private final List<String> mDimensions = new ArrayList<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !mDimensions.contains(name)) {
            mDimensions.add(name);
        }
        return this;
    }

    public List<String> getDimensions() {
        return Collections.unmodifiableList(mDimensions);
    }

    @Override
    public String toString() {
        return mDimensions.toString();
    }
}
