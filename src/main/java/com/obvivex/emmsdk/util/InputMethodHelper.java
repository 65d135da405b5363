/*
 * Gathers input method package names from InputMethodManager and Settings.Secure and checks them
 * with AppConfigUtil.isVendorSignedPackage. getInstalledInputMethods builds a deduplicated
 * installed list, and filterAllowedInputMethods keeps its vendor-signed entries;
 * isDisallowedInputMethod combines both. hasEnabledInputMethod and getDefaultInputMethod parse the
 * enabled and default settings strings instead. showInputMethodSettings sends the user home and
 * then opens the input method settings screen 500 ms later.
 */
package com.obvivex.emmsdk.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public class InputMethodHelper {
	private static final String TAG = "dgeo";
	
	/**
	 * 获取当前已安装的输入法列表
	 */
	public static List<String> getInstalledInputMethods(Context context){
	    List<String> packageNames = new ArrayList<String>();
	    // historyString is only logged; the returned list depends solely on InputMethodManager.
	    String historyString = Settings.Secure.getString(context.getContentResolver(), "input_methods_subtype_history");
	    NsLog.i(TAG, "getInstalledInputMethod historyString = "+historyString);
	    
	    InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
	    List<InputMethodInfo> installedInputMethods = imm.getInputMethodList();
	    for (InputMethodInfo info:installedInputMethods) {
	        String packageName = info.getPackageName();
	        // A package can provide several input methods, so the contains check keeps one entry
	        // per package, in getInputMethodList order.
	        if (!packageNames.contains(packageName)) {
	            packageNames.add(packageName);
            }
        }
	    
	    //移除GoogleQuickSearchBox和默认拉丁输入法
	    packageNames.remove("com.google.android.googlequicksearchbox");
	    // These two packages are dropped even when installed. As a result, isInputMethod and
	    // isDisallowedInputMethod both return false for them.
	    packageNames.remove("com.android.inputmethod.latin");
	    
	    NsLog.i(TAG, "getInstalledInputMethod packageNames = "+packageNames);
	    return packageNames;
	}
	
	// 是否至少有一个可信输入法被启用
    public static boolean hasEnabledInputMethod(Context context) {
        String enabledInputMethodsString = Settings.Secure.getString(context.getContentResolver(), "enabled_input_methods");
        List<String> packageNames = new ArrayList<String>();

        // The setting lists entries separated by ':' with the package before '/'. For example,
        // "a.b/.Ime:c.d/.Other" yields [a.b, c.d]. A null or empty setting leaves the list empty,
        // so the method returns false.
        if (!TextUtils.isEmpty(enabledInputMethodsString)) {
            String[] results = enabledInputMethodsString.split(":");

            if (results != null) {
                for (int i = 0; i < results.length; i++) {
                    String packageName = results[i].split("/")[0];
                    if (!TextUtils.isEmpty(packageName)) {
                        packageNames.add(packageName);
                    }
                }
            }
        }

        NsLog.i(TAG, "enabled_input_methods = " + packageNames);

        for (String packageName : packageNames) {
            // Returns true on the first vendor-signed package; the order of the setting decides
            // which one is checked first.
            if (AppConfigUtil.isVendorSignedPackage(context, packageName)) {
                return true;
            }
        }

        return false;
    }
	
	public static void showInputMethodSettings(final Context context) {
	    Intent i = new Intent(Intent.ACTION_MAIN);
	    // Home is launched at once, and the settings intent follows 500 ms later on the main
	    // thread. FLAG_ACTIVITY_NEW_TASK is set on both because context need not be an Activity.
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    i.addCategory(Intent.CATEGORY_HOME);
	    context.startActivity(i);

		AppThreadPool.postDelayedToMainThread(new Runnable() {
			
	        
			@Override
			public void run() {
				// Any launch failure, such as no activity handling the settings action, is logged
				// instead of thrown.
				try {
				    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				} catch (Exception e) {
	                NsLog.e(TAG, "showInputMethodSettingsPage Exception = " + e);
				}
			}
		}, 500);
	}
	
	/**
     * 获取允许使用的输入法列表
     */
    public static List<String> filterAllowedInputMethods(Context context, List<String> packageNames) {
        List<String> allowedInputMethods = new ArrayList<String>();

        // One exception ends the loop, and the packages accepted up to that point are still
        // returned.
        try {
            for (String packageName : packageNames) {
                if (AppConfigUtil.isVendorSignedPackage(context, packageName)) {
                	allowedInputMethods.add(packageName);
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "getObviVexBrowser apps exception:" + Log.getStackTraceString(e));
        }
        NsLog.i(TAG, "getNSkyInputMethod packageNames = " + allowedInputMethods);
        return allowedInputMethods;
    }
	
	public static String getDefaultInputMethod(Context context) {
        String defaultInputMethodResult =
                Settings.Secure.getString(context.getContentResolver(), "default_input_method");
        // Returns null when the setting is unset. Otherwise it returns the part before '/': for
        // example, "a.b/.Ime" gives "a.b", and a value without '/' is returned whole.
        if (defaultInputMethodResult == null) {
            return null;
        }
        String[] results = defaultInputMethodResult.split("/");
        String defaultInputMethod = results[0];
        NsLog.i(TAG, "default_input_method = " + defaultInputMethod);
        
        return defaultInputMethod;
    }
	
	/**
	 * 检查是否有非法的输入法（未被允许的输入法被启用了）
	 */
	public static boolean isDisallowedInputMethod(Context context, String packageName) {
	    List<String> installedInputMethods = getInstalledInputMethods(context);
        List<String> allowedInputMethods = filterAllowedInputMethods(context, installedInputMethods);
        // Each call queries the system again. A package that is not an installed input method, or
        // is one of the two removed packages, yields false.
        return installedInputMethods.contains(packageName) && !allowedInputMethods.contains(packageName);
	}

    /** Whether packageName provides one of the installed input methods. */
    public static boolean isInputMethod(Context context, String packageName) {
        return getInstalledInputMethods(context).contains(packageName);
    }
}
