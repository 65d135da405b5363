/*
 * Holds one policy as public fields with no logic: an id, a name and one object per restriction
 * area. Only the geographic fence is a list, so a policy can carry several areas, while each unset
 * field stays null.
 */
package com.obvivex.emmsdk.base.model.fence;

import com.obvivex.emmsdk.component.huawei.model.HuaweiEMUIModel;
import com.obvivex.emmsdk.component.yuanxin.model.YuanXinModel;
import com.obvivex.emmsdk.module.xiaomi.bean.PolicyMarker;

import java.util.List;

public class FenceInfoModel {

    public String policyId;
    public String name;
    public MamInfoModel mamRestriction;
    public DeviceResModel deviceRestriction;
    public List<GeoFenceInfoModel> geoFence;
    public TimeFenceInfoModel timeFence;
    public YuanXinModel QLDual;
    public TdDual TDDual;
    public CustomeDesktopModel customDesktop;
    public HuaweiEMUIModel huaWeiEMUIFence;
    public PolicyMarker xiaoMiEMUIFence;
    public SecureBrowser secureBrowser;
    public WifiConfig wifiConfig;
}
