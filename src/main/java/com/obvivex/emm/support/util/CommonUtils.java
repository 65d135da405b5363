/*
 * Static helpers shared by other components: mapping activation error codes, calling hidden
 * Bluetooth bond methods by reflection, reading the violation policy from a content provider,
 * resolving intents and the home launcher, sending broadcasts or intents to other packages,
 * building and dispatching server request parameters, checking permissions, and copying or
 * deleting file trees. The methods keep no state between calls, so they can be called in any
 * order. Request data moves two ways: fillRequestParams edits the caller's RequestParams, while
 * reportViolation builds its own and hands it to ActionDispatcher.
 */
package com.obvivex.emm.support.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.AppDeviceViolationModel;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import taurus.Reflector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;

public class CommonUtils {

    /**
     * 激活错误码转换
     *
     * @param errorCode 激活返回的错误码
     * @return 转换后的错误码
     */
    public static int convertErrorCode(int errorCode) {
        // Any code not listed below leaves this at -1, so an unknown code and an explicit -1 give
        // the same result.
        int resultCode = -1;
        NsLog.d("ActivationErrorCode", "error Code:" + errorCode);
        // Several inputs share one output: 3, 4, 14, 401, 2001, 3001 and 3002 all become 113; 5
        // and 11 both become 104; 9 and 1005 both become 107. For example 3001 returns 113, and 42
        // falls to default and returns -1.
        switch (errorCode) {
            case 0:
            case -3:
            case -2:
                // 0, -3 and -2 pass through unchanged, as do 500 and 503 further down.
                resultCode = errorCode;
                break;
            case -1:
                resultCode = -1;
                break;
            case 3:
            case 4:
                resultCode = 113;
                break;
            case 9:
                resultCode = 107;
                break;
            case 11:
                resultCode = 104;
                break;
            case 10:
                resultCode = 106;
                break;
            case 12:
                resultCode = 109;
                break;
            case 13:
                resultCode = 105;
                break;
            case 5:
                resultCode = 104;
                break;
            case 103:
                resultCode = 110;
                break;
            case 19:
                resultCode = 108;
                break;
            case 20:
                resultCode = 111;
                break;
            case 40:
                resultCode = 103;
                break;
            case 41:
                resultCode = 112;
                break;
            case 201:
                resultCode = 101;
                break;
            case 61:
                resultCode = 1;
                break;
            case 104:
                resultCode = 102;
                break;
            case 1005:
                resultCode = 107;
                break;
            case 1004:
                resultCode = 115;
                break;
            case 2001:
            case 3001:
            case 3002:
            case 401:
            case 14:
                resultCode = 113;
                break;
            case 500:
            case 503:
                resultCode = errorCode;
                break;
            default:
                break;
        }

        return resultCode;
    }

    /**
     * 根据反射,清除蓝牙配对的记忆
     *
     * @param btDevice 蓝牙设备
     * @return 是否成功
     */
    public static boolean removeBond2(BluetoothDevice btDevice) {
        String TAG = "BluetoothUtil";
        // btDevice must be non-null, because its address is read here outside the try, so a null
        // throws to the caller.
        NsLog.d(TAG, "removeBond() for device " + btDevice.getAddress());

        // obtain method use reflection
        Method removeBondMethod = null;
        boolean returnValue = false;
        try {
            // removeBond is not in the public BluetoothDevice API, so it is looked up by name at
            // run time. Any failure, whether the method is missing, access is denied or the call
            // throws, is logged and the method returns false.
            removeBondMethod = btDevice.getClass().getMethod("removeBond");
            returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        } catch (Exception e) {
            NsLog.e(TAG, "remove bond error:" + e.toString());
        }

        return returnValue;
    }

    public static final AppDeviceViolationModel queryViolationModel(Context context) {
        // The column indexes read below follow this projection order, 0 for TYPE through 6 for
        // CONTENT.
        Cursor c = context.getContentResolver().query(ProviderUris.appViolationConfigUri, new String[]{"TYPE", "FLOWNUM", "ISGLOBALPOLICY", "BODY_MD5", "NAME", "DESCRIPTION", "CONTENT"}, null, null, null);
        if (c != null && c.getCount() > 0) {
            AppDeviceViolationModel appDeviceViolationModel = new AppDeviceViolationModel();
            // Every row writes into the same model, so when there are several rows the last row's
            // values are kept.
            while (c.moveToNext()) {
                String type = c.getString(0);
                String flownum = c.getString(1);
                String isGlobalPolicy = c.getString(2);
                String bodymd5 = c.getString(3);
                String name = c.getString(4);
                String description = c.getString(5);
                String content = c.getString(6);

                appDeviceViolationModel.type = type;
                appDeviceViolationModel.flowNum = flownum;
                appDeviceViolationModel.isGlobalPolicy = isGlobalPolicy;
                appDeviceViolationModel.bodyMD5 = bodymd5;
                appDeviceViolationModel.name = name;
                appDeviceViolationModel.description = description;
                appDeviceViolationModel.stringWrappingConf = content;
            }
            c.close();
            return appDeviceViolationModel;
        }
        // Reached when the cursor is null or has no rows; an empty cursor is closed here before
        // null is returned.
        if (c != null) {
            c.close();
        }
        return null;
    }

    /**
     * 根据传入的Intent，判断是否有匹配到的启动activity
     *
     * @return true，有匹配的Activity, false，没有匹配的任何Activity
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // A null result means no activity can handle the intent.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return false;
        }
        return true;
    }


    public static String getHomePackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // A result whose package is "android" is the platform's own activity rather than a
        // specific launcher, so it is reported as null like a missing activityInfo.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo.activityInfo == null) {
            return null;
        }
        String launcherPackageName = resolveInfo.activityInfo.packageName;
        if (launcherPackageName.equals("android")) {
            return null;
        }
        return resolveInfo.activityInfo.packageName;
    }

    public static void wakeUpApp(Context context, String packageName, String action) {

        NsLog.d("PluginUtil", "wakeUpApp");
        // Nothing happens unless the package reports a version code above 0, which is how
        // installation is tested here.
        if (AppUtil.getInstalledAppVersionCode(context, packageName) > 0) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

            boolean isRuning = false;

            if (procList != null) {
                for (ActivityManager.RunningAppProcessInfo proc : procList) {
                    // Only a process whose name equals the package name exactly counts, so a
                    // secondary process such as "pkg:remote" does not mark the app as running.
                    if (packageName.equals(proc.processName)) {
                        isRuning = true;
                        break;
                    }
                }
            }

            if (!isRuning) {
                // The intent carries only the action, not a package, so whichever activity
                // resolves for that action is started. NEW_TASK is needed because the context may
                // not be an Activity.
                Intent intent = new Intent(action);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception exception) {
                    NsLog.d("PluginUtil", "start  empty activity error" + exception);
                }
            }
        }

    }

    /**
     * 通知 SafeLauncher 卸载状态
     *
     * @param allow     是否允许卸载
     * @param uninstall 卸载信息
     */
    public static void sendUninstallStatus(Context context, boolean allow, String uninstall) {
        Intent sendIntent = new Intent();
        // setPackage limits delivery to one package, and FLAG_INCLUDE_STOPPED_PACKAGES lets a
        // receiver in a stopped package still get the broadcast.
        sendIntent.setAction("com.nq.mdm.broadcast.uninstall.status");
        sendIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendIntent.putExtra("uninstall", uninstall);
        sendIntent.putExtra("allow", allow);
        sendIntent.setPackage("com.nq.safelauncher");
        context.sendBroadcast(sendIntent);
        NsLog.d("TellSafeLauncherUtil", "sendMsgToSafeLauncher  allow   :" + allow + "   uninstall  : " + uninstall);

    }


    /**
     * 填充上传服务器的参数
     */
    public static RequestParams fillRequestParams(NextActionInfo nextActionInfo, RequestParams requestParams) {
        // The caller's ContentValues are edited in place and the same RequestParams object is
        // returned, so the caller sees the changes even if it ignores the return value.
        ContentValues contentValues = requestParams.values;
        // The flow number is sent as a string and only when it is positive: 7 becomes "7", while 0
        // adds no key.
        if (nextActionInfo.nextFlowNum > 0) {
            contentValues.put("flow_num_key", "" + nextActionInfo.nextFlowNum);
        }
        String userId = EmmSDK.getDeviceInfoManager().getUdid();
        // The user id is left out when it is empty or when excuteFlag is 3001.
        if (!TextUtils.isEmpty(userId) && nextActionInfo.excuteFlag != 3001) {
            contentValues.put("user_id", userId);
        }
        // These two keys are written on every call and replace any values already stored under
        // them.
        contentValues.put("ding_guard_version", "100191230");
        contentValues.put("protocol_version", "V2");
        requestParams.values = contentValues;
        return requestParams;
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Every permission must pass both checks, so one failure returns false; an empty argument
        // list returns true.
        for (String permission : permissions) {
            // permissionToOp yields no op for permissions that have no app-op, and then only the
            // runtime grant below is checked.
            String op = AppOpsManagerCompat.permissionToOp(permission);
            try {
                // noteProxyOp also records the op as used. If it throws, the error is only logged
                // and the runtime grant check still decides.
                if (!TextUtils.isEmpty(op) && AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName()) == AppOpsManagerCompat.MODE_IGNORED) {
                    return false;
                }
            } catch (Exception e) {
                Log.e("RequestPermission", e.toString());
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 上报合规结果
     */
    public static void reportViolation(Context context, int violationStatus, int violationType, int
            violationProcess) {
        // A status of 0 sends nothing.
        if (violationStatus == 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("violationStatus", violationStatus);
        cv.put("violationType", violationType);
        cv.put("violationTime", System.currentTimeMillis());
        cv.put("violationProcess", violationProcess);
        // No callback is passed, so the outcome of the dispatch is not observed here.
        ActionDispatcher.dispatch(context, new NextActionInfo(12017), new RequestParams(cv), null);
    }

    public static void setFileDataAndType(Context context, Intent intent, String type, File hotfixFile) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            //通过FileProvider创建一个content类型的Uri
            Uri uri = FileProvider.getUriForFile(context,context.getPackageName()+".emm.fileprovider", hotfixFile);
            intent.setDataAndType(uri, type);
            // These grant flags let the app that receives the intent open the content URI for both
            // reading and writing.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Older versions use a plain file URI and add no grant flags.
            intent.setDataAndType(Uri.fromFile(hotfixFile), type);

        }
    }
    /**
     * 清除蓝牙配对的记忆
     *
     * @param btDevice 蓝牙设备
     * @return 是否成功
     */
    public static boolean cancelBond(BluetoothDevice btDevice) {

        String TAG = "BluetoothUtil";

        NsLog.d(TAG, "cancelBondProcess() for device " + btDevice.getAddress());

        // obtain method use reflection
        Method removeBondMethod = null;
        boolean returnValue = false;
        try {
            // Same reflection pattern as removeBond2, but it calls the hidden cancelBondProcess;
            // any error returns false.
            removeBondMethod = btDevice.getClass().getMethod("cancelBondProcess");
            returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        } catch (Exception e) {
            NsLog.e(TAG, "cancel bond error:" + e.toString());
        }

        return returnValue;
    }

    /**
     * 通过反射读取系统属性
     */
    public static String getSystemProperty(String key) {
        String value = null;
        try {
            // SystemProperties is not public API, so its get(key) is called through Reflector. Any
            // exception leaves null, which callers must handle.
            value = (String) Reflector.on("android.os.SystemProperties")
                    .call("get", key)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 检查特定的Intent有没有对应的应用，返回true表示有，false表示没有
     */
    public static boolean hasQueryResults(Context context, Intent intent) {
        // Unlike canResolveIntent, this lists every matching activity rather than only the best
        // one; both use flags 0.
        List<ResolveInfo> appList = context.getPackageManager()
                .queryIntentActivities(intent,
                        0);
        if (appList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除文件夹
     */
    public static boolean deleteRecursively(File dir) {
        try {
            // Children are deleted before their directory because File.delete fails on a non-empty
            // directory.
            if (dir.isDirectory()) {
                // list returns null on an I/O error, and the NullPointerException that follows is
                // caught below and returns false.
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    // The first failure stops the walk, so some entries may already be gone when
                    // false is returned.
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } catch (Exception e) {
            return false;
        }
    }

    public static void copyRecursively(File from, File to) {
        try {
            // Missing target directories are created, and each child is copied under the same
            // name.
            if (from.isDirectory()) {
                if (!to.exists()) {
                    to.mkdirs();
                }
                String[] children = from.list();
                for (int i = 0; i < children.length; i++) {
                    // Each recursive call catches its own exceptions, so a file that fails to copy
                    // does not stop its siblings. Errors are only printed, and the caller is not
                    // told.
                    copyRecursively(new File(from, children[i]), new File(to, children[i]));
                }
            } else {
                InputStream in = new FileInputStream(from);
                try {
                    // FileOutputStream truncates an existing target, so existing files are
                    // overwritten. The nested finally blocks close the output and then the input
                    // even when the copy throws.
                    OutputStream out = new FileOutputStream(to);
                    try {
                        // Copy the bits from inputstream to outputstream
                        byte[] buf = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Intent newTaskIntent() {
        Intent intent = new Intent();
        // setFlags replaces any existing flags, leaving only NEW_TASK, which an activity start
        // from a non-Activity context needs.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 通知 SafeLauncher 是否设为默认桌面
     *
     * @param enable 是否设为默认桌面
     * @param force  非空时要求 SafeLauncher 立即切换
     */
    public static void setDefaultLauncher(Context context, boolean enable, String force) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("com.nq.mdm.broadcast.default.launcher");
        sendIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendIntent.putExtra("enable", enable);
        // force is sent exactly as given, including null.
        sendIntent.putExtra("force", force);
        sendIntent.setPackage("com.nq.safelauncher");
        context.sendBroadcast(sendIntent);
        NsLog.d("TellSafeLauncherUtil", "setDefaultLauncher  enable   :" + enable + "   force  : " + force);
    }
}
