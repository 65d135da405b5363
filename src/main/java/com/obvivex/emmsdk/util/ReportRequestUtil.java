/*
 * Prepares data for reports to the server. Two methods turn PackageInfo objects into AppUsageInfo
 * records through AppInfoLoader, dropping any it cannot load. The others build the common
 * RequestParams a request carries (flow number, device UDID and fixed protocol fields), and
 * createDefaultRequest wraps that step for callers such as ViolationReportTask.
 */
package com.obvivex.emmsdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.DeviceInfoManager;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.AppUsageInfo;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.dgec.dgec.AppInfoLoader;

import java.util.ArrayList;
import java.util.List;

public class ReportRequestUtil {

    private static final String TAG = "a";

    /**
     * 获取需要扫描的apk的列表
     */
    public static List<AppUsageInfo> getUnScanApkInfoList(
            Context context, List<PackageInfo> apkNameLists) {
        // The caller's list is changed: this app's own PackageInfo is appended when it qualifies,
        // and the list's contents are then converted in order.
        List<AppUsageInfo> mBasicListAppsInfos = new ArrayList<>();
        try {
            PackageManager mPackageManager = context.getPackageManager();
            //EMM应用包信息
            PackageInfo emmPkg = mPackageManager.getPackageInfo(context.getPackageName(), 0);
            PackageInfo mAndroidPkg = mPackageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);//获取系统应用信息,android为系统应用的包名
            PackageInfo appPkg = mPackageManager.getPackageInfo(emmPkg.packageName, PackageManager.GET_SIGNATURES);//获取EMM应用自身的签名信息
            // Self-inclusion needs both the system-app flag and a first signature equal to the
            // "android" package's first signature, meaning the app is part of the system image and
            // signed with the platform key.
            if ((emmPkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                if (appPkg != null && appPkg.signatures != null) {
                    //  获取应用自身的签名信息
                    Signature appSign = appPkg.signatures[0];
                    //获取系统的签名信息
                    Signature sysSign = mAndroidPkg.signatures[0];
                    //判断应用的签名是否和系统的签名一致
                    if (sysSign.equals(appSign)) {
                        //系统签名的系统应用，将EMM自身加入扫描列表
                        apkNameLists.add(emmPkg);
                        NsLog.d(TAG, "getUnScanApkInfoList==add uem pkg info==" + emmPkg);
                    }

                }
            }
        }catch(Exception e){
            e.printStackTrace();
            NsLog.e(TAG,"getUnScanApkInfoList==Exception=="+e.getMessage());

        }

        for (int i = 0; i < apkNameLists.size(); i++) {
            PackageInfo mPackageInfo=apkNameLists.get(i);
            // A new AppInfoLoader is made per package. Null results are left out, so the returned
            // list can be shorter than apkNameLists.
            AppUsageInfo mBasicAppsInfo = new AppInfoLoader().getAppInfo(context,
                     mPackageInfo);
            if (mBasicAppsInfo != null) {
                mBasicListAppsInfos.add(mBasicAppsInfo);
            }
        }
        EmmInternal.isPoliceIndustry();
        return mBasicListAppsInfos;
    }

    /**
     * Adds the installed apps to appList and returns it: the apps the user installed, and this app
     * itself; other system apps are left out.
     */
    public static List<AppUsageInfo> getAppList(Context context, List<AppUsageInfo> appList) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            // Packages without application info can't be classified or loaded, so they are
            // skipped.
            if (packageInfo.applicationInfo == null) {
                continue;
            }
            boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
            // A system package is kept only when it is this app itself.
            if (isSystem && !context.getPackageName().equals(packageInfo.packageName)) {
                continue;
            }
            AppUsageInfo appInfo = new AppInfoLoader().getAppInfo(context, packageInfo);
            if (appInfo != null) {
                appList.add(appInfo);
            }
        }
        return appList;
    }

    /**
     * 构建通用请求参数
     */
    public static RequestParams buildRequestParams(NextActionInfo nextActionInfo,
                                                   RequestParams params) {
        // A null params gets a fresh object, while the values of a passed-in one are filled in
        // place and returned. When no DeviceInfoManager exists, null is returned even though
        // flow_num_key may already have been written into params.
        if (params == null) {
            params = new RequestParams();
        }
        ContentValues values = params.values;

        // The flow number is sent as a string, and only when it is positive.
        if (nextActionInfo.nextFlowNum > 0) {
            values.put("flow_num_key", "" + nextActionInfo.nextFlowNum);
        }
        DeviceInfoManager deviceInfoManager = EmmSDK.getDeviceInfoManager();
        if (deviceInfoManager == null) {
            return null;
        } else {
            String udid = deviceInfoManager.getUdid();
            // user_id carries the UDID only when one is available and the action's excuteFlag is
            // not 3001.
            if (!TextUtils.isEmpty(udid) && nextActionInfo.excuteFlag != 3001)
                //能获取到UDID时才上报
                values.put("user_id",
                        udid);
        }

        // These fixed strings go into every request and overwrite any earlier values under the
        // same keys.
        values.put("ding_guard_version", "100191230");
        values.put("protocol_version", "V2");
        params.values = values;
        return params;
    }

    /**
     * 根据动作task_code创建默认的请求参数
     */
    public static RequestParams createDefaultRequest(Context context, int nextActionType) {
        // Returns null when buildRequestParams returns null or when building the action info or
        // the parameters throws anything, since every Throwable is caught and only logged.
        RequestParams params = null;
        try {
            NextActionInfo nextActionInfo = new NextActionInfo(nextActionType);
            params = buildRequestParams(nextActionInfo, new RequestParams());

        } catch (Throwable throwable) {
            NsLog.e(TAG, "setDefaultReI: " + throwable.getMessage());
        }
        return params;
    }
}
