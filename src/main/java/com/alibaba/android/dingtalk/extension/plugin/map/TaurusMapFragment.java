/*
 * Declares a support-library fragment whose subclasses accept a callback that receives a
 * TaurusMap.
 */
package com.alibaba.android.dingtalk.extension.plugin.map;

import android.support.v4.app.Fragment;

import taurus.Callback;
import taurus.TaurusMap;

@Deprecated
public abstract class TaurusMapFragment extends Fragment {
    public abstract void setMapCallback(Callback<TaurusMap> mapCallback);
}
