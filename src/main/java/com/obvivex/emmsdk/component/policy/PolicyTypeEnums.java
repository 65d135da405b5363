package com.obvivex.emmsdk.component.policy;

/**
 * Each constant carries a fixed numeric policy code. Declaration order does not follow the codes
 * (for example, 38 comes before 37), so use getCode() rather than ordinal() wherever the number
 * matters.
 */
public enum PolicyTypeEnums {
    /**类型： 密码*/
    POLICY_PWD(18),
    /**类型： 功能限制*/
    POLICY_RESTRICTION(19),
    /**类型： 加密*/
    POLICY_ENCRYPTION(20),
    /**类型： WIFI*/
    POLICY_WIFI(21),
    /**类型： VPN*/
    POLICY_VPN(22),
    /**类型： APN*/
    POLICY_APN(23),
    /**类型： Launcher*/
    POLICY_LAUNCHER(38),
    /**类型： knox*/
    POLICY_KNOX(37),
    POLICY_SAFE(36),
    POLICY_RESTRICTION_FENCE(24),
    POLICY_WEBCLIPS(46),
    
    /**基于华为/海思融合平台的限制策略*/
    POLICY_RESTRICTION_HUAWEI(47),
    
    /**基于中兴/展讯/联芯等双卡双待TD平台的限制策略*/
    POLICY_TYPE_TD_DUAL_RESTRICTION(48),
    
    POLICY_KEYWORDS(99),//关键字策略
    
    POLICY_MIXFENCEALLOWRUNNINGAPP(101),//运行围栏应用
    POLICY_TIMEFENCEALLOWRUNNINGAPP(102),//时间围栏应用
    POLICY_GEOFENCEALLOWRUNNINGAPP(103),//地理围栏应用
    
    //POS机华为平台
    POLICY_EMUI_CONFIG_APP(104),//设置工作模式可见/不可见应用
    POLICY_EMUI_CONFIG_NET_WHITE_LIST(105),//配置可联网app白名单策略
    POLICY_EMUI_CONFIG_APN(106),//设置APN
    POLICY_BLUETOOTH_CONFIG(107),//蓝牙配置信息
    POLICY_CONFIG_NETWORK_ACCESS_WHITE_LIST(108),//POS机模式配置联网白名单
    POLICY_APPLICATIONS(109),//配置应用按钮应用
    POLICY_POLICE_RESTRICTION(110),//公安特制版策略
    POLICY_NET_ACCESS_CONTROL(111),//配置应用联网，WIFI，移动网络策略
    
    POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST(112),//配置白名单白名单app是否需要关闭蓝牙
    
    POLICY_SMS_KEYWORDS(113),//短信屏蔽策略
    POLICY_SENSITIVE_KEYWORDS(115),//敏感关键词
    /**
     * Codes need not be declared in ascending order: 114 is declared after 115.
     */
    POLICY_WIFI_AP_WHITELIST_CONFIG(114),//配置WIFI白名单策略（WIFI SSID、WIFI MAC）
    
    //MIUI 
    POLICY_RESTRICTION_MIUI(120),
    POLICY_CONFIG_APP_MIUI(121),
    
    /**
     * 上传通讯录策略
     */
    POLICY_TYPE_UPLOAD_CONTACT(72),
    
    
    /** 
     * 谷歌提权白名单策略
     */
    POLICY_GOOGLE_APP_PRIVILEGE(82),

    /** 
     * 谷歌服务更新信息策略
     */
    POLICY_GOOGLE_UPDATE(83),
    
    /**固定拨号(电话号码)白名单配置*/
    POLICY_CONTACT_WHITE_LIST(90),
    
    /**NFC移动支付白名单配置*/
    POLICY_NFC_LIST_CONFIG(91),
    
    /**定制桌面策略*/
    POLICY_JAIL_CUSTOM_DESKTOP_CONFIG(97),
    
    POLICY_EMUI_CONFIG_APP_FORBID_KILL(116),//用户后台应用管理控制策略
    POLICY_EMUI_CONFIG_APP_FORBID_UNINSTALL(117),//禁卸载应用策略
    
    //email策略
    POLICY_EMUI_CONFIG_MAIL(175),
    
    /**
     * 应用强制后台运行名单
     */
    POLICY_TYPE_BACKGROUND(176);

    /**
     * Set once by the constructor. No two constants share a code.
     */
    private int code;

	
	
    private PolicyTypeEnums(int code){
        this.code = code;
    }
    
    public int getCode(){
        return code;
    }

    @Override
    public String toString() {
        // Prints only the code as decimal text, so POLICY_PWD prints "18". valueOf(toString())
        // therefore fails; the constant name comes from name().
        return code + "";
    }
    
}
