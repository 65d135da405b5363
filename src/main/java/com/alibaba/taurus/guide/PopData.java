/*
 * Serializable settings for a single-image popup. PopwindowFragment receives them in its Bundle
 * under "data".
 */
package com.alibaba.taurus.guide;

import java.io.Serializable;

public class PopData implements  Serializable {
    public String showType;
    public boolean showEnable;
    public int imageResource = 0;
    /**
     * Defaults to at most one showing; imageResource defaults to 0.
     */
    public int showMaxTimes = 1;
    public String closeButtonText;
    public boolean disableForVIP;
}
