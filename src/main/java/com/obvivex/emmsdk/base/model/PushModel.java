/*
 * Holds one instruction or policy pushed to the device as a mutable bean. It carries the command
 * identity (cmdnum, type, cmdArray, path), the message text and many per-feature policy payloads.
 * Nearly all payloads are kept as raw strings, so parsing is left to whoever reads each getter.
 * The list fields start as empty ArrayLists and webClipsContent starts as an empty string; the
 * other object fields start null and allowApp starts at 0. No call order is required: every setter
 * only stores its argument, and every getter returns the stored reference as it is.
 */
package com.obvivex.emmsdk.base.model;

import com.obvivex.emmsdk.api.model.WebApp;
import com.obvivex.emmsdk.component.net.response.info.HuaWeiApn;
import com.obvivex.emmsdk.component.net.response.info.HuaWeiMailConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 指令下发数据结构
 */
public class PushModel {
    /**
     * 策略下发的version和id
     */
    private String flownum;
    private String id;

    /**
     * 下发信息内容
     */
    private String message;

    /**
     * 设备策略相关信息
     */
    private int allowApp;
    private String desc;
    private String launcher;
    private String lockUser;
    /**
     * These flag-like values are plain strings with no parsing or checking here, so comparing or
     * converting the text is left to the caller.
     */
    private String isRemovable;
    private String formatSDcard;
    private String removaPwd;
    private String backgroundImages;

    /**
     * 双通道类型
     */
    private String mSwitchTdDualContainer;

    /**
     * webClips
     */
    private List<WebApp> webClips = new ArrayList<WebApp>();
    /**
     * Starts as an empty string rather than null, so it can be read without a null check until
     * setWebClipsContent stores something else. It is independent of the webClips list, and
     * neither setter updates the other.
     */
    private String webClipsContent = "";

    /**
     * 安装白名单
     */
    private List<String> installWhiteList = new ArrayList<String>();

    /**
     * 禁止关闭名单
     */
    private List<String> forbidKillWhiteList = new ArrayList<String>();

    /**
     * 禁止卸载名单
     */
    private List<String> forbidUninstallWhiteList = new ArrayList<String>();


    /**
     * 通话记录
     */
    private String enableCallRecord;

    //指令数据结构
    //指令唯一标识id
    private String cmdnum;
    //协议类型
    private String type;
    //指令号
    private int[] cmdArray;
    //指令路径
    private String path;
    //以下是指令具体内容
    private String userVacation;
    private String policyType;//策略类型
    private String appViolationHeader;
    private String sensitiveWordsHeader;
    private String deviceViolationHeader;
    private String shareForbidUrlsHeader;
    private String shareForbidUrlsCnt;
    //违规配置
    private String sensitiveWordsCnt;
    private String violation;
    private String updateViolation;
    /**
     * The ...Cnt fields here and elsewhere in the class are strings, not ints. A count must be
     * parsed before any arithmetic, and it reads as null rather than 0 when it was never set.
     */
    private String appViolationCnt;
    private String deviceViolationCnt;
    private String restrictionCnt;
    private String contacts;
    private String enableContacts;
    private String delFolder;
    private String webAccessControl;//网络访问控制策略
    private String runTimePermissionTypeConfig;//对应 googleAndroidAppPrivilege
    private String endMinutesTypeConfig;
    private String autoUpdateTypeConfig;//对应 googleAndroidUpdate
    private String installDelayDaysTypeConfig;
    private String startMinutesTypeConfig;

    private String updateConfig;
    private String deviceLost;
    private String sslCertConfig;
    private String bluetoothConfig;
    private String huaweiBluetoothWhiteListConfig;
    private String wifiApWhitelistConfig;
    private String apnCnt;
    /**
     * Starts as an empty list, but setHuaWeiApnList replaces the reference outright, so passing
     * null makes getHuaWeiApnList return null.
     */
    private List<HuaWeiApn> huaWeiApnList = new ArrayList<HuaWeiApn>();
    /**
     * Has no default instance, so getHuaWeiMailConfig returns null until a config has been set.
     */
    private HuaWeiMailConfig huaWeiMailConfig;
    private String applicationConfig;
    private String startUpPackage;
    /**
     * This list and the netWorkAccessWhiteList string below are stored separately, and neither
     * setter touches the other.
     */
    private List<String> netWhiteList = new ArrayList<String>();//网络白名单
    private String netWorkAccessWhiteList;//网络访问控制白名单
    private String uploadLogConfig;
    /**
     * 时间围栏、地理围栏、混合围栏
     */
    private String timeFence;
    private String geoFence;
    private String mixFence;

    /**
     * 加解密控制策略记录条数
     */
    private String encryptionCnt;

    /**
     * MDM策略记录条数
     */
    private String mdmPolicyCnt;

    /**
     * 密码策略记录条数
     */
    private String passwordCnt;


    private String contactWhiteList;//联系人白名单

    /**
     * The accessors for appConfigList sit above its field declaration. Java allows this because
     * fields are visible throughout the class body, so the position has no effect on behaviour.
     */
    public String getAppConfigList() {
        return appConfigList;
    }
    public void setAppConfigList(String appConfigList) {
        this.appConfigList = appConfigList;
    }
    private String appConfigList;

    /**
     * Unlike the neighbouring policy fields this is an int, so an unset value reads as 0 rather
     * than null.
     */
    public int getAllowApp() {
        return allowApp;
    }


    public String getApnCnt() {
        return apnCnt;
    }

    public String getAppViolationCnt() {
        return appViolationCnt;
    }

    public String getAppViolationHeader() {
        return appViolationHeader;
    }

    public String getApplicationConfig() {
        return applicationConfig;
    }

    public String getApsCnt() {
        return apsCnt;
    }

    public String getBackgroundImages() {
        return backgroundImages;
    }

    public String getBluetoothConfig() {
        return bluetoothConfig;
    }

    public String getCertCnt() {
        return certCnt;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes this
     * model's command numbers. It returns null until setCmdArray has run.
     */
    public int[] getCmdArray() {
        return cmdArray;
    }

    public String getCmdnum() {
        return cmdnum;
    }

    public String getContactWhiteList() {
        return contactWhiteList;
    }

    public String getContacts() {
        return contacts;
    }

    public String getDel() {
        return del;
    }

    public String getDelFolder() {
        return delFolder;
    }


    public String getDesc() {
        return desc;
    }

    public String getDeviceLost() {
        return deviceLost;
    }

    public String getDeviceViolationCnt() {
        return deviceViolationCnt;
    }

    public String getDeviceViolationHeader() {
        return deviceViolationHeader;
    }

    public String getEnableCallRecord() {
        return enableCallRecord;
    }

    public String getEnableContacts() {
        return enableContacts;
    }

    public String getEncryptionCnt() {
        return encryptionCnt;
    }

    public String getEntranceGuardList() {
        return entranceGuardList;
    }

    public String getFlownum() {
        return flownum;
    }

    /**
     * Returns the live list. A caller that adds or removes entries changes the model directly, and
     * the same holds for the other list getters.
     */
    public List<String> getForbidKillWhiteList() {
        return forbidKillWhiteList;
    }

    public List<String> getForbidUninstallWhiteList() {
        return forbidUninstallWhiteList;
    }

    public String getFormatSDcard() {
        return formatSDcard;
    }

    public String getGeoFence() {
        return geoFence;
    }

    /**
     * runTimePermissionTypeConfig 对应 googleAndroidAppPrivilege
     */
    public String getGoogleAndroidAppPrivilege() {
        return runTimePermissionTypeConfig;
    }

    /**
     * autoUpdateTypeConfig 对应 googleAndroidUpdate
     */
    public String getGoogleAndroidUpdate() {
        return autoUpdateTypeConfig;
    }

    public String getHotspot() {
        return hotspot;
    }

    public List<HuaWeiApn> getHuaWeiApnList() {
        return huaWeiApnList;
    }

    public String getHuaWeiBluetoothWhiteListConfig() {
        return huaweiBluetoothWhiteListConfig;
    }

    public HuaWeiMailConfig getHuaWeiMailConfig() {
        return huaWeiMailConfig;
    }

    public String getId() {
        return id;
    }

    public List<String> getInstallWhiteList() {
        return installWhiteList;
    }

    public String getIsRemovable() {
        return isRemovable;
    }

    public String getJailCustomDesktopConfig() {
        return jailCustomDesktopConfig;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getKnoxCnt() {
        return knoxCnt;
    }

    public String getLauncher() {
        return launcher;
    }

    public String getLockUser() {
        return lockUser;
    }

    public String getManager() {
        return manager;
    }

    public String getMdmPolicyCnt() {
        return mdmPolicyCnt;
    }

    public String getMemCnt() {
        return memCnt;
    }

    public String getMessage() {
        return message;
    }

    public String getMixFence() {
        return mixFence;
    }

    public String getName() {
        return name;
    }

    /**
     * The name differs from its field: this returns webAccessControl and pairs with
     * setNetAccessControlPolicy. No accessor is named after webAccessControl itself.
     */
    public String getNetAccessControlPolicy() {
        return webAccessControl;
    }

    public List<String> getNetWhiteList() {
        return netWhiteList;
    }

    /**
     * A single string, unlike the netWhiteList list above.
     */
    public String getNetWorkAccessWhiteList() {
        return netWorkAccessWhiteList;
    }

    public String getOperType() {
        return operType;
    }

    public String getPasswordCnt() {
        return passwordCnt;
    }

    public String getPath() {
        return path;
    }

    public String getPolicyCnt() {
        return policyCnt;
    }

    public String getPolicyType() {
        return policyType;
    }

    public String getRemovaPwd() {
        return removaPwd;
    }

    public String getRestrictionCnt() {
        return restrictionCnt;
    }

    public String getSensitiveWordsCnt() {
        return sensitiveWordsCnt;
    }

    public String getSensitiveWordsHeader() {
        return sensitiveWordsHeader;
    }

    public String getShareForbidUrlsCnt() {
        return shareForbidUrlsCnt;
    }

    public String getShareForbidUrlsHeader() {
        return shareForbidUrlsHeader;
    }

    public String getSslCertConfig() {
        return sslCertConfig;
    }

    public String getStartUpPackage() {
        return startUpPackage;
    }

    /**
     * Returns mSwitchTdDualContainer, but the matching setter is setSwitchTdDualContainer without
     * the Content suffix. Bean-style tooling that pairs accessors by property name sees these as
     * two different properties.
     */
    public String getSwitchTdDualContainerContent() {
        return mSwitchTdDualContainer;
    }

    public String getTimeFence() {
        return timeFence;
    }

    public String getTouchDown() {
        return touchDown;
    }

    public String getType() {
        return type;
    }


    public String getUpdateConfig() {
        return updateConfig;
    }

    public String getUpdateViolation() {
        return updateViolation;
    }

    public String getUploadLogConfig() {
        return uploadLogConfig;
    }

    public String getUserVacation() {
        return userVacation;
    }

    public String getViolation() {
        return violation;
    }

    public String getVpnCnt() {
        return vpnCnt;
    }

    /**
     * Returns the live list. Nothing here keeps its contents consistent with webClipsContent.
     */
    public List<WebApp> getWebClips() {
        return webClips;
    }

    public String getWebClipsContent() {
        return webClipsContent;
    }

    public String getWifiApWhitelistConfig() {
        return wifiApWhitelistConfig;
    }

    public String getWifiCnt() {
        return wifiCnt;
    }

    /**
     * Takes an int, so any incoming text has to be converted to a number before this call.
     */
    public void setAllowApp(int allowApp) {
        this.allowApp = allowApp;
    }

    public void setApnCnt(String apnCnt) {
        this.apnCnt = apnCnt;
    }

    public void setAppViolationCnt(String appViolationCnt) {
        this.appViolationCnt = appViolationCnt;
    }

    public void setAppViolationHeader(String appViolationHeader) {
        this.appViolationHeader = appViolationHeader;
    }

    public void setApplicationConfig(String applicationConfig) {
        this.applicationConfig = applicationConfig;
    }

    public void setApsCnt(String apsCnt) {
        this.apsCnt = apsCnt;
    }

    public void setBackgroundImages(String backgroundImages) {
        this.backgroundImages = backgroundImages;
    }

    public void setBluetoothConfig(String bluetoothConfig) {
        this.bluetoothConfig = bluetoothConfig;
    }

    public void setCertCnt(String certCnt) {
        this.certCnt = certCnt;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show
     * through getCmdArray.
     */
    public void setCmdArray(int[] cmdArray) {
        this.cmdArray = cmdArray;
    }

    public void setCmdnum(String cmdnum) {
        this.cmdnum = cmdnum;
    }

    public void setContactWhiteList(String contactWhiteList) {
        this.contactWhiteList = contactWhiteList;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public void setDelFolder(String delFolder) {
        this.delFolder = delFolder;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeviceLost(String deviceLost) {
        this.deviceLost = deviceLost;
    }

    public void setDeviceViolationCnt(String deviceViolationCnt) {
        this.deviceViolationCnt = deviceViolationCnt;
    }

    public void setDeviceViolationHeader(String deviceViolationHeader) {
        this.deviceViolationHeader = deviceViolationHeader;
    }

    public void setEnableCallRecord(String enableCallRecord) {
        this.enableCallRecord = enableCallRecord;
    }

    public void setEnableContacts(String enableContacts) {
        this.enableContacts = enableContacts;
    }

    public void setEncryptionCnt(String encryptionCnt) {
        this.encryptionCnt = encryptionCnt;
    }

    public void setEntranceGuardList(String entranceGuardList) {
        this.entranceGuardList = entranceGuardList;
    }

    public void setFlownum(String flownum) {
        this.flownum = flownum;
    }

    /**
     * Replaces the list reference rather than copying entries, so the caller and the model share
     * one list afterwards. A null argument is stored as given, which drops the empty-list default.
     */
    public void setForbidKillWhiteList(List<String> forbidKillWhiteList) {
        this.forbidKillWhiteList = forbidKillWhiteList;
    }

    public void setForbidUninstallWhiteList(List<String> forbidUninstallWhiteList) {
        this.forbidUninstallWhiteList = forbidUninstallWhiteList;
    }

    public void setFormatSDcard(String formatSDcard) {
        this.formatSDcard = formatSDcard;
    }

    public void setGeoFence(String geoFence) {
        this.geoFence = geoFence;
    }

    /**
     * Writes runTimePermissionTypeConfig. No setter is named after that field, so this is the only
     * way to set it.
     */
    public void setGoogleAndroidAppPrivilege(String runTimePermissionTypeConfig) {
        this.runTimePermissionTypeConfig = runTimePermissionTypeConfig;
    }

    /**
     * Writes autoUpdateTypeConfig, which only getGoogleAndroidUpdate reads back.
     */
    public void setGoogleAndroidUpdate(String autoUpdateTypeConfig) {
        this.autoUpdateTypeConfig = autoUpdateTypeConfig;
    }

    public void setHotspot(String hotspot) {
        this.hotspot = hotspot;
    }

    /**
     * Stores the given reference without copying it, so the caller and the model share one list
     * afterwards.
     */
    public void setHuaWeiApnList(List<HuaWeiApn> huaWeiApnList) {
        this.huaWeiApnList = huaWeiApnList;
    }

    public void setHuaWeiMailConfig(HuaWeiMailConfig huaWeiMailConfig) {
        this.huaWeiMailConfig = huaWeiMailConfig;
    }

    /**
     * This setter spells Huawei with a lowercase w, while the getter is
     * getHuaWeiBluetoothWhiteListConfig. Both still read and write huaweiBluetoothWhiteListConfig.
     */
    public void setHuaweiBluetoothWhiteListConfig(String huaweiBluetoothWhiteListConfig) {
        this.huaweiBluetoothWhiteListConfig = huaweiBluetoothWhiteListConfig;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces the install list reference, so the empty default is lost even when null is passed.
     */
    public void setInstallWhiteList(List<String> installWhiteList) {
        this.installWhiteList = installWhiteList;
    }

    public void setIsRemovable(String isRemovable) {
        this.isRemovable = isRemovable;
    }

    public void setJailCustomDesktopConfig(String jailCustomDesktopConfig) {
        this.jailCustomDesktopConfig = jailCustomDesktopConfig;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setKnoxCnt(String knoxCnt) {
        this.knoxCnt = knoxCnt;
    }

    public void setLauncher(String launcher) {
        this.launcher = launcher;
    }

    public void setLockUser(String lockUser) {
        this.lockUser = lockUser;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setMdmPolicyCnt(String mdmPolicyCnt) {
        this.mdmPolicyCnt = mdmPolicyCnt;
    }

    public void setMemCnt(String memCnt) {
        this.memCnt = memCnt;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMixFence(String mixFence) {
        this.mixFence = mixFence;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores into webAccessControl, the same field that getNetAccessControlPolicy returns.
     */
    public void setNetAccessControlPolicy(String webAccessControl) {
        this.webAccessControl = webAccessControl;
    }

    /**
     * Replaces the list reference, so a list the caller changes later stays visible through
     * getNetWhiteList.
     */
    public void setNetWhiteList(List<String> netWhiteList) {
        this.netWhiteList = netWhiteList;
    }

    public void setNetWorkAccessWhiteList(String netWorkAccessWhiteList) {
        this.netWorkAccessWhiteList = netWorkAccessWhiteList;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public void setPasswordCnt(String passwordCnt) {
        this.passwordCnt = passwordCnt;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPolicyCnt(String policyCnt) {
        this.policyCnt = policyCnt;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public void setRemovaPwd(String removaPwd) {
        this.removaPwd = removaPwd;
    }

    public void setRestrictionCnt(String restrictionCnt) {
        this.restrictionCnt = restrictionCnt;
    }

    public void setSensitiveWordsCnt(String sensitiveWordsCnt) {
        this.sensitiveWordsCnt = sensitiveWordsCnt;
    }

    public void setSensitiveWordsHeader(String sensitiveWordsHeader) {
        this.sensitiveWordsHeader = sensitiveWordsHeader;
    }

    public void setShareForbidUrlsCnt(String shareForbidUrlsCnt) {
        this.shareForbidUrlsCnt = shareForbidUrlsCnt;
    }

    public void setShareForbidUrlsHeader(String shareForbidUrlsHeader) {
        this.shareForbidUrlsHeader = shareForbidUrlsHeader;
    }

    public void setSslCertConfig(String sslCertConfig) {
        this.sslCertConfig = sslCertConfig;
    }

    public void setStartUpPackage(String startUpPackage) {
        this.startUpPackage = startUpPackage;
    }

    /**
     * Stores into mSwitchTdDualContainer, which is read back through
     * getSwitchTdDualContainerContent.
     */
    public void setSwitchTdDualContainer(String mSwitchTdDualContainer) {
        this.mSwitchTdDualContainer = mSwitchTdDualContainer;
    }

    public void setTimeFence(String timeFence) {
        this.timeFence = timeFence;
    }

    public void setTouchDown(String touchDown) {
        this.touchDown = touchDown;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateConfig(String updateConfig) {
        this.updateConfig = updateConfig;
    }

    public void setUpdateViolation(String updateViolation) {
        this.updateViolation = updateViolation;
    }

    public void setUploadLogConfig(String uploadLogConfig) {
        this.uploadLogConfig = uploadLogConfig;
    }

    public void setUserVacation(String userVacation) {
        this.userVacation = userVacation;
    }

    public void setViolation(String violation) {
        this.violation = violation;
    }

    public void setVpnCnt(String vpnCnt) {
        this.vpnCnt = vpnCnt;
    }

    /**
     * Replaces the list reference without copying and does not recompute webClipsContent.
     */
    public void setWebClips(List<WebApp> webClips) {
        this.webClips = webClips;
    }

    /**
     * Passing null here removes the empty-string default that webClipsContent starts with.
     */
    public void setWebClipsContent(String webClipsContent) {
        this.webClipsContent = webClipsContent;
    }

    public void setWifiApWhitelistConfig(String wifiApWhitelistConfig) {
        this.wifiApWhitelistConfig = wifiApWhitelistConfig;
    }

    public void setWifiCnt(String wifiCnt) {
        this.wifiCnt = wifiCnt;
    }

    /**
     * These fields are declared after the accessors that use them, from getCertCnt down to
     * getTouchDown. Each is a plain field with no initializer, so it reads as null until its
     * setter runs.
     */
    private String certCnt;
    private String manager;
    private String name;
    private String vpnCnt;
    private String wifiCnt;
    private String apsCnt;
    private String del;
    private String entranceGuardList;
    private String hotspot;
    private String jailCustomDesktopConfig;
    private String keywords;
    private String knoxCnt;
    private String memCnt;
    private String operType;
    private String policyCnt;
    private String touchDown;
}
