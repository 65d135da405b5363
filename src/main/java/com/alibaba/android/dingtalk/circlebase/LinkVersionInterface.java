/*
 * Declares the link-version plugin service registered as "module_linkVersion", which callers
 * obtain through ServiceLocator. Its bodies are defaults: the feature reports disabled, the total
 * version is -1, and registration, refresh and lookup calls do nothing, so the callback passed to
 * getLocalVersionBizObject is never invoked.
 */
package com.alibaba.android.dingtalk.circlebase;

import com.alibaba.android.dingtalk.circlebase.linkversion.model.GetAllVersionModel;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

import taurus.ExtensionMarkerFour;
import taurus.ExtensionMarkerThree;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_linkVersion")
public class LinkVersionInterface extends ServiceImpl{
    public static final String KEY_ENABLE_LINK_VERSION="enable_link_version_android";

    public static  LinkVersionInterface getInterfaceImpl(){
        return ServiceLocator.getInstance().getService(LinkVersionInterface.class);
    }

    public boolean enableLinkVersion(){
        return false;
    }

    public long getMyTotalVersion(){
        // Returns -1 regardless of registered businesses or triggered versions.
        return -1l;
    }

    public void triggerVersion(List<GetAllVersionModel> models){}

    /**
     * 注册业务方
     * @param sceneId 场景名称，业务方唯一key
     */
    public void registerBiz(String sceneId, ExtensionMarkerThree obj){}

    /**
     * 注销业务方
     * @param sceneId 场景名称，业务方唯一key
     */
    public void unregisterBiz(String sceneId){}

    public void onLoginSuccess(){}

    /**
     * Overrides the ServiceImpl hook with an empty body, so application creation triggers nothing
     * here.
     */
    @Override
    public void onApplicationCreate(){}

    /**
     * 根据业务类型、业务唯一标识获取数据详情
     */
    public void getLocalVersionBizObject(long bizId, String bizType, ExtensionMarkerFour callback){}

    public void refreshVersionFromServer(long sceneId){}

    public void refreshVersionFromServer(List<Long> sceneIds){}



}
