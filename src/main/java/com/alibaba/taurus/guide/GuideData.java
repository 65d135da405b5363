/*
 * Serializable settings for a guide dialog. GuideDialogFragment receives them through its Bundle
 * under the key "data".
 */
package com.alibaba.taurus.guide;

import java.io.Serializable;
import java.util.List;

public class GuideData implements Serializable {
    public List<Integer> drawableResources;
    public String startVersion;
    public GuideType type;
    public boolean disableForVIP;
    /**
     * Defaults to 0, and deliveryDialogMaxShowTimes defaults to 1, unless they are set.
     */
    public Integer drawableResource = 0;
    public int deliveryDialogMaxShowTimes = 1;
}
