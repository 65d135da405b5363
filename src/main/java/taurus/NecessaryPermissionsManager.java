/*
 * Keeps one process-wide flag saying whether the phone-state permission counts as granted, and
 * drives the request for it. checkPermissionsWithCallback runs the callback at once when the flag
 * is set or when PermissionCheckSwitch turns the check off. Otherwise it hands the request to
 * PermissionManager2 with a listener. On grant, the listener sets the flag, runs the callback and
 * then runs every registered listener. On denial, it clears the flag and shows a dialog that
 * cannot be dismissed, and both of its buttons finish the activity.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import java.util.HashSet;

import taurus.AppResources13.StringResources;

public class NecessaryPermissionsManager {

    /**
     * Permissions sent in the request; showDeniedDialog tests READ_PHONE_STATE by name rather than
     * reading this array.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile NecessaryPermissionsManager instance;
    /**
     * Holds the application context when one exists, so the singleton keeps no reference to an
     * activity; falls back to the given context when getApplicationContext returns null.
     */
    private static Context appContext;
    /**
     * Set true by a grant, by a disabled switch or when showDeniedDialog finds the permission
     * held; set false by each denial callback.
     */
    private boolean granted;

    /**
     * Actions run by notifyGranted after a grant; the set's own monitor guards access to it.
     */
    private final HashSet<TimedAction> listeners;

    private NecessaryPermissionsManager(Context context) {
        if (context.getApplicationContext() == null) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }

        listeners = new HashSet<TimedAction>();
        // Starts as false, so the first checkPermissionsWithCallback call checks and, if needed,
        // requests the permission before running the callback.
        granted = false;
    }

    /**
     * Only the context passed on the first call is used; contexts passed on later calls are
     * ignored once the instance exists.
     */
    public static NecessaryPermissionsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NecessaryPermissionsManager.class) {
                if (instance == null) {
                    instance = new NecessaryPermissionsManager(context);
                }
            }
        }
        return instance;
    }

    @Deprecated
    public boolean isGranted() {
        return granted;
    }

    public synchronized void checkPermissions(final Activity activity) {
        checkPermissionsWithCallback(activity, null);
    }

    /**
     * 判断是否已授权, 以及视情况请求授权
     */
    public synchronized void checkPermissionsWithCallback(final Activity activity, final TimedAction callback) {
        // Fast path: after one grant, later calls run the callback without asking the system
        // again.
        if (granted) {
            if (null != callback) {
                callback.run();
            }
            return;
        }

        // The switch is off when the app's target SDK or the device is below API 23, or when the
        // feature is closed. The flag is then cached as true, so later calls take the fast path.
        if (!PermissionCheckSwitch.isNecessaryCheckEnabled(activity)) {
            PermissionLogger3.logError("NecessaryPermissionsManager disabled");
            granted = true;
            if (null != callback) {
                callback.run();
            }
            return;
        }

        PermissionManager2.requestPermissionsWithCallback(activity, 1009, REQUIRED_PERMISSIONS, new PermissionListener() {
            @Override
            public void grant() {
                // Order on grant: the flag first, then this call's callback, then the shared
                // listeners.
                granted = true;
                if (null != callback) {
                    callback.run();
                }
                notifyGranted();
                PermissionLogger3.logError("NecessaryPermissionsManager.checkRequest, grant");
            }

            @Override
            public void showRation() {
                granted = false;
                // Requests again directly with this same listener, so the next result comes back
                // through these same four methods.
                PermissionRequester2.requestPermissions(activity, 1009, REQUIRED_PERMISSIONS, this);
                PermissionLogger3.logError("NecessaryPermissionsManager.checkRequest, showRation");
            }

            @Override
            public void onDenied() {
                granted = false;
                // false picks the "please allow" message and button, as opposed to the never-ask
                // wording used by onNeverAsk.
                showDeniedDialog(activity, false);
                PermissionLogger3.logError("NecessaryPermissionsManager.checkRequest, onDenied");
            }

            @Override
            public void onNeverAsk() {
                granted = false;
                showDeniedDialog(activity, true);
                PermissionLogger3.logError("NecessaryPermissionsManager.checkRequest, onNeverAsk");
            }
        });
    }

    private void notifyGranted() {
        final HashSet<TimedAction> listeners;
        synchronized (NecessaryPermissionsManager.this.listeners) {
            //拷贝一份, 避免遍历时持有锁
            listeners = (HashSet<TimedAction>) NecessaryPermissionsManager.this.listeners.clone();
        }
        for (TimedAction listener : listeners) {
            if (null != listener) {
                listener.run();
            }
        }
        PermissionLogger3.logError("NecessaryPermissionsManager, onGrant");
    }

    private void showDeniedDialog(final Activity activity, boolean neverAsk) {
        if (!CompatUtils.isActivityAlive(activity)) {
            return;
        }
        // Stays 0 when the permission is already held, and the check below treats that case as
        // granted.
        int resId = 0;
        // 获取没有授权的权限
        if (!PermissionManager2.hasPermissions((Context) activity, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            if (neverAsk) {
                resId = StringResources.dt_permission_request_message_read_phone_state;
            } else {
                resId = StringResources.dt_permission_read_phone_state_request;
            }
        }

        if (resId <= 0) {
            //没有未授权的权限，视为已授权
            granted = true;
            return;
        }
        PermissionLogger3.logError("NecessaryPermissionsManager, showDeniedDialog");

        // 确认按钮文案处理
        final int pbResId = neverAsk ? StringResources.dt_common_go_setting : StringResources.dt_permission_go_allow;

        // With no cancel, no outside-touch dismiss and Back consumed, the user must press a
        // button. Both buttons finish the activity; the positive one first calls
        // PermissionManager2.hasPermission with it.
        AlertDialog avoidArcDialog = new AlertDialog.Builder(activity)
                .setTitle(StringResources.dt_permission_request_title)
                .setMessage(resId)
                .setNegativeButton(StringResources.dt_common_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if(!CompatUtils.isActivityAlive(activity)) {
                                    return;
                                }
                                activity.finish();
                            }
                        }).setPositiveButton(pbResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(!CompatUtils.isActivityAlive(activity)) {
                            return;
                        }
                        PermissionManager2.hasPermission(activity);
                        activity.finish();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        //返回按钮
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                }).setCancelable(false).create();
        avoidArcDialog.setCanceledOnTouchOutside(false);
        // Showing can throw when the activity's window is no longer valid, so the failure is
        // logged instead of crashing the caller.
        try {
            avoidArcDialog.show();
        } catch (Throwable e) {
            PermissionLogger3.logError("NecessaryPermissionsManager, showDeniedDialog failed, error=" + e.getMessage());
        }
    }
}
