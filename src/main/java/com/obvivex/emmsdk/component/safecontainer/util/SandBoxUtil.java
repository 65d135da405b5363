/*
 * Utility methods that connect the SDK's app management to sandboxed apps. They check an installed
 * package's signature status and may show an uninstall prompt, classify and dispatch fences, and
 * route policy codes by their dot-prefixed names. They also detect sandbox apps by a meta-data
 * key, send those apps their config JSON, and remove the container package. All state is static,
 * and the only mutable piece is LAST_PUSH_VERSIONS, which popAppInstallActivity fills. Several
 * methods catch exceptions, log them and return a fallback value instead of throwing.
 */
package com.obvivex.emmsdk.component.safecontainer.util;

import com.obvivex.emmsdk.core.SdkConfig;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.safecontainer.model.SafeWrapConfig;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SandBoxUtil {
	public final static String SAND_BOX_PASS = "YOUR_SANDBOX_PASSWORD";
	/**
	 * Maps a package name to the version code last passed to popAppInstallActivity when it showed
	 * the uninstall prompt. The map is static and shared by all callers, and nothing in this class
	 * clears it.
	 */
	public static HashMap<String, Integer> LAST_PUSH_VERSIONS = new HashMap<String, Integer>();
	private static final String TAG = "SandBoxUtil";
	private final static String AUDIT_EXPORT_BASE_PATH = Env.DEFAULT_PATH
			+ "audit_export/";
	private final static String AUDIT_ZIP_BASE_PATH = Env.DEFAULT_PATH
			+ "audit_zip/";
	public final static String KEY_WORDS = ".keywords";
	public final static String KEY_APP_ENABLE_DISABLE = ".appenabledisable";
	public final static String KEY_AUDIT_CONTENT_ENABLE_DISABLE = ".auditContentEnableDisable";
	public static final String KEY_NEARBY = ".nearby";
	public static final String KEY_NEARBYTROOPS = ".nearbygroup";
	public static final String KEY_BOTTLE = ".bottle";
	public static final String KEY_SHAKE = ".shake";
	/**
	 * 时间围栏
	 */
	private static final int TIME_FENCE = 1;
	/**
	 * 地理围栏
	 */
	private static final int GEO_FENCE = 2;
	private static final int ERROR = -1;
	private static final String MOBILE_DATA_ONLY_SPECI = ".mobiledataonly";
	private static final String NETWORK_WIFI_ONY = ".wifionly";
	private static final String NETWORK_WIFI_ONLY_SPECI = ".wifispec";
	private static final String NETWORK_DISABLE = ".networkdisable";
	private static final String NETWORK_NO_CONTROL = ".networknocontrol";

	private static final String FILE = ".file";
	private static final String CAPTURE = ".screenshot";
	private static final String CUT = ".cut";
	private static final String CAMERA = ".camera";
	private static final String MICRO_PHONE = ".microphone";
	private static final String CALL = ".call";
	private static final String BLUETOOTH = ".bluetooth";
	private static final String MEDIA_STORE = ".mediastore";
	private static final String WHITE_LIST = ".list";
	private static final String UNIT_KM = "km";
	private static final String UNIT_MILE = "mile";
	public static final String KEY_SHOULD_POP_UNINSTALL = "should_uninstall";

	/**
	 * Returns 100 without running the signature check in three cases: the package is not installed
	 * (version code 0 or less), it is this app's own package, or any step throws. Otherwise the
	 * status comes from AppConfigUtil, using the APK path that the app manager reports for this
	 * project, package and version.
	 */
	public static int getApkStatusBySignInfo(Context context, String projectId,
			String packageName, int version) {
		try {
			int versionCode = AppUtil.getInstalledAppVersionCode(context,
					packageName);
			if (versionCode <= 0) {// 应用没有安装
				return 100;
			}
			if (context.getPackageName().equals(packageName)) {// 自身
				return 100;
			}
			String path = EmmSDK.getAppManager().getApkPath(projectId,
					packageName, version);
			int result = AppConfigUtil.getApkStatusBySignInfo(context, path, packageName);
			return result;
		} catch (Exception e) {
			Log.d(TAG, "getApkStatusBySignInfo exception:" + e);
		}
		return 100;
	}

	/**
	 * Shows the uninstall prompt only when the signature status is 101; any other status,
	 * including the 100 fallback, does nothing. Before prompting, it records the version in
	 * LAST_PUSH_VERSIONS and sets KEY_SHOULD_POP_UNINSTALL in the bundle.
	 */
	public static void popAppInstallActivity(Context context, String projectId,
			String packageName, int versionCode) {
		int result = getApkStatusBySignInfo(context, projectId, packageName,
				versionCode);
		NsLog.d(TAG, "install application,pop install activity,appId:"
				+ projectId + "  status:" + result);
		if (result == 101) {
			LAST_PUSH_VERSIONS.put(packageName, versionCode);
			Bundle bundle = new Bundle();
			bundle.putBoolean(KEY_SHOULD_POP_UNINSTALL, true);
			AppUtil.popAppUnInstallActivity(context, projectId, packageName,
					bundle);
		}
	}

	public static boolean setSyncDatetime(long dateTime) {
		return true;
	}

	/**
	 * 获取天列表
	 */
	public static List<Integer> getDayList(String worksDays) {
		// Splits on commas without trimming, so "1,3" gives two entries, each mapped through
		// DateUtil2.toCalendarDay. Input such as "1, 3" or an empty string makes Integer.valueOf
		// throw NumberFormatException to the caller, and a null string throws
		// NullPointerException.
		String[] arrays = worksDays.split(",");
		List<Integer> days = new ArrayList<Integer>();
		for (String day : arrays) {
			days.add(DateUtil2.toCalendarDay(Integer.valueOf(day)));
		}
		return days;
	}

	/**
	 * 获取围栏类型
	 */
	public static int getFenceType(FenceInfoModel fence) {
		// A fence with both parts set counts as a time fence because timeFence is tested first. A
		// null fence, or one with neither part set, yields ERROR (-1).
		if (fence != null) {
			if (null != fence.timeFence) {
				return TIME_FENCE;
			} else if (null != fence.geoFence) {
				return GEO_FENCE;
			}
		}
		return ERROR;
	}

	public static void deleteAuditKeyworks() {
	}

	public static boolean setFenceDetectInterval(int minute) {
		return true;
	}

	public static boolean addTimeFence(FenceInfoModel timeFence) {
		return false;
	}

	static boolean addGeoFence(FenceInfoModel geoFence) {
		return true;
	}

	public static boolean addFence(Context context,
			FenceInfoModel fence) {
		boolean result = false;
		// An ERROR type matches neither branch, so result stays false.
		int type = getFenceType(fence);
		if (type == TIME_FENCE) {
			result = SandBoxUtil.addTimeFence(fence);
		} else if (type == GEO_FENCE) {
			result = SandBoxUtil.addGeoFence(fence);
		}
		return result;
	}

	/**
	 * 删除策略
	 */
	public static boolean deletePolicy(String assetCode) {
		return true;
	}

	/**
	 * [根据包名删除指定策略]
	 * 
	 */
	public static boolean deletePolicyByPkgName(String packageName) {
		boolean result = false;
		return result;
	}

	public static void clearAppData(String packageName) {
	}

	public static void clearAllAppData() {}

	/***
	 * [设置应用策略]
	 * 
	 * 
	 */
	public static void setSandboxPolicy(int integer, String packageName,
			String assertCode, SafeWrapConfig policyModel) {
		// Negative values are logged and dropped before any code matching, so setAppEnable with a
		// negative value never reaches the branches below.
		if (integer < 0) {
			NsLog.i("SandBoxUtil", "[setSandboxPolicy] ignore policyFile:"
					+ assertCode + ",packageName:" + packageName + ",value:"
					+ integer);
			return;
		}
		try {
			NsLog.d("SandBoxUtil", "[setSandboxPolicy] value:" + integer
					+ ",pkg:" + packageName + ",policyFile:" + assertCode);

			// Codes are compared with equals against the dot-prefixed constants. A null code
			// matches none of them and ends in the unsupported branch.
			if (FILE.equals(assertCode) || CUT.equals(assertCode)
					|| CAPTURE.equals(assertCode) || CAMERA.equals(assertCode)
					|| MICRO_PHONE.equals(assertCode) || CALL.equals(assertCode)
					|| BLUETOOTH.equals(assertCode) || MEDIA_STORE.equals(assertCode)
					|| WHITE_LIST.equals(assertCode) || NETWORK_WIFI_ONY.equals(assertCode)
					|| NETWORK_WIFI_ONLY_SPECI.equals(assertCode)
					|| MOBILE_DATA_ONLY_SPECI.equals(assertCode)
					|| NETWORK_DISABLE.equals(assertCode)) {
				// known policy, nothing to apply here
			} else if (NETWORK_NO_CONTROL.equals(assertCode)) {
				// Only the no-control network code has a side effect in this method.
				deleteNetworkPolicy(packageName);
				NsLog.i("SandBoxUtil", "[setSandboxPolicy] 不开启网络控制:" + packageName);
			} else if (KEY_WORDS.equals(assertCode) || KEY_NEARBY.equals(assertCode)
					|| KEY_NEARBYTROOPS.equals(assertCode) || KEY_BOTTLE.equals(assertCode)
					|| KEY_SHAKE.equals(assertCode) || KEY_APP_ENABLE_DISABLE.equals(assertCode)
					|| KEY_AUDIT_CONTENT_ENABLE_DISABLE.equals(assertCode)) {
				// known policy, nothing to apply here
			} else {
				NsLog.i("SandBoxUtil", "[setSandboxPolicy] 不支持的Policy:"
						+ assertCode);
			}
		} catch (Exception e) {
			NsLog.d("SandBoxUtil", "设置沙箱应用策略出错了,错误信息:" + e.toString());
		}
	}

	/**
	 * [该机制沙箱不支持]
	 * 
	 */
	private static void deleteNetworkPolicy(String packageName) {

	}

	public static void setAuditEnable(String pkgName, boolean enable) {
		// Maps true to 1 and false to 0, so the value is never negative and always passes the
		// guard in setSandboxPolicy.
		setSandboxPolicy(enable ? 1 : 0, pkgName, KEY_AUDIT_CONTENT_ENABLE_DISABLE, null);
	}

	/**
	 * [该机制沙箱不支持]
	 * 
	 */
	public static void setAppEnable(String pkgName, int integer) {
		setSandboxPolicy(integer, pkgName, KEY_APP_ENABLE_DISABLE, null);
	}

	/**
	 * Returns 1 when AppUtil.openApp returns normally. Returns 0 when that call or the field read
	 * throws, including a NullPointerException for a null appInfo.
	 */
	public static int openSandboxApp(Context context, AppInfo appInfo) {
		try {
			AppUtil.openApp(context, appInfo.packageName);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

   /**
    * Reports whether the package declares a permission named exactly
    * com.nq.enterprise.sdk.permission. An unknown package is logged and gives false, and so does a
    * package that declares no permissions.
    */
   static boolean isSdk(Context context,String packageName){
       PackageManager  manager=context.getPackageManager();
       PackageInfo info=null;
       boolean result=false;
       try {
          info= manager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
          PermissionInfo[] permissions=info.permissions;
          if(permissions!=null){
              for (PermissionInfo permissionInfo : permissions) {
                    if("com.nq.enterprise.sdk.permission".equals(permissionInfo.name)){
                        result=true;
                        break;
                    }
              }
          }
      } catch (PackageManager.NameNotFoundException e) {
          NsLog.e("SandBoxUtil", "exception:"+e);
      }

       return result;
   }

	/**
	 * A package counts as a sandbox app when its manifest meta-data holds a string under cs_app;
	 * any string value, even an empty one, is enough. A non-string value makes getString return
	 * null, and an unknown package throws NameNotFoundException, which is caught; both cases give
	 * false.
	 */
	public static boolean isSandboxApp(String packageName) {
		try {
			int mode = SdkConfig.DEFAULT_MODE;
			PackageManager manager = EmmSdk.appContext.getPackageManager();
			ApplicationInfo appInfo = manager.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			if (appInfo != null) {
				Bundle bundle = appInfo.metaData;
				if (bundle != null) {
					String result = bundle.getString("cs_app");
					if (result != null) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			NsLog.d(TAG, "isSandboxApp exception:" + e);
		}
		return false;
	}

	public static void initSandboxAppsConfig(Context context, String packageName) {
		try {
			// Non-sandbox packages, and those whose config JSON is null or empty, return before
			// any broadcast is built.
			boolean isSandBox = isSandboxApp(packageName);
			NsLog.d(TAG, "==initSandboxAppsConfig==" + isSandBox);
			if (!isSandBox) {
				return;
			}

			String configJson = AppConfigUtil.getAppConfigJson(context, packageName);
			if (TextUtils.isEmpty(configJson)) {
				NsLog.d(TAG, "[initSandboxAppsConfig] config is null");
				return;
			}
			NsLog.d(TAG, "com.nq.sandbox.config:" + configJson);
			Intent intent = new Intent("com.nq.sandbox.config");
			intent.setPackage(packageName);
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.putExtra("KEY_SANDBOX_CONFIG", configJson);
			// The intent goes through LocalBroadcastManager, so it reaches only receivers
			// registered with LocalBroadcastManager in this process whose filter matches
			// com.nq.sandbox.config.
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} catch (Exception e) {
			NsLog.d(TAG, "processSafeContainerConfig exception:" + e);
		}
	}

	public static void uninstallSafeContainer(Context context) {
		// Does nothing when the container package is not installed.
		if (AppUtil.getInstalledAppVersionCode(context, "com.nq.sdkcontainer") <= 0) {
			return;
		}
		AppConfigModel model = AppConfigUtil.getAppConfigModel(context, "com.nq.sdkcontainer");
		// Uninstalls by app id when a config model exists and its id parses to a positive number;
		// otherwise it shows the uninstall prompt with project id "0". An id that is not numeric
		// makes Integer.valueOf throw NumberFormatException out of this method.
		if (model != null && Integer.valueOf(model.getAppId()) > 0) {
			AppUtil.uninstallApp(context, model.getAppId(), "com.nq.sdkcontainer");
		} else {
			AppUtil.popAppUnInstallActivity(context, "0", "com.nq.sdkcontainer", null);
		}
	}
	
}
