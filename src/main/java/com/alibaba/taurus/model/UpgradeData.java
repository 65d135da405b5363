package com.alibaba.taurus.model;

import java.io.Serializable;

/**
 * The upgrade check's answer: whether there is an upgrade, its version and notes, the package
 * (upInfo as JSON text, parsed into upgradeInfo) and the mode ("force" or not).
 */
public class UpgradeData implements Serializable {
    public boolean upgrade;
    public String version;
    public String featureDetailInfo;
    public String upInfo;
    public UpgradeInfo upgradeInfo;
    public UpgradeMode upgradeMode;

    public static class UpgradeMode implements Serializable {
        public String type;
    }
}
