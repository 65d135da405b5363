package com.obvivex.emmsdk.api;

import com.obvivex.emmsdk.service.aidl.NocConfigInfo;

/**
 * Each EmmSDK.getNocManager call goes through NocHelper.create.
 */
public interface NocManager {
    /**
     * 获取Noc配置信息
     * @return Noc配置信息
     */
    NocConfigInfo getNocInfo();

    /**
     * @param eid 企业ID
     */
    void setEnterpriseId(String eid);

    /**
     * 判断Noc是否启用
     * @return true 表示Noc启用
     */
    boolean isNocEnable();

}
