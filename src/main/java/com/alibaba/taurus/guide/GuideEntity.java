/*
 * Serializable guide settings with image names as strings, a start version and type, and flags for
 * a delivery dialog and VIP users.
 */
package com.alibaba.taurus.guide;

import java.io.Serializable;
import java.util.List;

public class GuideEntity implements Serializable {
    public List<String> images;
    public String startVersion;
    public GuideType type;
    public String dg_delivery_dialog_image;
    public int deliveryDialogMaxShowTimes;
    public boolean delivery_dialog_disable_for_VIP = false;
    /**
     * Defaults to true, whereas delivery_dialog_disable_for_VIP defaults to false.
     */
    public boolean disableForVIP = true;
}
