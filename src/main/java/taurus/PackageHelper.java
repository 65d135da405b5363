/*
 * Helpers for a downloaded upgrade package: building an install intent and checking that the file
 * carries a signature the app accepts. verifyApkFile reads the channel block embedded in the APK
 * and takes the base64 value stored under MAC_KEY. It then strips that extra block from the file
 * and asks SecretService to verify the file against the decoded bytes. Every failure is logged,
 * most are also reported through TraceFacade with a negative code, and all of them return false.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.walle.ApkExtraInfoRemover;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelInfoReader;
import com.meituan.android.walle.SignatureNotFoundException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class PackageHelper {
    private static final String TAG = "PackageHelper";
    private static final String UPGRADE_MODULE = "UpgradeModule";
    private static final String UPGRADE_STATISTIC_MODULE = "AppUngrade";
    private static final String MAC_KEY = "zwdd";

    public static Intent createInstallIntent(Context context, String filePath, String fileProviderPath) {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, fileProviderPath, new File(filePath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.parse("file://" + new File(filePath).toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The version argument is used as the APK file path. Checks run in this order, with these
     * report codes: empty path -1, missing or non-regular file -2, no channel info -3, no extra
     * map or no MAC_KEY entry -4, empty value -5, strip failure -6. A decode failure, null bytes,
     * a missing SecretService or a failed signature check return false without a report.
     */
    public static boolean verifyApkFile(String version) {
        if (TextUtils.isEmpty(version)) {
            TaurusLogger.error(UPGRADE_MODULE, TAG, "verify apk path is empty");
            TraceFacade.reportStatus(UPGRADE_STATISTIC_MODULE, "verify_apk_file", "-1", "path is empty");
            return false;
        } else {
            File checkFile = new File(version);
            if (checkFile.exists() && checkFile.isFile()) {
                ChannelInfo channelInfo = ChannelInfoReader.read(checkFile);
                if (channelInfo == null) {
                    TaurusLogger.error(UPGRADE_MODULE, TAG, "found no channelInfo in apk = " + version);
                    TraceFacade.reportStatus(UPGRADE_STATISTIC_MODULE, "verify_apk_file", "-3", "no channel info");
                    return false;
                }

                Map<String, String> stringStringMap = channelInfo.getExtraInfo();
                if (stringStringMap != null && stringStringMap.containsKey(MAC_KEY)) {
                    String macBase64 = stringStringMap.get(MAC_KEY);
                    if (TextUtils.isEmpty(macBase64)) {
                        TaurusLogger.error(UPGRADE_MODULE, TAG, "found key in apk, but value is empty");
                        TraceFacade.reportStatus(UPGRADE_STATISTIC_MODULE, "verify_apk_file", "-5", "no mac");
                        return false;
                    }

                    TaurusLogger.verbose(UPGRADE_MODULE, TAG, "mac_64 = " + macBase64);
                    
                    try {
                        // Stripping happens before the signature check, so verifySignature is
                        // given the file without the extra block.
                        ApkExtraInfoRemover.remove(checkFile);
                    } catch (IOException | SignatureNotFoundException e) {
                        TaurusLogger.errorWithThrowable(UPGRADE_MODULE, TAG, "remove extra info failed", e);
                        TraceFacade.reportStatus(UPGRADE_STATISTIC_MODULE, "verify_apk_file", "-6", e.getMessage());
                        return false;
                    }

                    byte[] mac;
                    try {
                        mac = Base64.decode(macBase64, Base64.NO_WRAP);
                    } catch (Exception e) {
                        TaurusLogger.errorWithThrowable(UPGRADE_MODULE, TAG, "base64 decode error", e);
                        return false;
                    }

                    if (mac == null) {
                        TaurusLogger.error(UPGRADE_MODULE, TAG, "mac is null");
                        return false;
                    }

                    boolean isCorporation;
                    // With no SecretService available, the package counts as unverified.
                    SecretService secretService = TaurusSdk.getService(SecretService.class);
                    if (secretService != null) {
                        isCorporation = secretService.verifySignature(version, mac);
                    } else {
                        isCorporation = false;
                    }

                    return isCorporation;
                } else {
                    TaurusLogger.error(UPGRADE_MODULE, TAG, "found no extra info in apk = " + version);
                    TraceFacade.reportStatus(UPGRADE_STATISTIC_MODULE, "verify_apk_file", "-4", "no extra info");
                    return false;
                }

            } else {
                TaurusLogger.error(UPGRADE_MODULE, TAG, "verify apk file is not exist = " + version);
                TraceFacade.reportStatus(UPGRADE_STATISTIC_MODULE, "verify_apk_file", "-2", "file is valid");
                return false;
            }
        }
    }
}
