/*
 * Static helpers for the voice-recording feature: a random alphanumeric string generator, URL
 * fragment replacement, a dialog that sends the user to the app's settings page after record
 * permission is refused, a RECORD_AUDIO permission check, an asset-existence lookup and a guarded
 * one-shot vibration. The methods share only the static random source. The permission and asset
 * checks read the application from TaurusManager, so it must be available before they run.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;

public class AiAgentUtils {

    /**
     * Uppercasing the lowercase alphabet gives A–Z. Together with the lowercase letters and digits
     * this makes a 62-character pool.
     */
    private static final String UPPERCASE_LETTERS = "abcdefghijklmnopqrstuvwxyz".toUpperCase();
    private static final String ALPHANUMERIC_CHARS = "abcdefghijklmnopqrstuvwxyz" + UPPERCASE_LETTERS + "0123456789";
    /**
     * One SecureRandom shared by every call to randomString.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each character is drawn independently and uniformly from the 62-character pool. A length of
     * 0 yields an empty string, and a negative length makes the StringBuilder constructor throw
     * NegativeArraySizeException.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int index = RANDOM.nextInt(ALPHANUMERIC_CHARS.length());
            sb.append(ALPHANUMERIC_CHARS.charAt(index));
        }
        return sb.toString();
    }
    public static String withFragment(String url, String fragment) throws URISyntaxException {
        URI uri = new URI(url);
        String base = uri.getRawFragment() == null && url.indexOf('#') < 0 ? url : url.substring(0, url.indexOf('#'));
        return fragment == null ? base : base + "#" + new URI(null, null, fragment).getRawFragment();
    }

    /**
     * 弹出权限禁止对话框
     *
     * @param context context
     * @param message message
     */
    public static void showRecordPermissionDeniedDialog(final Activity context, String message) {
        // Not cancelable, so back presses and outside touches do not close it; the user has to
        // pick one of the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.taurus_ai_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TaurusLogger2.logInfo( "AIAgentUtils", "showRecordPermissionBanDialog goto setting.");
                        dialog.dismiss();
                        // 跳转到设置界面，让用户手动开启权限
                        Intent intent = new Intent();
                        // The app-details settings action with a "package:" URI opens this app's
                        // own settings page. It is started for a result with request code 200, so
                        // the calling activity can react when the user returns.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivityForResult(intent, 200);
                    }
                })
                .setNegativeButton(R.string.taurus_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TaurusLogger2.logInfo("AIAgentUtils", "showRecordPermissionBanDialog cancel clicked.");
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 判断是否有录音权限
     *
     * @return true: 有权限 false: 无权限
     */
    public static boolean hasRecordPermission() {
        // Checks against the application context rather than an activity, so it can be called
        // without one. Returns true only when RECORD_AUDIO is currently granted.
        return ActivityCompat.checkSelfPermission(TaurusManager.getApplication(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断assets目录下的文件是否存在
     *
     * @param pathInAssetsDir 需要是assets目录下的相对路径,比如示例中如果要查找assets目录下的aaa.png,则输入"aaa.png"
     */
    public static boolean isAssetExists(String pathInAssetsDir) {
        //路径为空,文件一定不存在
        if (StringUtils4.isEmpty(pathInAssetsDir)) {
            return false;
        }
        // Existence is decided by listing the parent directory and comparing entry names exactly,
        // not by opening the file.
        AssetManager mAssetManager = TaurusManager.getApplication().getResources().getAssets();
        try {
            if (pathInAssetsDir.contains("/")) {
                //存在多级目录，例如a/b/c.png,那么需要先找到a文件夹下的所有文件，然后再判断c.png是否存在
                String parentPath = pathInAssetsDir.substring(0, pathInAssetsDir.lastIndexOf('/'));
                String[] fileNameList = mAssetManager.list(parentPath);
                //没有文件
                if (fileNameList == null || fileNameList.length == 0) {
                    return false;
                }
                //c.png
                String fileName = pathInAssetsDir.substring(pathInAssetsDir.lastIndexOf('/') + 1);
                for (String s : fileNameList) {
                    if (s.equals(fileName)) {
                        return true;
                    }
                }
            } else {
                //只有一级文件，比如aaa.png,那么只需要找assets目录下的文件列表即可
                String[] fileNameList = mAssetManager.list("");
                if (fileNameList != null && fileNameList.length != 0) {
                    for (String s : fileNameList) {
                        //与其中一个文件名相等
                        if (s.equals(pathInAssetsDir)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            TaurusLogger2.logException("AIAgentUtils", "isAssetExists failed. pathInAssetsDir=" + pathInAssetsDir, e);
            return false;
        }
    }


    /**
     * Checks run in order: null context, missing vibrator service, no vibrator hardware, then a
     * non-positive duration in milliseconds. Each failed check logs an error and returns without
     * vibrating.
     */
    public static void vibrate(Context context, long duration) {
        if (context == null) {
            TaurusLogger2.logError("AIAgentUtils", "Context is null. Vibration not triggered.");
            return;
        }

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator == null) {
            TaurusLogger2.logError("AIAgentUtils", "Vibrator service is not available.");
            return;
        }

        if (!vibrator.hasVibrator()) {
            TaurusLogger2.logError("AIAgentUtils", "Device does not have a vibrator.");
            return;
        }

        if (duration <= 0) {
            TaurusLogger2.logError("AIAgentUtils", "Invalid vibration duration: " + duration + ". Duration must be greater than zero.");
            return;
        }

        // API 26 and above use a one-shot VibrationEffect at default amplitude; older releases
        // fall back to vibrate(long). Exceptions from either path, for example a SecurityException
        // when the VIBRATE permission is missing, are logged and swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE);

            try {
                vibrator.vibrate(vibrationEffect);
            } catch (Exception e) {
                TaurusLogger2.logException("AIAgentUtils", "Failed to vibrate using VibrationEffect.", e);
            }
        } else {
            try {
                vibrator.vibrate(duration);
            } catch (Exception e) {
                TaurusLogger2.logException("AIAgentUtils", "Failed to vibrate using deprecated API.", e);
            }
        }
    }


}
