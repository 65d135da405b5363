/*
 * Runtime-permission helpers for storage. They check write-storage permission and request the read
 * and write storage pair. A generic routine calls back at once when every listed permission is
 * held or the OS predates runtime permissions, and otherwise starts a system request.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class StoragePermissionUtils {

    /**
     * 需要动态申请的危险权限
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};


    /**
     * Only the two storage permissions; requestStoragePermission asks for exactly these.
     */
    private static final String[] legacyPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestStoragePermission(final Context context) {
        final Activity activity = (Activity) context;
        if (activity != null) {
            try {
                // A request is made only when write storage is missing. The result comes back
                // through the Activity's permission-result callback with request code 1.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, legacyPermissions, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only write storage is checked; read storage is not considered.
     */
    public static boolean hasStoragePermission(Context context) {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 有未授予的权限时发起申请，否则直接回调
     */
    public static void requestPermissionsOrCallback(Activity activity,
                                                    String[] permissions,
                                                    int requestCode,
                                                    PermissionCallback callback) {
        //6.0以下默认都是同意的
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // Collects the permissions not yet granted. The list only decides whether to request, and
        // the request itself passes the full permissions array.
        List<String> requestPms = new ArrayList<>();
        for (String perm : permissions) {
            int hasPermission = ContextCompat.checkSelfPermission(activity, perm);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPms.add(perm);
            }
        }

        if (requestPms.size() > 0) {
            //申请权限
            try {
                // The callback is not invoked on this path. The outcome arrives through the
                // Activity's permission result with requestCode, and a throw from the request is
                // only printed.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            //已有这些所有权限
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    /**
     * Invoked by requestPermissionsOrCallback only before API 23 or when every permission is
     * already granted.
     */
    public interface PermissionCallback {
        void onGranted();
    }
}
