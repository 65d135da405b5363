/*
 * Static helpers that act on device-management commands. They merge every stored policy row from
 * the policy-history provider into one DisableStatus, wipe local state on a device reset, and push
 * hardware restrictions to the service from EmmCore.getKnoxService(). They also add managed Wi-Fi
 * networks and sync a server app list against installed apps. The two query methods fold rows in
 * cursor order, and for most items a restriction set by any row wins over rows that allow it or
 * leave it unset. Reset and violation clearing share clearLocalDatabases, which also truncates the
 * app-strategy tables that saveEnterpriseAppInfo fills during syncAppInfos. Policy JSON values are
 * read through PolicyParser, and -1 is treated as not set.
 */
package com.obvivex.emmsdk.business.push;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.obvivex.emm.support.util.SharedPreferencesHelper;
import com.obvivex.emmsdk.base.db.dao.AppStraDAOImpl;
import com.obvivex.emmsdk.base.db.dao.AppStraInfoDAOImpl;
import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.UrlListDAOImpl;
import com.obvivex.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.obvivex.emmsdk.base.db.dao.iface.IPushAppliInfoDAO;
import com.obvivex.emmsdk.base.db.dao.iface.IPushAppliInfoTipDAO;
import com.obvivex.emmsdk.base.db.dao.iface.IViolationDAO;
import com.obvivex.emmsdk.base.model.AppStraInfoModel;
import com.obvivex.emmsdk.base.model.AppStraModel;
import com.obvivex.emmsdk.base.model.PushAppInfoModel;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.HpnsServerInfo;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.business.app.PackageDao;
import com.obvivex.emmsdk.business.entry.EntryStore;
import com.obvivex.emmsdk.business.form.UploadFormDao;
import com.obvivex.emmsdk.core.policy.device.PolicySync;
import com.obvivex.emmsdk.core.policy.device.DeviceViolationProcessor;
import com.obvivex.emmsdk.core.policy.sensitivewords.SensitiveWordsProcessor;
import com.obvivex.emmsdk.component.knox.EdmTypeEnums;
import com.obvivex.emmsdk.component.knox.push.SamsungPushHandler;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.mam.util.FileUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.obvivex.emmsdk.component.ui.alert.AlertPushWifiTipActivity;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.EmmCore;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.helper.FileCleaner;
import com.obvivex.emmsdk.util.InputMethodHelper;
import com.obvivex.emmsdk.helper.StorageUtil;
import com.obvivex.emmsdk.util.StrategyUtil.DisableStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushExeUtil {
	
	public static final int NO_FLAG = 0;
	
	/**
	 * Parallel to EDM_TYPES. applyDeviceRestriction reads the value for RESTRICTION_KEYS[i] and
	 * applies it to EDM_TYPES[i], so both arrays must keep the same length and order. For example,
	 * index 2 pairs the allowWifi key with EdmTypeEnums.WIFI. Inserting an entry into only one
	 * array would send every later value to the wrong device type.
	 */
	private static final String[] RESTRICTION_KEYS = new String[]{"sam-s-allowSDCard","sam-s-allowBluetooth","sam-s-allowWifi","sam-s-allowUSB","sam-s-allowMicroPhone","sam-s-allowNFC","sam-s-allowGPS","sam-s-allowVPN","sam-s-allow3G","sam-s-allowOSUpdate","sam-s-allowSetting","sam-s-allowNativeBrowser","sam-s-allowCamera"};
	private static final EdmTypeEnums[] EDM_TYPES = new EdmTypeEnums[]{EdmTypeEnums.SDCARD,EdmTypeEnums.BLUETOOTH,EdmTypeEnums.WIFI,EdmTypeEnums.USB,EdmTypeEnums.MICROPHONE,EdmTypeEnums.NFC,EdmTypeEnums.GPS,EdmTypeEnums.VPN,EdmTypeEnums.NET,EdmTypeEnums.OSUPDATE,EdmTypeEnums.SETTING,EdmTypeEnums.NATIVEBROWSER,EdmTypeEnums.CAMERA};
	
	
    /**
     * 清除本地合规检测数据
     * @param context
     */
    public static void clearViolationStatus(Context context) {
        // Blanks the stored SD card id and IMSI used by the compliance checks. Then the
        // compliance, process, push and URL tables are truncated.
        NsLog.d("StraUtil", "清除合规检测SD卡号");
        SpInfo.setViolationSdId("");
        NsLog.d("StraUtil", "清除sim卡合规检测sim卡号");
        SpInfo.setViolationImsi("");
        // 删除本地合规相关数据库
        clearLocalDatabases(context);

    }

    /**
     * 查询本地仍有那些安全策略
     * @param context
     * @return
     */
    public static DisableStatus getSafePolicy(Context context){
        // Starts from the DisableStatus defaults and folds in every POLICY_SAFE row. A null cursor
        // returns the defaults unchanged.
        DisableStatus disableStatus = new DisableStatus();
    	// Rows come back in the provider's default order. That order does not matter here, because
    	// each flag only moves toward disabled.
    	Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, 
    			new String[]{"DATA"}, 
    			"TYPE= ?", 
    			new String[]{PolicyTypeEnums.POLICY_SAFE.getCode()+""}, null);
    	if(cursor != null){
    		while(cursor.moveToNext()){
    			// DATA holds one policy as JSON text. Each allow value is read as an int, where 0
    			// means the item is blocked.
    			String data = cursor.getString(0);
    			int allowCamera = PolicyParser.getIntValue(data, "allowCamera");
    			int allowSDCard = PolicyParser.getIntValue(data, "allowSDCard");
    			int allowWifi = PolicyParser.getIntValue(data, "allowWifi");
    			int allowMobileNet = PolicyParser.getIntValue(data, "allow3G");
    			int allowBluetooth = PolicyParser.getIntValue(data, "allowBluetooth");
    			int allowAdb = PolicyParser.getIntValue(data, "allowAdb");
    			int allowSafeMode = PolicyParser.getIntValue(data, "allowSafeMode");
    			int allowUsbOtg = PolicyParser.getIntValue(data, "allowUSBOtg");


				// Runs first, so the same row feeds both the isAllow* fields and the disabled
				// flags below.
				disableStatus = parseSafeFlags(data, disableStatus);

				// 多条策略时，任意一条禁用即为禁用
				if (!disableStatus.isCameraDisabled) {
					// Example: rows with allowCamera 1, then 0, then 1 leave isCameraDisabled
					// true, because the guard stops later rows from clearing it. An unset value
					// (-1) is not 0, so it never disables.
					disableStatus.isCameraDisabled = allowCamera == 0;
				}
				
				if (!disableStatus.isSDCardDisabled) {
					disableStatus.isSDCardDisabled = allowSDCard == 0;
				}
				
				
				if (!disableStatus.isWifiDisabled) {
					disableStatus.isWifiDisabled = allowWifi == 0;
				}
				
				if (!disableStatus.isCellularDisabled) {
					disableStatus.isCellularDisabled = allowMobileNet == 0;
				}
				if (!disableStatus.isBluetoothDisabled) {
					disableStatus.isBluetoothDisabled = allowBluetooth == 0;
				}

				if (!disableStatus.isAdbPortDisabled) {
					disableStatus.isAdbPortDisabled = allowAdb == 0;
				}
				if (!disableStatus.isSafeModeDisabled) {
					disableStatus.isSafeModeDisabled = allowSafeMode == 0;
				}
				if (!disableStatus.isUsbOtgDisabled) {
					disableStatus.isUsbOtgDisabled = allowUsbOtg == 0;
				}
    		}
    		cursor.close();
    	}
    	return disableStatus;
    }
    
    /**
     * 查询限制策略
     * @param context
     * @return 限制策略Bean
     */
    public static final DisableStatus getRestrictionPolicy(Context context){
		// Merges five restriction policy types from the same history table into one DisableStatus.
		// Rows are processed in cursor order. The merge rules keep most flag results independent
		// of that order, but whitelist contents follow it.
		DisableStatus disableStatus = new DisableStatus();
		Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, 
				new String[]{"DATA"}, 
				"TYPE= ? OR TYPE= ? OR TYPE= ? OR TYPE= ? OR TYPE= ? ", 
				new String[]{PolicyTypeEnums.POLICY_RESTRICTION.getCode()+"",PolicyTypeEnums.POLICY_RESTRICTION_HUAWEI.getCode()+"",PolicyTypeEnums.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode()+"",PolicyTypeEnums.POLICY_POLICE_RESTRICTION.getCode()+"",PolicyTypeEnums.POLICY_RESTRICTION_MIUI.getCode()+""}, null);
		String data;
		if(cursor != null){
			while(cursor.moveToNext()){
				data = cursor.getString(0);
				
				// Rows for which isSdCardAllowed is true are read through the sam-s- prefixed
				// keys. Only their camera and SD card settings are merged, and the continue skips
				// every other item for such rows.
				if(PolicyParser.isSdCardAllowed(data)){//为true时是三星设备
					int allowCamera = PolicyParser.getIntValue(data, "sam-s-allowCamera");
					int allowSDCard = PolicyParser.getIntValue(data, "sam-s-allowSDCard");
					if (!disableStatus.isCameraDisabled) {
						disableStatus.isCameraDisabled = allowCamera == 0;
					}
					
					if (!disableStatus.isSDCardDisabled) {
						disableStatus.isSDCardDisabled = allowSDCard == 0;
					}
					continue;
				}
				
				int allowScreenShot = PolicyParser.getIntValue(data, "allowScreenShot");
				int disableCamera = PolicyParser.getIntValue(data, "disableCamera");
				int allowCamera = PolicyParser.getIntValue(data, "allowCamera");
				// An unset disableCamera is derived from allowCamera. allowCamera 0 gives
				// disableCamera 1, while 1 or -1 gives 0. So a row that sets only allowCamera 0
				// still sets isCameraDisabled below.
				if(disableCamera == -1){//本身的禁用相机策略为不限制
					if(allowCamera == 0){
						disableCamera = 1;
					}else{
						disableCamera = 0;
					}
				}
				int disableSDCard = PolicyParser.getIntValue(data, "disableSDCard");
				int allowWifi = PolicyParser.getIntValue(data, "allowWifi");
				// Cellular comes from the allowCellular key here, while getSafePolicy reads
				// allow3G for its own cellular flag.
				int allowMobileNet = PolicyParser.getIntValue(data, "allowCellular");
				int allowBluetooth = PolicyParser.getIntValue(data, "allowBluetooth");
				int allowGPS = PolicyParser.getIntValue(data, "allowGps");
				int forceOpenGPS = PolicyParser.getIntValue(data, "forceOpenGps");
				int allowMobileHotspot = PolicyParser.getIntValue(data, "allowMobileHotspot");
				int allowFactoryReset = PolicyParser.getIntValue(data, "allowFactoryReset");
				int allowAudioRecorder = PolicyParser.getIntValue(data, "allowAudioRecord");
				int allowUsbMode = PolicyParser.getIntValue(data, "allowUsbFileTransfer");
				int allowEditTime = PolicyParser.getIntValue(data, "allowModifyDateAndTime");
				int allowUnknown = PolicyParser.getIntValue(data, "allowInstallUnknowSource");
				int allowUsbDebugMode = PolicyParser.getIntValue(data, "allowUsbDebugMode");
				int allowMobileSafeMode = PolicyParser.getIntValue(data, "allowMobileSafeMode");
				int allowNFC = PolicyParser.getIntValue(data, "allowNFC");
				int allowConversation = PolicyParser.getIntValue(data, "allowConversation");
				int allowPullDownMenu = PolicyParser.getIntValue(data, "allowPulldownMenu");
				int allowMessage = PolicyParser.getIntValue(data, "allowMessage");
				int allowAdb = PolicyParser.getIntValue(data, "allowAdb");
				int allowSafe = PolicyParser.getIntValue(data, "allowSafeMode");
				int allowOtg = PolicyParser.getIntValue(data, "allowUSBOtg");

				// Safe-policy fields carried in a restriction row are merged through
				// parseSafeFlags, just as getSafePolicy does for POLICY_SAFE rows.
				disableStatus = parseSafeFlags(data, disableStatus);
				
				int allowAppBehaviorLog=PolicyParser.getIntValue(data, "allowAppBehaviorLog");

				int allowAdbInstall = PolicyParser.getIntValue(data, "allowAdbInstall");
				int allowSystemUpdate = PolicyParser.getIntValue(data, "allowSystemUpdate");

				int allowNetworkTime = PolicyParser.getIntValue(data, "allowNetWorkTime");
				int allowExtPeripherals = PolicyParser.getIntValue(data, "allowExtPeripheral");
				int allowFlashLight = PolicyParser.getIntValue(data, "allowFlashLamp");

				int allowSpeaker = PolicyParser.getIntValue(data, "allowSpeaker");
				int allowMICRO = PolicyParser.getIntValue(data, "allowMicrophone");
				int allowUSB = PolicyParser.getIntValue(data, "allowUSB");
				
				int allowFingerprint = PolicyParser.getIntValue(data, "allowFingerprint");
				int allowInfrared = PolicyParser.getIntValue(data, "allowInfrared");
				int allowExtStorage = PolicyParser.getIntValue(data, "allowExtStorage");
				int allowSilentInstall = PolicyParser.getIntValue(data, "allowSilentInstall");
				int allowApn = PolicyParser.getIntValue(data, "allowAPN");
				// The install whitelists use parseStringArray and the call and message lists use
				// parseStringList. A null or empty result adds nothing below.
				List<String> silentInstallWhiteList = PolicyParser.parseStringArray(data, "silentAppList");
				int allowInteractiveInstall = PolicyParser.getIntValue(data, "allowInteractiveInstall");
				List<String> interactiveInstallWhiteList = PolicyParser.parseStringArray(data, "interactiveAppList");
				List<String> callWhiteList = PolicyParser.parseStringList(data, "callWhiteList");
				List<String> smsWhiteList = PolicyParser.parseStringList(data, "messageWhiteList");
				
				List<String> bluetoothList = null;
				// The JSON text is parsed again for each of the three MAC lists. Each
				// bluetoothList entry becomes a small JSON object text with colons replaced by
				// dashes, so "AA:BB:CC:DD:EE:FF" becomes {"Mac":"AA-BB-CC-DD-EE-FF"}. A missing
				// key or JSON null leaves the list null, so nothing is merged.
				try {
						if(!TextUtils.isEmpty(data)){
							JSONObject json = new JSONObject(data);
							if(!json.isNull("bluetoothList")){
								bluetoothList = new ArrayList<String>();
								JSONArray jsonArray = json.optJSONArray("bluetoothList");
								int len = jsonArray.length();
								String Mac;
								for(int i = 0 ; i< len ; i++) {
									StringBuffer bluetooth = new StringBuffer();
									Mac = jsonArray.getString(i).replace( ':', '-' );
									bluetoothList.add(bluetooth.append("{\"Mac\":\"").append(Mac).append("\"}").toString());
								}
							}
						}
					} catch (JSONException e) {
						// The exception is only logged. Entries built before the failure stay in
						// bluetoothList and are still merged below.
						NsLog.e("PushJsonUtil", "exception:"+e);
					}
				
				List<String> ssidList = null;
				// Each wifiList element must be an object with ssid and mac. It becomes text such
				// as {"SSID":"office","WiFiMac":"AA-BB-CC-DD-EE-FF"}. An element missing either
				// key throws and ends the loop, but the entries already built are kept and merged.
				try {
					if(!TextUtils.isEmpty(data)){
						JSONObject json = new JSONObject(data);
						if(!json.isNull("wifiList")){
							ssidList = new ArrayList<String>();
							JSONObject  wifiName= null;
							JSONArray jsonArray = json.optJSONArray("wifiList");
							int len = jsonArray.length();
							for(int i = 0 ; i< len ; i++) {
								wifiName = (JSONObject)jsonArray.get(i);
								String ssid = wifiName.getString("ssid");
								String mac = wifiName.getString("mac").replace( ':', '-' );
								StringBuffer sBuilder = new StringBuffer();
								ssidList.add(sBuilder.append("{\"SSID\":\"").append(ssid).append("\",\"WiFiMac\":\"").append(mac).append("\"}").toString());
							}
						}
					}
				} catch (JSONException e) {
					NsLog.e("PushJsonUtil", "exception:"+e);
				}

				List<String> deviceMacList = null;
				try {
					// deviceMacList entries are kept as plain strings, with colons replaced by
					// dashes and no wrapping.
					if(!TextUtils.isEmpty(data)){
						JSONObject json = new JSONObject(data);
						if(!json.isNull("deviceMacList")){
							deviceMacList = new ArrayList<String>();
							JSONArray jsonArray = json.optJSONArray("deviceMacList");
							int len = jsonArray.length();
							for(int i = 0 ; i< len ; i++) {
								deviceMacList.add(jsonArray.getString(i).replace( ':', '-' ));
							}
						}
					}
				} catch (JSONException e) {
					NsLog.e("PushJsonUtil", "exception:"+e);
				}
				
				// forbitApp feeds forbiddenApps and packageName feeds packageNameList. The key
				// names are used exactly as they appear in the policy JSON.
				List<String> unistallApps = PolicyParser.parseStringList(data, "forbidUninstApp");
				List<String> installApps = PolicyParser.parseStringList(data, "forbitApp");
				List<String> forceApps = PolicyParser.parseStringList(data, "packageName");

				int allowMTP = PolicyParser.getIntValue(data, "allowMTP");
				int allowCallIn = PolicyParser.getIntValue(data, "allowCallIn");
				int allowCallOut = PolicyParser.getIntValue(data, "allowCallOut");
				int allowMsmIn = PolicyParser.getIntValue(data, "allowMsmIn");
				int allowMsmOut = PolicyParser.getIntValue(data, "allowMsmOut");
				
				// Package lists from every row are appended to the accumulated lists. Null or
				// empty lists add nothing.
				if (installApps != null && installApps.size() > 0) {
					disableStatus.forbiddenApps.addAll(installApps);
				}
				if (forceApps != null && forceApps.size() > 0) {
					disableStatus.packageNameList.addAll(forceApps);
				}
				if (unistallApps != null && unistallApps.size() > 0) {
					disableStatus.forbidUninstallApps.addAll(unistallApps);
				}

				int allowInstall = PolicyParser.getIntValue(data, "allowInstApp");
				if(disableStatus.isInstallEnable && allowInstall != -1){//不是强制启用，此策略为限制才有效
					// Example: rows with allowInstApp 1, then 0, then -1 give true, then false,
					// and the guard keeps false. Once any row sets 0, no later row can turn
					// installation back on.
					disableStatus.isInstallEnable = allowInstall == 1 ? true : false;
				}
				
				int allowUninstall = PolicyParser.getIntValue(data, "allowUninstApp");
				if(disableStatus.isUninstallEnable && allowUninstall != -1){
					disableStatus.isUninstallEnable = allowUninstall == 1 ? true : false;
				}
				
				int allowFpForUnlock = PolicyParser.getIntValue(data, "allowFingerprintForUnlock");
				if(disableStatus.isAllowFingerprintEnable && allowFpForUnlock != -1){
					disableStatus.isAllowFingerprintEnable = allowFpForUnlock == 1 ? true : false;
				}
				
				int allowCall = PolicyParser.getIntValue(data, "allowCall");
				if(disableStatus.isAllowCall && allowCall != -1){
					disableStatus.isAllowCall = allowCall == 1 ? true : false;
				}
				
				int allowRoming = PolicyParser.getIntValue(data, "allowRoaming");
				if(disableStatus.isAllowDataRoaming && allowRoming != -1){
					disableStatus.isAllowDataRoaming = allowRoming == 1 ? true : false;
				}
				
				int allowChangeDeskBg = PolicyParser.getIntValue(data, "allowChgWallpaper");
				if(disableStatus.isAllowChgWallPaper && allowChangeDeskBg != -1){
					disableStatus.isAllowChgWallPaper = allowChangeDeskBg == 1 ? true : false;
				}
				
				int allowChangeAvatar = PolicyParser.getIntValue(data, "allowChgAvatar");
				if(disableStatus.isAllowChgAvatar && allowChangeAvatar != -1){
					disableStatus.isAllowChgAvatar = allowChangeAvatar == 1 ? true : false;
				}
				
				// Merge rule for the numeric flags below: across all rows the smallest value wins,
				// and -1 means the row does not set the item. For example, rows with allowCamera
				// 1, -1 and 0 leave cameraFlag at 0. This first check ignores -1 in the same way.
				if(disableStatus.appBehaviorLogFlag >  allowAppBehaviorLog && allowAppBehaviorLog != -1){
					disableStatus.appBehaviorLogFlag = allowAppBehaviorLog;
				}
				// adbInstallFlag uses the opposite comparison, so it keeps the largest value seen.
				// Rows with 0 and 1 leave it at 1.
				if(disableStatus.adbInstallFlag <  allowAdbInstall && allowAdbInstall != -1){
					disableStatus.adbInstallFlag = allowAdbInstall;
				}
				if(disableStatus.systemUpdateFlag >  allowSystemUpdate&& allowSystemUpdate != -1){
					disableStatus.systemUpdateFlag = allowSystemUpdate;
				}
				if(disableStatus.usbDebugFlag >  allowUsbDebugMode&& allowUsbDebugMode != -1){
					disableStatus.usbDebugFlag = allowUsbDebugMode;
				}
				if(disableStatus.networkTimeFlag > allowNetworkTime&& allowNetworkTime != -1){
					disableStatus.networkTimeFlag = allowNetworkTime;
				}
				if(disableStatus.extPeripheralFlag > allowExtPeripherals&& allowExtPeripherals != -1){
					disableStatus.extPeripheralFlag = allowExtPeripherals;
				}
				if(disableStatus.flashLampFlag > allowFlashLight&& allowFlashLight != -1){
					disableStatus.flashLampFlag = allowFlashLight;
				}
				// cameraFlag takes the raw allowCamera value, not the disableCamera value derived
				// above.
				if(disableStatus.cameraFlag > allowCamera && allowCamera != -1){
					disableStatus.cameraFlag = allowCamera;
				}
				if(disableStatus.speakerFlag > allowSpeaker&& allowSpeaker != -1){
					disableStatus.speakerFlag = allowSpeaker;
				}
				if(disableStatus.microphoneFlag > allowMICRO&& allowMICRO != -1){
					disableStatus.microphoneFlag = allowMICRO;
				}
				if(disableStatus.usbFlag > allowUSB&& allowUSB != -1){
					disableStatus.usbFlag = allowUSB;
				}
				if(disableStatus.fingerprintFlag > allowFingerprint&& allowFingerprint != -1){
					disableStatus.fingerprintFlag = allowFingerprint;
				}
				if(disableStatus.infraredFlag > allowInfrared&& allowInfrared != -1){
					disableStatus.infraredFlag = allowInfrared;
				}
				if(disableStatus.extStorageFlag > allowExtStorage&& allowExtStorage != -1){
					disableStatus.extStorageFlag = allowExtStorage;
				}
				if(disableStatus.gpsFlag > allowGPS&& allowGPS != -1){
					disableStatus.gpsFlag = allowGPS;
				}
				if(disableStatus.nfcFlag > allowNFC&& allowNFC != -1){
					disableStatus.nfcFlag = allowNFC;
				}
				if(disableStatus.silentInstallFlag > allowSilentInstall&& allowSilentInstall != -1){
					disableStatus.silentInstallFlag = allowSilentInstall;
				}
				// Whitelists are created on first use and then appended row by row. A merged list
				// therefore keeps the entries of every row in cursor order, and duplicates are not
				// filtered here.
				if(silentInstallWhiteList != null && silentInstallWhiteList.size() > 0){
					if(disableStatus.silentInstallWhiteList == null){
						disableStatus.silentInstallWhiteList = new ArrayList<String>();
					}
					disableStatus.silentInstallWhiteList.addAll(silentInstallWhiteList);
				}
				if(disableStatus.interactiveInstallFlag > allowInteractiveInstall&& allowInteractiveInstall != -1){
					disableStatus.interactiveInstallFlag = allowInteractiveInstall;
				}
				if(interactiveInstallWhiteList != null && interactiveInstallWhiteList.size() > 0){
					if(disableStatus.interactiveInstallWhiteList == null){
						disableStatus.interactiveInstallWhiteList = new ArrayList<String>();
					}
					disableStatus.interactiveInstallWhiteList.addAll(interactiveInstallWhiteList);
				}
				if(disableStatus.conversationFlag > allowConversation&& allowConversation != -1){
					disableStatus.conversationFlag = allowConversation;
				}
				if(callWhiteList != null && callWhiteList.size() > 0){
					if(disableStatus.callWhiteList == null){
						disableStatus.callWhiteList = new ArrayList<String>();
					}
					disableStatus.callWhiteList.addAll(callWhiteList);
				}
				if(disableStatus.messageFlag > allowMessage&& allowMessage != -1){
					disableStatus.messageFlag = allowMessage;
				}
				if(smsWhiteList != null && smsWhiteList.size() > 0){
					if(disableStatus.messageWhiteList == null){
						disableStatus.messageWhiteList = new ArrayList<String>();
					}
					disableStatus.messageWhiteList.addAll(smsWhiteList);
				}
				if(disableStatus.bluetoothFlag > allowBluetooth&& allowBluetooth != -1){
					disableStatus.bluetoothFlag = allowBluetooth;
				}
				if(bluetoothList != null && bluetoothList.size() > 0){
					if(disableStatus.bluetoothWhiteList == null){
						disableStatus.bluetoothWhiteList = new ArrayList<String>();
					}
					disableStatus.bluetoothWhiteList.addAll(bluetoothList);
				}
				if(disableStatus.factoryResetFlag > allowFactoryReset&& allowFactoryReset != -1){
					disableStatus.factoryResetFlag = allowFactoryReset;
				}
				if(disableStatus.screenShotFlag > allowScreenShot&& allowScreenShot != -1){
					disableStatus.screenShotFlag = allowScreenShot;
				}
				if(disableStatus.mobileHotspotFlag > allowMobileHotspot&& allowMobileHotspot != -1){
					disableStatus.mobileHotspotFlag = allowMobileHotspot;
				}
				if(deviceMacList != null && deviceMacList.size() > 0){
					if(disableStatus.deviceMacWhiteList == null){
						disableStatus.deviceMacWhiteList = new ArrayList<String>();
					}
					disableStatus.deviceMacWhiteList.addAll(deviceMacList);
				}
				if(disableStatus.cellularFlag > allowMobileNet&& allowMobileNet != -1){
					disableStatus.cellularFlag = allowMobileNet;
				}
				if(disableStatus.wifiFlag > allowWifi&& allowWifi != -1){
					disableStatus.wifiFlag = allowWifi;
				}
				if(ssidList != null && ssidList.size() > 0){
					if(disableStatus.wifiWhiteList == null){
						disableStatus.wifiWhiteList = new ArrayList<String>();
					}
					disableStatus.wifiWhiteList.addAll(ssidList);
				}
				if(disableStatus.apnFlag > allowApn && allowApn != -1){
					disableStatus.apnFlag = allowApn;
				}
				// allowScreenShot drives three results: screenShotFlag above, this boolean, and
				// isAllowScreenCapture through parseSafeFlags.
				if (!disableStatus.isScreenshotDisabled) {
					disableStatus.isScreenshotDisabled = allowScreenShot == 0;
				}
				// Checks disableCamera == 1. That value already folds in allowCamera when
				// disableCamera was unset.
				if (!disableStatus.isCameraDisabled) {
					disableStatus.isCameraDisabled = disableCamera == 1;
				}
				
				if (!disableStatus.isSDCardDisabled) {
					disableStatus.isSDCardDisabled = disableSDCard == 1;
				}
				
				
				if (!disableStatus.isWifiDisabled) {
					disableStatus.isWifiDisabled = allowWifi == 0;
				}
				
				if (!disableStatus.isCellularDisabled) {
					disableStatus.isCellularDisabled = allowMobileNet == 0;
				}
				if (!disableStatus.isBluetoothDisabled) {
					disableStatus.isBluetoothDisabled = allowBluetooth == 0;
				}
				
				// isGpsForceOpen is only evaluated while gpsDisabled was false at the start of
				// this step. forceOpenGps values in rows read after a row with allowGps 0 are
				// ignored, though the row that disables GPS itself still counts.
				if (!disableStatus.gpsDisabled) {
					disableStatus.gpsDisabled = allowGPS == 0;
					if (!disableStatus.isGpsForceOpen) {
						disableStatus.isGpsForceOpen = forceOpenGPS == 1;
					}
				}
				
				if (!disableStatus.isHotspot) {
					disableStatus.isHotspot = allowMobileHotspot == 0;
				}
				
				// The is*Enable flags below can only go from true to false. A row with 1 keeps
				// them, -1 leaves them, and any other value clears them for good.
				if(disableStatus.isFactoryResetEnable&& allowFactoryReset!= -1){
					disableStatus.isFactoryResetEnable = allowFactoryReset== 1 ? true : false;
				}
				if(disableStatus.isAudioRecordEnable&& allowAudioRecorder!= -1){
					disableStatus.isAudioRecordEnable = allowAudioRecorder== 1 ? true : false;
				}
				if(disableStatus.isUsbFileTransferEnable&& allowUsbMode!= -1){
					disableStatus.isUsbFileTransferEnable = allowUsbMode== 1 ? true : false;
				}
				if(disableStatus.isModifyDateAndTimeEnable&& allowEditTime!= -1){
					disableStatus.isModifyDateAndTimeEnable = allowEditTime== 1 ? true : false;
				}
				if(disableStatus.isNfcEnabled&& allowNFC!= -1){
					disableStatus.isNfcEnabled = allowNFC== 1 ? true : false;
				}
				if(disableStatus.isVoiceEnabled&& allowConversation!= -1){
					disableStatus.isVoiceEnabled = allowConversation== 1 ? true : false;
				}
				if(disableStatus.pulldownMenuEnabled&& allowPullDownMenu!= -1){
					disableStatus.pulldownMenuEnabled = allowPullDownMenu== 1 ? true : false;
				}
				if(disableStatus.isSmsEnabled&& allowMessage!= -1){
					disableStatus.isSmsEnabled = allowMessage== 1 ? true : false;
				}

				// These disabled flags move the other way: the first row that sets 0 makes them
				// true, and no later row clears them.
				if(!disableStatus.isAdbPortDisabled&& allowAdb!= -1){
					disableStatus.isAdbPortDisabled = allowAdb== 0 ? true : false;
				}
				if(!disableStatus.isSafeModeDisabled&& allowSafe!= -1){
					disableStatus.isSafeModeDisabled = allowSafe== 0 ? true : false;
				}
				if(!disableStatus.isUsbOtgDisabled&& allowOtg!= -1){
					disableStatus.isUsbOtgDisabled = allowOtg== 0 ? true : false;
				}

				if(disableStatus.isInstallUnknowSourceEnable&& allowUnknown!= -1){
					disableStatus.isInstallUnknowSourceEnable = allowUnknown== 1 ? true : false;
				}
				// allowUsbDebugMode is tracked twice. usbDebugFlag keeps the smallest number seen,
				// and isUsbDebugModeEnable is the boolean form here.
				if(disableStatus.isUsbDebugModeEnable && allowUsbDebugMode != -1){
					disableStatus.isUsbDebugModeEnable = allowUsbDebugMode == 1;
				}
				if(disableStatus.isMobileSafeModeEnable && allowMobileSafeMode != -1){
					disableStatus.isMobileSafeModeEnable = allowMobileSafeMode == 1;
				}
				if (!disableStatus.mtpDisabled && allowMTP != -1) {
					disableStatus.mtpDisabled = allowMTP == 0;
				}
				if (!disableStatus.callInDisabled && allowCallIn != -1) {
					disableStatus.callInDisabled = allowCallIn == 0;
				}
				if (!disableStatus.callOutDisabled && allowCallOut != -1) {
					disableStatus.callOutDisabled = allowCallOut == 0;
				}
				if (!disableStatus.smsInDisabled && allowMsmIn != -1) {
					disableStatus.smsInDisabled = allowMsmIn == 0;
				}
				if (!disableStatus.smsOutDisabled && allowMsmOut != -1) {
					disableStatus.smsOutDisabled = allowMsmOut == 0;
				}
			}
			cursor.close();
		}
		return disableStatus;
	}
    
    /**
     * Truncates the app-strategy, violation, process-strategy, push app info and tip, and URL
     * tables, then clears the package table. Each pair is truncated only when both of its DAOs are
     * available. Any exception stops the remaining steps and is logged, and every DAO obtained so
     * far is still closed in finally. The result is always false, and both callers in this class
     * ignore it.
     */
    private static boolean clearLocalDatabases(Context context) {
    	AppStraDAOImpl appStraDAO = null;
		AppStraInfoDAOImpl appStraInfoDAO = null;
		IViolationDAO violationDAO = null;
		IProcessStrategyDAO processDAO = null;
		IPushAppliInfoDAO pushAppliInfoDAO = null;
		IPushAppliInfoTipDAO pushAppliInfoTipDAO = null;
        UrlListDAOImpl urlListDAO = null;
        
        try {
			appStraDAO = DaoFactory.getAppStraDAOImpl(context);
			appStraInfoDAO = DaoFactory.getAppStraInfoDAOImpl(context);
			if (appStraDAO != null && appStraInfoDAO != null) {
				appStraDAO.truncate();
				appStraInfoDAO.truncate();
			}

			violationDAO = DaoFactory.getViolationDAOImpl(context);
			processDAO = DaoFactory.getProcessStrategyDAOImpl(context);
			if (violationDAO != null && processDAO != null) {
				violationDAO.truncate();
				processDAO.truncate();
			}

			pushAppliInfoDAO = DaoFactory.getPushAppliInfoDAOImpl(context);
			pushAppliInfoTipDAO = DaoFactory.getPushAppliInfoTipDAOImpl(context);
			if (pushAppliInfoDAO != null && pushAppliInfoTipDAO != null) {
				pushAppliInfoDAO.truncate();
				pushAppliInfoTipDAO.truncate();
			}

            urlListDAO = DaoFactory.getUrlListDAOImpl(context);
            if (urlListDAO != null) {
                urlListDAO.truncate();
            }

            // PackageDao is closed here rather than in finally, so its close runs only when
            // clearAll returns normally.
            PackageDao packageDao = PackageDao.getInstance(context);
            packageDao.clearAll();
            packageDao.close();
		} catch (Exception e) {
			NsLog.e("PushExeUtil", "exception:" + e);
		} finally {
			if (appStraDAO != null)
				appStraDAO.close();
			if (appStraInfoDAO != null)
				appStraInfoDAO.close();
			if (violationDAO != null)
				violationDAO.close();
			if (processDAO != null)
				processDAO.close();
			if (pushAppliInfoDAO != null)
				pushAppliInfoDAO.close();
			if (pushAppliInfoTipDAO != null)
				pushAppliInfoTipDAO.close();
            if (urlListDAO != null)
                urlListDAO.close();
        }
		return false;
	}
    
    /**
     * 重置设备
     * @param context
     * @param formatSD
     * @param nativeile 是否删除本地文件
     */
    public static final void resetDevice(Context context, boolean formatSD, boolean nativeile, boolean kill) {
        // 删除敏感词文件
        SandBoxUtil.deleteAuditKeyworks();
        //清除enterprise
        EntryStore.getInstance(context).clearEntries();
        //清除通知栏
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        
        // The same instance is wiped by clearAll() near the end of the reset.
        final SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        sharedPreferenceUtil.init(context);

        DeviceInfo.setRegisterDiviceComplete(false);
        DeviceInfo.setDdUserId(null);

        HpnsServerInfo.setHpnsStatus(0);
        HpnsServerInfo.setHpnsUploadedToken("");

        //新增后台清楚数据也不需要指引标识
        SpInfo.setDeviceAdminEnabled(false);
        SpInfo.setMamDisabled(false);
        SpInfo.setUserCancelDeviceAdmin(false);

        // userId and hostId are captured before the history deletions and the preference wipe.
        // They are written back after clearAll(), so they are set again once the reset finishes.
        String userId = UserSettings.getUserId();

        String hostId = ServerInfo.getHostId();

        //清除配置策略
        PolicyUtil.deleteAllPolicyHistory(context);
        // 删除应用(试用列表)
        NsLog.d("PushExeUtil", "deleteAllConfigInfo-----");

        try {
            // All provider deletions share one try block, so the first one that throws skips the
            // rest. The failure is only logged and the reset continues.
            context.getContentResolver().delete(ProviderUris.appConfigUri,
                    null, null);
            context.getContentResolver().delete(ProviderUris.appInfoUri, null,
                    null);
            context.getContentResolver().delete(ProviderUris.safeLauncherAppUri,
            		null, null);

            context.getContentResolver().delete(ProviderUris.requestFailUri,
            		null, null);
            context.getContentResolver().delete(ProviderUris.policyRuleUri,
            		null, null);
            context.getContentResolver().delete(ProviderUris.appStatusUri,
            		null, null);
            context.getContentResolver().delete(ProviderUris.wifiConfigUri,
            		null, null);
            context.getContentResolver().delete(ProviderUris.fenceUri,
            		null, null);
            context.getContentResolver().delete(ProviderUris.sensitiveWordUri,
            		null, null);
        } catch (Exception e) {
            NsLog.e("PushExeUtil", "delete all config info exception:" + e.toString());
        }

        // Local tables are truncated after the provider rows are gone, using the same routine as
        // clearViolationStatus.
        clearLocalDatabases(context);
        //删除表单
        UploadFormDao.getInstance().deleteAll();
        // 删除违规项
        new DeviceViolationProcessor(context);
        // 删除敏感词
        new SensitiveWordsProcessor(context);
        //删除数据库文件
        if (nativeile) {
            // Every entry under the app's data directory is deleted except the four names listed.
            // For example, shared_prefs and files would be removed while databases and lib stay.
            // If the listing fails, the exception is caught and logged like any deletion error.
            try {
                String path = "/data/data/" + context.getPackageName();
                File dir = new File(path);
                if (dir.exists() && dir.isDirectory()) {
                    for (File item : dir.listFiles()) {
					if (item.getName().equals("databases")
								|| item.getName().equals("nqhpns")
								|| item.getName().equals("lib")
								|| item.getName().equals("nsky.bks")) {
							continue;
						} else {
							FileCleaner.deletePath(item.getPath());
						}
					}
				}
			} catch (Exception e) {
				NsLog.e("PushExeUtil",
						"delete all db files exception:" + e.toString());
			}
        }
        // Runs after the file deletion and before userId and hostId are restored. Moving the
        // restore above this line would wipe those values again.
        sharedPreferenceUtil.clearAll();

        // 启动mam后使用的header保留
        UserSettings.setUserId(userId);
        ServerInfo.setHostId(hostId);

        //清除外部存储缓存
        File cacheDir = context.getExternalCacheDir();
        FileUtil.clearDirectory(cacheDir);
        //格式化存储卡
        if (formatSD) {
            try {
                StorageUtil.formatSdCard();
            } catch (Exception e) {
                NsLog.e("PushExeUtil", "formatSDCard exception:" + e.toString());
            }
        }

        // 关闭锁屏页面
        Intent lockCloseIntent = new Intent("com.nq.lockService.close");
        context.sendBroadcast(lockCloseIntent);
        // Empties the scheduled task list held in memory by EmmCore.
        EmmCore.getScheduleList().clear();

        EmmSdk.appContext.getContentResolver().delete(ProviderUris.appViolationConfigUri, null, null);
        // System.exit(0) ends the process at once, so this must stay the last step. Nothing placed
        // after it would run.
        if(kill){
            System.exit(0);//实现重置设备后杀死进程
        }
    }
    /**
     * 应用策略
     * @param context
     * @param policyId
     * @param policyType
     * @param b
     */
	public static final void applyPolicy(final Context context,
			String policyId, String policyType, boolean b) {

		// The callback is how PolicyUtil.applyPolicy hands back work that needs device admin,
		// broadcasts or the push handler. adminHelper is shared by those callbacks, and b is
		// passed through unchanged.
		final DeviceAdminHelper adminHelper = DeviceAdminHelper
				.getInstance(context);
		PolicyUtil.applyPolicy(context, policyId, b, policyType,
				new PolicyUtil.PolicyCallback() {

					@Override
					public void updateEncryptionState() {
						int enabled = 0;
						// Reads only the newest POLICY_ENCRYPTION row: _id descending, first row.
						// enabled stays 0 when there is no row or the JSON lacks
						// storageEncryption, which requests encryption off. For example,
						// storageEncryption "1" leads to requestEncryption(true).
						Cursor cursor = context.getContentResolver().query(
								ProviderUris.policyHistoryUri,
								new String[] { "DATA" },
								"TYPE = "
										+ PolicyTypeEnums.POLICY_ENCRYPTION.getCode(),
								null, "_id desc");
						String json;
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								json = cursor.getString(0);
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(json);
									String encryption = jsonObject
											.getString("storageEncryption");
									enabled = Integer.parseInt(encryption);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
							cursor.close();
						}
						// 应用加密策略
						adminHelper
								.requestEncryption(enabled == 1 ? true
										: false);
					}

					@Override
					public void reapplyVpnPolicy() {
						// VPN reapplication is delegated through a broadcast. This method does not
						// wait for any receiver.
						Intent intent = new Intent("vpn.connectivity");
						context.sendBroadcast(intent);
					}

					@Override
					public void reapplyPasswordPolicy() {
						DeviceConfig.Password password = PolicyUtil
								.getPasswordPolicy(context);
						adminHelper.setPasswordPolicy(password);
					}

					@Override
					public void reapplySyncPolicy(String json) {
						// The json argument is not used; a full sync is started instead.
						PolicySync.startSync(context);
					}

					@Override
					public void reapplySafePolicy(String json) {
						// The json is passed to revokeSafePolicy of the push handler.
						SamsungPushHandler samsungPushHandler = SamsungPushHandler.getInstance(context);
						samsungPushHandler.revokeSafePolicy(json);
					}

					@Override
					public void revokeKnoxPolicy(String json) {
						SamsungPushHandler samsungPushHandler = SamsungPushHandler.getInstance(context);
						samsungPushHandler.revokeKnoxPolicy(json);
					}

					@Override
					public void reapplyDeviceAdminPolicy(String json) {
						adminHelper.applyPassword(json);
					}

					@Override
					public void reapplyAppList(List<String> packageList) {
						adminHelper.restrictAppList(packageList);
					}

				});
	}
	
	
    /**
     * Returns false without changing anything when the service cannot be bound. Otherwise each of
     * the 13 keys is read from data and applied to the matching EDM_TYPES entry. It returns true
     * when the loop ends, and false at the first setPolicy call that throws, leaving later keys
     * unapplied.
     */
    public static final boolean applyDeviceRestriction(Context context, String data, boolean enable) {
    	boolean samsungAvailable = EmmCore.bindSamsungService();
    	if(samsungAvailable){
    		String key;
    		for (int i = 0; i < RESTRICTION_KEYS.length; i++) {
    			int disable = PolicyParser.getIntValue(data, RESTRICTION_KEYS[i]);

    			// When enabling, the stored POLICY_RESTRICTION rows are queried once per key. The
    			// check is whether any row matched by isSdCardAllowed blocks this key with 0.
    			boolean dis = enable;
    			if (dis) {
    				boolean res = false;
    				key = RESTRICTION_KEYS[i];
    				Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, 
    						new String[]{"DATA"}, 
    						"TYPE= ?", 
    						new String[]{PolicyTypeEnums.POLICY_RESTRICTION.getCode()+""}, null);
    				if(cursor != null){
    					String d;
    					while(cursor.moveToNext()){
    						d = cursor.getString(0);
    						if(PolicyParser.isSdCardAllowed(d)){
    							int iv = PolicyParser.getIntValue(d, key);
    							if(iv == 0){
    								res = true;//内置politicyDB中有一条限制该设备类型
    								break;
    							}
    						}
    					}
    					cursor.close();
    				}
    				NsLog.d("PushExeUtil","该设备类型是否禁用:"+res);
    				// Example: data has sam-s-allowWifi 1 and a stored row has it at 0, so res is
    				// true and the WIFI call is skipped. With no blocking row, setPolicy(WIFI
    				// code, true) runs.
    				if (res) {
						if (disable == 1) {
							NsLog.d("PushExeUtil","该设备类型被其他策略禁用，不允许启用");
							continue;
						}
					}
    			}

    			try {
    				// On the enable path, any value other than 1, including -1, passes false. When
    				// revoking, a value of 0 or -1 leads to setPolicy(code, true), and 1 makes no
    				// call for that key.
    				if(enable){
    					NsLog.d("PushExeUtil","禁用或启用");
    					EmmCore.getKnoxService().setPolicy(EDM_TYPES[i].getCode(), disable == 1);
    				}else{
    					if (disable == 0) {
    						NsLog.d("PushExeUtil","禁用变启用");
    						EmmCore.getKnoxService().setPolicy(EDM_TYPES[i].getCode(), true);
						}else if(disable == -1){
							NsLog.d("PushExeUtil","强制启用");
							EmmCore.getKnoxService().setPolicy(EDM_TYPES[i].getCode(), true);
						}
    				}
    				
    			} catch (Exception e) {
    				NsLog.e("PushExeUtil", "exception:"+e);
    				return false;
    			}
    		}
    		return true;
    	}
    	return false;
    }
	
	
	/**
	 * Drops the current connection and removes any saved network with the same SSID before adding
	 * a fresh configuration. The new settings therefore replace the old entry rather than
	 * duplicating it. Returns true only when addNetwork succeeds; any exception is logged and
	 * gives false.
	 */
	public static boolean addPersonalWifi(Context context,
			DeviceConfig.Wifi wifi, String policyId) {
        try{
    		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    		String SSID = wifi.SSID;
    		NsLog.d("PushExeUtil", "==addPersonalWifi==parsedSSID:" + wifi.SSID + "  cur SSID:" + DeviceUtil.getCurrentSsid(context));
    		wifiManager.disconnect();
    		WifiConfiguration conf = findWifiConfiguration(wifiManager, wifi.SSID);
    		if(conf != null){
    			wifiManager.removeNetwork(conf.networkId);
    		}        		

    		conf = new WifiConfiguration();
    		// The framework expects an ASCII SSID in double quotes, so Office is saved as
    		// "Office". findWifiConfiguration compares against the same quoted form.
    		conf.SSID = "\"" + SSID + "\"";
    		conf.hiddenSSID = wifi.hide == 1 ? true : false;
    		// auto 1 marks the network CURRENT and triggers the connect steps after addNetwork.
    		// Any other value only leaves it ENABLED.
    		conf.status =  wifi.auto == 1 ? WifiConfiguration.Status.CURRENT : WifiConfiguration.Status.ENABLED;            		
    		// A null type adds the network with no key settings. A type outside the four handled
    		// strings ("", WEP, WPA/WPA2, WPA) gets the same treatment.
    		if(wifi.type != null){
    			if (wifi.type.equals("")) {//无密码类型
    				conf.wepKeys[0] = "";
    				conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    				conf.wepTxKeyIndex = 0;
    			} else if (wifi.type.equals("WEP") || wifi.type.equals("WPA/WPA2")
    					|| wifi.type.equals("WPA")) {
    				
    				// WEP and both WPA types share this protocol and cipher set. The key
    				// management and key fields that follow differ by type.
    				conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
    				conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
    				conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
    	            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
    	            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);  
    	            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);  
    	            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);  
    	            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

    				if (wifi.type.equals("WEP")) {
    					conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    					conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
    					conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
    					if (!TextUtils.isEmpty(wifi.pass)) {
    						// A valid hex WEP key is stored bare; anything else is quoted as an
    						// ASCII key. For example, 0123456789 is kept as is, while secret
    						// becomes "secret". An empty password leaves wepKeys untouched.
    						if (isHexWepKey(wifi.pass)) {
    							conf.wepKeys[0] = wifi.pass;
    						} else {
    							conf.wepKeys[0] = "\"" + wifi.pass + "\"";
    						}

							/*
                                设置使用的秘钥索引，范围是从0 到3，默认是0。
                             */
    						conf.wepTxKeyIndex = 0;
    					}	
    				}else if(wifi.type.equals("WPA/WPA2") || wifi.type.equals("WPA")){
    					conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

    					if (!TextUtils.isEmpty(wifi.pass)) {
    						// The passphrase is quoted, as the framework expects for an ASCII
    						// pre-shared key. An empty password leaves preSharedKey unset.
    						conf.preSharedKey = "\""+ wifi.pass +"\"";
						}

					}            			            		
    			}
    		}	       
    		// addNetwork returns -1 on failure. In that case nothing is recorded and false is
    		// returned.
    		int netId = wifiManager.addNetwork(conf);
    		if(netId != -1){
    			NsLog.d("PushExeUtil", "成功增加本地wifi配置:"+netId);
    			if(wifi.auto == 1){
    				// On the model matched here, every saved network is disabled first, so the new
    				// one is preferred when enableNetwork runs below.
    				if("Le X820".equals(Build.MODEL)){//优先连接自己配置wifi
    					List<WifiConfiguration> cfgs = wifiManager.getConfiguredNetworks();
    					if(cfgs != null && cfgs.size() > 0){
    						for(WifiConfiguration cf:cfgs){
    							wifiManager.disableNetwork(cf.networkId);
    						}
    					}
    				}
    				//已经连接不先断开wifi
    				if(!SSID.equals(DeviceUtil.getCurrentSsid(context))){
    					wifiManager.disconnect();
    				}
    				// The second argument, true, asks the framework to disable other networks
    				// while it connects to netId.
    				wifiManager.enableNetwork(netId, true);
    				//针对mix3专向处理，增加断开当前连接wifi后，重新连接
    				if("MIX 3".equals(Build.MODEL) && !SSID.equals(DeviceUtil.getCurrentSsid(context))){					
    					wifiManager.disconnect();
    				}
    			}
    			//保存policyid和wifi的映射关系
    			PolicyUtil.addWifiHistory(context, policyId, netId, SSID,wifi.macAddress);
    			return true;
    		}else{
    			NsLog.d("PushExeUtil", "增加本地wifi配置时失败！");
    		}

        }catch(Exception e){
        	NsLog.e("PushExeUtil", "addPersonalWifi exception:"+e);
        }
        return false;
	}
	
	/**
	 * Accepts only 10, 26 or 58 characters, the hex lengths of WEP keys, where every character is
	 * 0-9, A-F or a-f. Example: ABCDEF0123 passes, ABCDEFG123 fails on G, and a 12-digit hex
	 * string fails on length.
	 */
	private static boolean isHexWepKey(String wepKey) {
		final int len = wepKey.length();
		if (len != 10 && len != 26 && len != 58) {
			return false;
		}

		for (int i = wepKey.length() - 1; i >= 0; --i) {
			char c = wepKey.charAt(i);
			if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Returns the first saved configuration whose SSID equals the quoted ssid. It returns null
	 * when there is no list, no match, or the lookup throws.
	 */
	public static WifiConfiguration findWifiConfiguration(WifiManager manager,
			String ssid) {
		try {
			List<WifiConfiguration> existingConfigs = manager.getConfiguredNetworks();
			if (existingConfigs == null) {
				return null;
			}
			for(WifiConfiguration conf:existingConfigs){
				if (conf.SSID.equals("\"" + ssid + "\"")) {
					return conf;
				}
			}			
		} catch (Exception e) {
			NsLog.e("PushExeUtil", "check wifi exists exception:"+e);
		}
		return null;
	}

	/**
	 * 增加应用到本地配置表中,并根据程序时候安装来确定是否需要安装或卸载
	 * 
	 * @param context
	 * @param apps
	 */
	public static final void syncAppInfos(Context context, AppInfo[] apps) {
		// A null or empty array does nothing. Each app is checked against its installed version,
		// container settings and the followed-package setting. Apps that need work are queued; the
		// rest are synced as installed right away. The queue then goes either to
		// startForceAppListUpdate or behind a Wi-Fi download tip.
		if ((apps != null) && (apps.length > 0)) {
			// Fetched up front but used only when a Wi-Fi tip must be shown.
			KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			final SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
			sharedPreferenceUtil.init(context);
			List<AppInfo> needInstallAppList = new ArrayList<AppInfo>();
			List<PushAppInfoModel> wifiInfo = new ArrayList<PushAppInfoModel>();
			int appCount = apps.length;
			// isFollow is true when any mem_follow_number is stored. It forces reinstall only for
			// the package stored as mem_pkg_name.
			boolean isFollow = !TextUtils.isEmpty(sharedPreferenceUtil.getString("mem_follow_number"));
			String memPkgName = sharedPreferenceUtil.getString("mem_pkg_name");
			boolean needWifiDownloadTip = false;
			for (int i = 0; i < appCount; i++) {
				AppInfo appInfo = apps[i];
				if (appInfo.packageName.equals("com.obvivex.emmshell")) {
					//初始化SupportUtil,设定EMM卸载标记
					SharedPreferencesHelper.init(context.getApplicationContext());
					SharedPreferencesHelper.getInstance().setBoolean("is_emm_del_by_server", false);
				}

				// The configuration is saved through both the given context and EmmSdk.appContext.
				AppConfigUtil.saveAppConfig(context, "" + appInfo.appId,appInfo.packageName, appInfo.appConfig);
				AppConfigUtil.saveAppConfig(EmmSdk.appContext, "" + appInfo.appId,appInfo.packageName, appInfo.appConfig);
				if ("com.nq.safelauncher".equals(appInfo.packageName)) {
					AppConfigUtil.updateSafeLauncherBg(context);
				}
				// The code below treats -1 as not installed and any value above 0 as installed on
				// the device.
				int versionCode = AppUtil.getInstalledAppVersionCode(
						context, appInfo.packageName);

				int inKnox = appInfo.inKnox;
				int needKnoxInstall = 0;
				// An app already in the Knox container but wanted outside (inKnox 0) is
				// uninstalled from the container. An app wanted inside (inKnox 1) but installed on
				// the device is uninstalled from the device. needKnoxInstall is set only when
				// inKnox is 1 and the app was not in the container at the check.
				if (DeviceUtil.isKnoxSupported()) {
					boolean isAppAlreadyInstalledInKnox = KnoxUtil
							.isAppInKnox(appInfo.packageName);
					if (isAppAlreadyInstalledInKnox) {
						if (inKnox == 0) {//需要安装到Knox外,如果Knox内已经安装,需要卸载
							NsLog.d("PushExeUtil",
									"application already installed in knox,now uninstall from knox and install outside knox,result:"
											+ KnoxUtil.getInstance(context)
													.uninstallPackage(appInfo.packageName));
						}
					}

					if (inKnox == 1) {//需要安装到Knox内
						if (versionCode > 0) {// 是否本地安装，卸载
							try {
								NsLog.d("PushExeUtil",
										"application already installed in device,now uninstall it and install in knox,result:"
												+ EmmCore
														.getKnoxService().uninstallApp(
																appInfo.packageName));
							} catch (Exception e) {
								NsLog.d("PushExeUtil",
										"exception while uninstall apps" + e);
							}
						}
					}

					boolean isKnoxInstalled = false;
					isKnoxInstalled = isAppAlreadyInstalledInKnox;

					NsLog.d("PushExeUtil", appInfo.packageName
							+ "程序在Knox中状态:" + isKnoxInstalled);
					// ---------------KNOX
					if (inKnox == 1 && !isKnoxInstalled) {
						needKnoxInstall = 1;
					}
				}
				// uemContainer流程 流程于knox流程相似
				int inUemContainer = appInfo.inUemContainer;
				int domainType = appInfo.domainType;
				SharedPreferenceUtil userAppSharedPreferenceUtil = SharedPreferenceUtil
						.getInstance();
				// These two keys are overwritten on every iteration, so after the loop they hold
				// the last app's values.
				userAppSharedPreferenceUtil.putInt("inUemContainer", inUemContainer);
				userAppSharedPreferenceUtil.putInt("domainType", domainType);
				boolean isUemInstalled = false;
				// isUemInstalled is never set true, so this log runs for every app.
				if(!isUemInstalled){
					NsLog.d("PushExeUtil", appInfo.packageName
							+ "程序在UEM容器是否安装:" + isUemInstalled);
				}

				// A sandbox app that must go into the container is uninstalled first. Failures are
				// only logged.
				if (SandBoxUtil.isSandboxApp(appInfo.packageName)
						&& inUemContainer == 1) {
					try {
						AppUtil.uninstallApp(context, appInfo.appId+"",
								appInfo.packageName);
						NsLog.d("PushExeUtil", "application is wrapping");
					} catch (Exception e) {
						NsLog.d("PushExeUtil",
								"exception while uninstall apps" + e);
					}
				}
				int needUemInstall = 0;
				if (inUemContainer == 1) {
					needUemInstall = 1;
				}
				// --------------UEMCONTAINER------------------------

				PackageDao dao = PackageDao.getInstance(context);
				// The package row is inserted once, and later syncs leave an existing row as it
				// is.
				if(dao.getPackageId(appInfo.packageName) == -1){
					dao.insertPackage(appInfo.packageName, appInfo.appClass, appInfo.domainType);
				}
				dao.close();

				// An installed version older than the server's raises two flags: the new-message
				// flag for the user stored under user_name_key, and has_updatable_app. Example:
				// installed 5 against server 6.
				if ((versionCode != -1) && (versionCode < appInfo.versionCode)) {
					String flagKey = sharedPreferenceUtil.getString("user_name_key")+ "_has_new_message";
					sharedPreferenceUtil.putBoolean(flagKey, true);
					sharedPreferenceUtil.putBoolean("has_updatable_app", true);
				}

				// The app counts as already installed only when every condition holds: installed
				// at exactly the server version, not the followed package, no container install
				// needed, and not an input method. Example: installed 6 against server 6 for a
				// plain app goes to the else branch. Installed 5 against 6, or not installed (-1),
				// is queued.
				if (!((versionCode != -1) && (versionCode == appInfo.versionCode)
						&& (!(isFollow && appInfo.packageName.equals(memPkgName)))
						&& (needKnoxInstall == 0) && (needUemInstall == 0) && !InputMethodHelper.isInputMethod(context, appInfo.packageName))) {
					needInstallAppList.add(appInfo);
					// Once the first queued app with wifiDownload 1 is seen, that app and every
					// queued app after it go into wifiInfo, whatever their own flag. With queued
					// apps A (0), B (1) and C (0), wifiInfo holds B and C.
					if ((appInfo.wifiDownload == 1) && !needWifiDownloadTip) {
						needWifiDownloadTip = true;
					}
					if (needWifiDownloadTip) {
						wifiInfo.add( new PushAppInfoModel(appInfo));
					}

					saveEnterpriseAppInfo(context, appInfo);
					continue;
				} else {
					NsLog.d("PushExeUtil", "该程序已安装，直接同步状态");
					// For an app already at the right version, the install result is recorded and
					// status 7 is reported. Then the config update and app-added broadcasts are
					// sent.
					AppUtil.dealAppInstallSuccess(context, appInfo.appId+"",
							appInfo.packageName, false);
					AppUtil.reportAppStatus(context, "" + appInfo.appId,
							7);

					saveEnterpriseAppInfo(context, appInfo);
					NsLog.d("PushExeUtil", "发送广播：应用配置更新及应用安装");
					
					context.sendBroadcast(new Intent("com.nq.enterprise.sdk.appconfigupdate." + appInfo.packageName));
					SandBoxUtil.initSandboxAppsConfig(context.getApplicationContext(), appInfo.packageName);
					final Intent mamSDKIntent = new Intent("com.nq.mdm.broadcast.appadded");
					mamSDKIntent.putExtra("pkg_name", appInfo.packageName);
					context.sendBroadcast(mamSDKIntent);
				}
			}

			// The tip is dropped when Wi-Fi is already active, so the queued apps go straight to
			// startForceAppListUpdate.
			if (needWifiDownloadTip) {
				needWifiDownloadTip = AppUtil.isWifiActive(context) ? false
						: true;
			}

			NsLog.d("PushExeUtil", "needWifiDownloadTip2 = "
					+ needWifiDownloadTip);
			if (needWifiDownloadTip) {
				// With the keyguard shown, the tip list is saved to the tip table; otherwise the
				// tip activity starts at once with type 2 and the list. On either path this method
				// does not call startForceAppListUpdate, so the queued apps are not passed on
				// here.
				boolean isLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
				if (isLocked) {
					NsLog.d("PushExeUtil", "keyguard on 屏幕关闭");
					// 锁屏的时候
					IPushAppliInfoTipDAO pushAppliInfoDAO = DaoFactory.getPushAppliInfoTipDAOImpl(context);
					if (pushAppliInfoDAO != null) {
						for (PushAppInfoModel item : wifiInfo) {
							NsLog.d("PushExeUtil", "needWifiDownloadTip info = " + item);
							pushAppliInfoDAO.addAppInfo(item);
						}
						pushAppliInfoDAO.close();
					}

				} else {
					NsLog.d("PushExeUtil", "keyguard off 屏幕打开");
					// 解锁的时候
					Intent intent = new Intent(context, AlertPushWifiTipActivity.class);
					// Needed because context may not be an activity, and starting an activity from
					// such a context requires a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("type",
							2);
					// The cast holds because wifiInfo was created as an ArrayList.
					intent.putParcelableArrayListExtra(
							"push_list",
							(ArrayList<PushAppInfoModel>) wifiInfo);

					context.startActivity(intent);
				}
			} else {
				// Copied into an array because startForceAppListUpdate takes AppInfo[]. An empty
				// array is passed when nothing was queued.
				AppInfo[] appsNeedToInstall = new AppInfo[needInstallAppList.size()];
				for (int i = 0; i < needInstallAppList.size(); i++) {
					appsNeedToInstall[i] = needInstallAppList.get(i);
				}
				AppUtil.startForceAppListUpdate(context, appsNeedToInstall);
			}
		}
	}

	/**
	 * Empty package names are ignored. Every enterprise app is attached to a single strategy row
	 * of type 3 and number -1, which is created on first use and reused afterwards.
	 */
	public static final void saveEnterpriseAppInfo(Context context, AppInfo appInfo) {
		if (TextUtils.isEmpty(appInfo.packageName)) {
			return;
		}
		AppStraDAOImpl appStraDAO = null;
		AppStraInfoDAOImpl appStraInfoDAO = null;
		try {
			appStraDAO = DaoFactory.getAppStraDAOImpl(context);
			appStraInfoDAO = DaoFactory.getAppStraInfoDAOImpl(context);
			if (appStraDAO != null && appStraInfoDAO != null) {
				AppStraModel appStraModel = new AppStraModel();
				appStraModel.setStra_type(3);
				NsLog.d("PushExeUtil", "addEnterpriseAppInfo setStra_no");
				appStraModel.setStra_no(-1);
				AppStraModel dbModel = appStraDAO.findOnlyByStraNo(
						appStraModel.getStra_no(), appStraModel.getStra_type());
				// An id above 0 marks the stored row as usable. Otherwise a new row is inserted,
				// and its returned id is kept for linking the app row.
				if (dbModel != null && dbModel.getId() > 0) {
					appStraModel = dbModel;
				} else {
					appStraModel.setId(appStraDAO.insert(appStraModel));
				}
				AppStraInfoModel appStraInfoModel = new AppStraInfoModel(
						appStraModel, appInfo);

				AppStraInfoModel appStraInfoDbModel = appStraInfoDAO
						.findByAppId(appStraInfoModel.getApp_id(),
								appStraInfoModel.getStra_id());
				// When a row for this app and strategy already exists, its id is passed to
				// addAppStraInfo instead of a new one.
				if (appStraInfoDbModel != null) {
					appStraInfoModel.setId(appStraInfoDbModel.getId());
				}

				appStraInfoDAO.addAppStraInfo(appStraInfoModel);
			}
		} catch (Exception e) {
			// Errors are only logged, and the finally block closes both DAOs either way.
			NsLog.e("PushExeUtil", "exception:" + e);
		} finally {
			if (appStraDAO != null)
				appStraDAO.close();
			if (appStraInfoDAO != null)
				appStraInfoDAO.close();
		}
	}


	/**
	 * 解析安全策略并设置禁用flag
	 */
    public static DisableStatus parseSafeFlags(String data,
			DisableStatus disableStatus) {
		// Each isAllow* field can only change from true to false. A value of 0 clears it, and any
		// other value, including -1, leaves it. Example: allowClipboard 1, then 0, then 1 across
		// rows ends false. Empty data returns null instead of the object passed in.
		if (!TextUtils.isEmpty(data)) {
			int allowDeviceSetting = PolicyParser.getIntValue(data, "allowSettings");
			int allowBuiltInBrowser = PolicyParser.getIntValue(data, "allowBuiltInBrowser");
			int allowUpgrade = PolicyParser.getIntValue(data, "allowUpgrade");
			// allowSystemUpdate also feeds the numeric systemUpdateFlag in getRestrictionPolicy.
			// Here it only drives isAllowSystemUpdate.
			int allowSystemUpdate=PolicyParser.getIntValue(data, "allowSystemUpdate");
			int allowScreenCapture = PolicyParser.getIntValue(data, "allowScreenShot");
			int allowClipboard = PolicyParser.getIntValue(data, "allowClipboard");
			int allowCopyPaste = PolicyParser.getIntValue(data, "allowSlot2");
			int allowExternalCopy = PolicyParser.getIntValue(data, "allowSlot2Data");
			int allowInstallUnknowSource = PolicyParser.getIntValue(data, "allowInstallUnknowSource");
			int allowWalk = PolicyParser.getIntValue(data, "allowWlanLoc");
			int allowFactoryReset = PolicyParser.getIntValue(data, "allowFactoryReset");
			// The date-time key here is allowSetDateTime. getRestrictionPolicy reads
			// allowModifyDateAndTime for its own date-time flag, and each key drives its own
			// field.
			int allowEditTime = PolicyParser.getIntValue(data, "allowSetDateTime");

			if (disableStatus.isAllowScreenCapture) {
				disableStatus.isAllowScreenCapture = allowScreenCapture == 0 ? false : true;
			}
			if (disableStatus.isAllowBrowser) {
				disableStatus.isAllowBrowser = allowBuiltInBrowser == 0 ? false : true;
			}
			if (disableStatus.isAllowSettings) {
				disableStatus.isAllowSettings = allowDeviceSetting == 0 ? false : true;
			}
			if (disableStatus.isAllowUpgrade) {
				disableStatus.isAllowUpgrade = allowUpgrade == 0 ? false : true;
			}
			if (disableStatus.isAllowSystemUpdate) {
				disableStatus.isAllowSystemUpdate = allowSystemUpdate == 0 ? false : true;
			}
			if (disableStatus.isAllowClipboard) {
				disableStatus.isAllowClipboard = allowClipboard == 0 ? false : true;
			}
			if ((allowCopyPaste != -1) && disableStatus.isAllowSlot2) {
				disableStatus.isAllowSlot2 = allowCopyPaste == 0 ? false : true;
			}
			if (disableStatus.isAllowSlot2Data) {
				disableStatus.isAllowSlot2Data = allowExternalCopy == 0 ? false : true;
			}
			if(disableStatus.isAllowUnknownSourceAppInstall){
				disableStatus.isAllowUnknownSourceAppInstall = allowInstallUnknowSource == 0 ? false : true;
			}
			if (disableStatus.isAllowNetworkLocation) {
				disableStatus.isAllowNetworkLocation = allowWalk == 0 ? false : true;
			}
			if(disableStatus.isAllowRestoreFactory){
				disableStatus.isAllowRestoreFactory = allowFactoryReset == 0 ? false : true;
			}
			if(disableStatus.isAllowTimeAndDate){
				disableStatus.isAllowTimeAndDate = allowEditTime == 0 ? false : true;
			}
			return disableStatus;
		}
		return null;
	}

}
