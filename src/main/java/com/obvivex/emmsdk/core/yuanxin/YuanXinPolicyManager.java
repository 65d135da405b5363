/*
 * Gives the rest of the SDK one shared handle to the plugin's remote service. getInstance lazily
 * creates a single instance, getYuanXinService polls PluginServiceConnector until it reports a
 * connected service, and disableSwitch uses that service to call disableSpaceSwitch. The manager
 * keeps no state of its own, and whether the plugin is installed is read from its package version
 * code.
 */
package com.obvivex.emmsdk.core.yuanxin;

import android.content.Context;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.sdk.PluginServiceConnector;

import yuanxin.plugin.remote.aidl.IYuanXinService;

/**
 * 关联源信的插件管理类
 */
public class YuanXinPolicyManager {
    private final static String  YUANXIN_PKG_NAME = "com.obvivex.emm.yuanxinplugin";
    private static final String TAG = "YuanXinPolicyManager";
    private static YuanXinPolicyManager instance;

    /**
     * The context is ignored, so the first caller's context has no lasting effect.
     */
    public YuanXinPolicyManager(Context context) {
    }

    /**
     * Double-checked creation under the class lock. The constructor is public, so other instances
     * can still be made directly.
     */
    public static YuanXinPolicyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (YuanXinPolicyManager.class) {
                if (instance == null) {
                    instance = new YuanXinPolicyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     *  获取源信接口服务
     */
    public IYuanXinService getYuanXinService(){
        IYuanXinService yuanXinService=null;
        // Polls rather than binds: up to 4 checks with a 700 ms sleep after each failure, so a
        // missing service blocks the calling thread for about 2.8 s before null is returned. An
        // interrupt is only logged and polling goes on.
        int tryCount = 4;
        while (tryCount>0) {
            boolean isNsUtilConnected = PluginServiceConnector.isConnected();
            if (!isNsUtilConnected || PluginServiceConnector.getYuanXinService() == null) {
                NsLog.d(TAG, "current thead: " + Thread.currentThread() + " bind yuanxin plugin service failure! remaining " + tryCount + " times try binding ...");
                tryCount--;
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }else{
                yuanXinService = PluginServiceConnector.getYuanXinService();
                break;
            }
        }
        NsLog.d(TAG, " yuanxin service :" + yuanXinService);
        return yuanXinService;
    }

    /**
     * 检测是否安装源信插件
     */
    public boolean isYuanxinInstalled() {
        int connectorStatus = PluginServiceConnector.status;
        int version = AppUtil.getInstalledAppVersionCode(EmmSdk.appContext, YUANXIN_PKG_NAME);
        // Any version code of 0 or less counts as not installed.
        return version > 0;
    }

    /**
     * 关闭"空间切换"按钮
     */
    public void disableSwitch(){
        // This first call only checks that a service is available, and the service is looked up
        // again for the actual call. Exceptions from the remote call are logged and swallowed.
        if (getYuanXinService() == null){
            return;
        }
        NsLog.d(TAG, "enableSwitch space");
        try {
            getYuanXinService().disableSpaceSwitch();
        } catch (Exception e) {
            NsLog.d(TAG, "yuanxin disable switch exception:" + e);
        }
    }
}
