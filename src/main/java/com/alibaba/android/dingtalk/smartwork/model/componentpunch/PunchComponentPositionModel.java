package com.alibaba.android.dingtalk.smartwork.model.componentpunch;

import java.io.Serializable;

/**
 * A punch position of the punch component, the value type of the straight-distance map that
 * SmartWorkInterface.addMatchRuleTask takes. Its callers read none of its members yet.
 */
public class PunchComponentPositionModel implements Serializable {
}
