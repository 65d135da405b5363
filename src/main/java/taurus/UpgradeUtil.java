/*
 * Static helpers for the upgrade flow: launching the system installer for an APK, sending the
 * local update broadcast, showing a toast on the application context, and telling whether the
 * device supports 64-bit ABIs.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.ToastUtil;

import java.io.File;

public class UpgradeUtil {
    /**
     * 0 means not yet computed. After the first getBitness call it holds 32 or 64.
     */
    private static int bitness;
    /**
     * On N and later the authority is the app's package name plus .fileprovider, which must match
     * a FileProvider the app declares. Any exception, such as a path outside the provider's roots
     * or no activity for the intent, is logged and swallowed.
     */
    public static void installApk(Context context, String filePath){
        if (filePath == null || context == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(filePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                TaurusLogger.info("UPGRADE_CORE", "UpgradeUtil", "current version >=24");
                Uri uriForFile =
                        FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                TaurusLogger.info("UPGRADE_CORE", "UpgradeUtil", "current version <24");
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            TaurusLogger.error("UPGRADE_CORE", "UpgradeUtil", "installApk error" + e.getLocalizedMessage());
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process for the
     * update_broadcast action get it.
     */
    public static void sendUpdateBroadcast(){
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).
                sendBroadcast(new Intent("update_broadcast"));
    }

    public static void showToast(String info){
        ToastUtil.showToast(TaurusManager.getApplication(), info);
    }

    /**
     * Computed once and cached. It defaults to 32 and becomes 64 when the supported ABI string
     * contains "64", as arm64-v8a does. An exception or missing CPU info leaves 32 cached.
     */
    public static int getBitness() {
        if (bitness == 0) {
            bitness = 32;
            try {
                if (DeviceInfo.getInstance().cpu != null) {
                    String cpuAbi = DeviceInfo.getInstance().cpu.supportedAbis;
                    if (!TextUtils.isEmpty(cpuAbi) && cpuAbi.contains("64")) {
                        bitness = 64;
                    }
                }
            } catch (Exception e) {
            }
        }
        return bitness;
    }
}
