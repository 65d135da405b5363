/*
 * Holds the safe container's permission settings as a mutable bean. It keeps int switches, boolean
 * switches for chat-app features, and string lists for app, SSID and MAC whitelists and keyword
 * blocking. Web and SMS keyword blocking each have their own switch and list. An isSms flag picks
 * which pair a call reads or writes, and the no-argument keyword methods always use the web pair.
 * setKeywordsList expects its list to carry the block switch as the first element, ahead of the
 * keywords.
 */
package com.obvivex.emmsdk.component.safecontainer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全容器的权限设置
 */
public class SafeWrapConfig {

    /**
     * Network access modes as four distinct codes, 1 to 4. The setters take any int, so stored
     * values are not limited to these codes.
     */
    public static final int TYPE_WIFI_ONLY = 1;
    public static final int TYPE_WIFI_WITH_SSID = 2;
    public static final int TYPE_MOBILE_DATA_ONLY = 3;
    public static final int TYPE_NETWORK_DISABLE = 4;
    
    //截屏权限
    public static final int TYPE_CUT_APP_LEVEL = 0;//跟随应用，后台不可用
    /**
     * Capture scope codes, rising from app level (0) to container (1) to system (2).
     */
    public static final int TYPE_CUT_CONTAINER_LEVEL = 1;//安全容器内可用
    public static final int TYPE_CUT_SYSTEM_LEVEL = 2;//系统级别均可用
    //文件分享权限
    public static final int TYPE_FILE_SHARE_DISABLE_LEVEL = 0;//禁用文件分享
    /**
     * File sharing scope codes on the same 0 to 2 scale. enableFileShare starts at the system
     * level, 2.
     */
    public static final int TYPE_FILE_SHARE_CONTAINER_LEVEL = 1;//安全容器内可用
    public static final int TYPE_FILE_SHARE_SYSTEM_LEVEL = 2;//系统级别均可用
  //前向锁策略能力码，-1代表无密码，0代表仅针对该应用设置密码，1代表优先于应用密码前向锁，2代表优先于应用密码后向锁
    private int   enablePastLevelCode = -1;
//  文件分享权限策略   
    private int   enableFileShare           = TYPE_FILE_SHARE_SYSTEM_LEVEL;
    /**
     * Starts at -1, which is none of the three capture codes, so an unset value can be told apart
     * from any level.
     */
    private int   enableCapture             = -1;
    private int   enableCamera              = 1;
    private int   enableMicroPhone          = 1;
    /**
     * Both Wi-Fi fields start at -1 until a setter stores a value.
     */
    private int   enableWifiControl         = -1;
    private int   wifiConf                  = -1;
    /**
     * The lists start empty, not null. Their setters store the caller's list reference as is, so
     * later changes to that list show through here, and passing null makes the matching getter
     * return null.
     */
    private ArrayList<String> appWhiteList  = new ArrayList<String>();
    private ArrayList<String> wifiSsidList   = new ArrayList<String>();
    private ArrayList<String> wifiMacList   = new ArrayList<String>();

    //拦截短信关键词
    private boolean smsBlockKeyWords = true;
    
    // 网页浏览关键词拦截
    private boolean blockKeywords           = true;
    /**
     * These start empty. setKeywordsList replaces them with the caller's list after removing its
     * switch element.
     */
    private List<String> keywordsList   = new ArrayList<String>();
    private List<String> smsKeywordsList   = new ArrayList<String>();

    // 微信和QQ的禁用选项
    private boolean enableQqNearby           = true;
    /**
     * These chat feature switches all start true.
     */
    private boolean enableQqNearbyTroops     = true;
    private boolean enableMmBottle           = true;
    private boolean enableMmShake            = true;
    private boolean enableMmNearby           = true;
    
    // 允许读取通话记录
    private int enableReadCallRecord        = 1;
    
    /**
     * Like the other int permission switches below it, this starts at 1.
     */
    private int enableCallPrint             = 1;
    // 读取通讯录权限设置项
    private int enableReadContacts          = 1;
    //  读取手机和身份权限设置项
    private int enableReadMobile            = 1;
    //读取本地短信权限
    private int enableReadSms               = 1;
    // 开机自动启动
    private int enableSelfStarting          = 1;
    // 发送短信
    private int enableSendSms               = 1;
    // 退出清理数据权限
    private int enableClearDataOnQuit       = 1;
    // 获取定位信息
    private int enableObtainPosition        = 1;
    //水印内容
    private String watermarkContent         = "";
    // 拨打电话
    private int enableCall                  = 1;
    // 开启蓝牙
    private int enableBluetooth             = 1;
    /** 是否允许删除图册数据，如删除全部图片 */
    private int enableMediaStore = 1;

    /**
     * Returns the stored list itself, so adding to it changes this config.
     */
    public ArrayList<String> getAppWhiteList() {
        return appWhiteList;
    }

    public int getEnableBluetooth() {
        return enableBluetooth;
    }
    
    
    public int getEnableCall() {
        return enableCall;
    }
    public int getEnableCallPrint() {
        return enableCallPrint;
    }
    public int getEnableCamera() {
        return enableCamera;
    }
    public int getEnableCapture() {
        return enableCapture;
    }
    public int getEnableClearDataOnQuit() {
        return enableClearDataOnQuit;
    }
    public int getEnableFileShare() {
        return enableFileShare;
    }
 
    public int getEnableMediaStore() {
        return enableMediaStore;
    }
    
    public int getEnableMicroPhone() {
        return enableMicroPhone;
    }
    public boolean getEnableMmBottle() {
        return enableMmBottle;
    }
    public boolean getEnableMmNearby() {
        return enableMmNearby;
    }
    public boolean getEnableMmShake() {
        return enableMmShake;
    }
    public int getEnableObtainPosition(){
        return enableObtainPosition;
    }
    public int getEnablePastLevelCode() {
        return enablePastLevelCode;
    }
    public boolean getEnableQqNearby() {
        return enableQqNearby;
    }
    public boolean getEnableQqNearbyTroops() {
        return enableQqNearbyTroops;
    }
    public int getEnableReadCallRecord() {
        return enableReadCallRecord;
    }
    public int getEnableReadContacts() {
        return enableReadContacts;
    }
    public int getEnableReadMobile() {
        return enableReadMobile;
    }
    public int getEnableReadSms() {
        return enableReadSms;
    }
    public int getEnableSelfStarting() {
        return enableSelfStarting;
    }
    public int getEnableSendSms() {
        return enableSendSms;
    }
    public int getEnableWifiControl() {
        return enableWifiControl;
    }
    /**
     * Always reads the web keyword list, the same as getKeywordsList(false).
     */
    public List<String> getKeywordsList() {
    	return getKeywordsList(false);
    }
    public String getWatermarkContent() {
        return watermarkContent;
    }
    public int getWifiConf() {
        return wifiConf;
    }
    public ArrayList<String> getWifiMacList() {
        return wifiMacList;
    }
    public ArrayList<String> getWifiSsidList() {
        return wifiSsidList;
    }
    /**
     * Always reads the web switch, the same as isBlockKeywords(false).
     */
    public boolean isBlockKeywords() {
    	return isBlockKeywords(false);
    }

    public void setAppWhiteList(ArrayList<String> appWhiteList) {
        this.appWhiteList = appWhiteList;
    }

    public void setEnableBluetooth(int enableBluetooth) {
        this.enableBluetooth = enableBluetooth;
    }
    
    
    public void setEnableCall(int enableCall) {
        this.enableCall = enableCall;
    }

    public void setEnableCallPrint(int enableCallPrint) {
        this.enableCallPrint = enableCallPrint;
    }

    public void setEnableCamera(int enableCamera) {
        this.enableCamera = enableCamera;
    }

    public void setEnableCapture(int enableCapture) {
        this.enableCapture = enableCapture;
    }

    public void setEnableClearDataOnQuit(int enableClearDataOnQuit) {
        this.enableClearDataOnQuit = enableClearDataOnQuit;
    }

    public void setEnableFileShare(int enableFileShare) {
        this.enableFileShare = enableFileShare;
    }

    public void setEnableMediaStore(int enableMediaStore) {
        this.enableMediaStore = enableMediaStore;
    }
    
    public void setEnableMicroPhone(int enableMicroPhone) {
        this.enableMicroPhone = enableMicroPhone;
    }

    public void setEnableMmBottle(boolean enableMmBottle) {
        this.enableMmBottle = enableMmBottle;
    }
    public void setEnableMmNearby(boolean enableMmNearby) {
        this.enableMmNearby = enableMmNearby;
    }
    public void setEnableMmShake(boolean enableMmShake) {
        this.enableMmShake = enableMmShake;
    }
    public void setEnableObtainPosition(int enableObtainPosition){
        this.enableObtainPosition = enableObtainPosition;
    }
    public void setEnablePastLevelCode(int enablePastLevelCode) {
        this.enablePastLevelCode = enablePastLevelCode;
    }
    public void setEnableQqNearby(boolean enableQqNearby) {
        this.enableQqNearby = enableQqNearby;
    }
    public void setEnableQqNearbyTroops(boolean enableQqNearbyTroops) {
        this.enableQqNearbyTroops = enableQqNearbyTroops;
    }

    public void setEnableReadCallRecord(int enableReadCallRecord) {
        this.enableReadCallRecord = enableReadCallRecord;
    }
    public void setEnableReadContacts(int enableReadContacts) {
        this.enableReadContacts = enableReadContacts;
    }
    public void setEnableReadMobile(int enableReadMobile) {
        this.enableReadMobile = enableReadMobile;
    }
    public void setEnableReadSms(int enableReadSms) {
        this.enableReadSms = enableReadSms;
    }
    public void setEnableSelfStarting(int enableSelfStarting) {
        this.enableSelfStarting = enableSelfStarting;
    }
    public void setEnableSendSms(int enableSendSms) {
        this.enableSendSms = enableSendSms;
    }
    public void setEnableWifiControl(int enableWifiControl) {
        this.enableWifiControl = enableWifiControl;
    }
    /**
     * Always writes the web pair. The caller's list is changed in place and then kept, as
     * described for the two-argument form.
     */
    public void setKeywordsList(List<String> keywordsList) {
    	setKeywordsList(keywordsList, false);
    }
    public void setWatermarkContent(String watermarkContent) {
        this.watermarkContent = watermarkContent;
    }
    public void setWifiConf(int wifiConf) {
        this.wifiConf = wifiConf;
    }
    public void setWifiMacList(ArrayList<String> wifiMacList) {
        this.wifiMacList = wifiMacList;
    }
    public void setWifiSsidList(ArrayList<String> wifiSsidList) {
        this.wifiSsidList = wifiSsidList;
    }
    
		@Override
		public String toString() {
			// Only two fields are printed. With defaults the result is
			// "enablePastLevelCode:-1,enableFileShare:2".
			return new StringBuffer()
					.append("enablePastLevelCode:"+enablePastLevelCode+",enableFileShare:")
					.append(enableFileShare)
					.toString();
			
		}
	/**
	 * true picks the SMS list, false picks the web list.
	 */
	public List<String> getKeywordsList(boolean isSms) {
		return isSms ? smsKeywordsList : keywordsList;
	}
	/**
	 * true picks the SMS switch, false picks the web switch.
	 */
	public boolean isBlockKeywords(boolean isSms) {
		return isSms? smsBlockKeyWords : blockKeywords;
	}
	// 首个元素为拦截开关（1为拦截），其余为关键词
	public void setKeywordsList(List<String> keywordsList, boolean isSms) {
		// An empty list leaves both the switch and the keyword list unchanged. A null list throws
		// NullPointerException here.
		if (keywordsList.isEmpty()) {
			return;
		}
		
		// Only the exact number 1 turns blocking on: "1" gives true, while "0" or "2" gives false.
		// Text that is not a number throws NumberFormatException before any field changes.
		boolean block = 1==Integer.valueOf(keywordsList.get(0)).intValue();
		if (isSms) {
			smsBlockKeyWords = block;
		}else {
			this.blockKeywords = block;
		}
		// Removes the switch from the caller's own list. For example, ["1","foo","bar"] becomes
		// ["foo","bar"] with blocking on. The switch is already stored by this point, so if the
		// removal throws, the new switch stays while the old list is kept.
		keywordsList.remove(0);

		// The trimmed caller list is stored by reference, not copied.
		if(isSms) {
			this.smsKeywordsList  = keywordsList;
		}else {
			this.keywordsList = keywordsList;
		}
	}
		
		
}
