/*
 * Declares the tag service as an abstract plugin base whose instance methods default to doing
 * nothing: the feature reports itself disabled, navigation and tag lookups have empty bodies, and
 * the login and logout hooks are empty. Callers get the active instance through the static lookup
 * on the service locator, so whichever subclass is registered there supplies the real behaviour.
 */
package com.alibaba.dingtalk.globaltag.base;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTag;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagEntityParam;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagListParam;
import com.alibaba.wukong.Callback;

import java.util.List;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_globaltag")
public abstract class GlobalTagInterface extends ServiceImpl {

    /**
     * Returns whatever instance the service locator holds for this class, so the result depends on
     * what was registered there.
     */
    public static GlobalTagInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(GlobalTagInterface.class);
    }

    /**
     * Returns false by default, so callers that check this before using tags treat the feature as
     * off unless a subclass overrides it.
     */
    public boolean isGlobalTagEnable() {
        return false;
    }

    //跳转到标签列表
    public void nav2TagList(Activity context, GlobalTagListParam listParam) {

    }

    //跳转到标签实体
    public void nav2TagEntity(Activity context, GlobalTagEntityParam viewParam) {

    }

    /**
     * 获取标签实体
     */
    public void getTags(List<String> tagIds, Callback<List<GlobalTag>> callback) {

    }

    /**
     * 用户登出时调用
     */
    public void onLogout() {

    }

    /**
     * 用户登录时调用
     */
    public void onLogin() {

    }
}
