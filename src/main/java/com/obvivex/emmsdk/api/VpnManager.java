package com.obvivex.emmsdk.api;

import android.app.Activity;
import android.content.Intent;

import com.obvivex.emmsdk.api.model.VpnData;

import java.util.List;

/**
 * initVpn takes an Activity whose results must be forwarded to onActivityResult. destoryVpn
 * releases what initVpn set up.
 */
public interface VpnManager {


    /**
     * 初始化VPN引擎
     */
    void initVpn(Activity activity, VpnListener vpnListener);

    /**
     * 销毁VPN相关资源
     */
    void destoryVpn();

    /**
     * 连接vpn {@link VpnData}
     * @param vpnData  VPN配置数据
     */
    boolean connectVpn(VpnData vpnData);

    /**
     * 断开VPN {@link VpnData}
     */
    void disconnectVpn(VpnData vpnData);

    /**
     * 当前连上的VPN
     */
    VpnData getCurrentVpn();

    List<VpnData> getVpnList();

    /**
     * Activity回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * VPN改变原因
     */
    interface VpnChangeReason {
        //VPN连接状态改变
        int VPN_CONNECT_STATUS_CHANGE = 1;

        //VPN策略更新
        int VPN_POLICY_UPDATE = 2;

        //VPN策略删除
        int VPN_POLICY_DELETE = 3;

        //超时
        int TIME_OUT = 4;

        //SXF VPN 初始化失败
        int SXF_INIT_FAIL = 101;

        //SXF VPN 认证失败
        int SXF_VPN_AUTH_FAIL = 102;

        //SXF VPN 认证取消
        int SXF_VPN_AUTH_CANCEL = 103;

        //SXF VPN 启动失败
        int SXF_VPN_START_FAIL = 104;

        //SXF VPN 退出登录
        int SXF_VPN_LOG_OUT = 105;
    }

    interface VpnListener {
        /**
         * VpnChangeReason codes 1 to 4 are general and 101 to 105 are SXF-specific. A new code
         * must not reuse a value already in use.
         */
        void onVpnChange(int msg);
    }

    /**
     * 根据VPN名称判断是否是SXF VPN
     */
    boolean isSxfVpn(String vpnName);
}
