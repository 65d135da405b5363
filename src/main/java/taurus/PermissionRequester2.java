/*
 * Drives a runtime permission request from start to finish. The checked overloads test, in this
 * order: whether all permissions are already granted, whether PermissionFlowController throttles
 * the host, whether PermissionRequestLimiter caps the permissions, and whether a rationale is due.
 * Only then do they fall through to requestPermissionsInternal. That method first offers the
 * request to the config provider, then builds a result callback and dispatches on the UI thread
 * through FragmentPermissionDelegate or ActivityPermissionDelegate. The callback sorts the outcome
 * into grant, onNeverAsk or onDenied, logs statistics, and then notifies the event listener.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;

/**
 * Entry points for runtime permission requests from a Fragment or Activity host. The five-argument
 * overloads run the pre-checks before asking. The four-argument overloads skip them, go straight
 * to the system request and use a PermissionReasonDisplay2 as event listener.
 */
public class PermissionRequester2 {

    public static void requestPermissions(Fragment fragment,
                                          int request_code,
                                          String[] permissions,
                                          PermissionListener listener,
                                          PermissionEventListener eventListener) {
        // A missing host, a detached fragment or a null listener makes the call a silent no-op.
        if (fragment == null || fragment.getActivity() == null || listener == null) {
            return;
        }

        // The array is validated before init, so a malformed array throws without touching the
        // listener.
        if (!isRequestAllowed(permissions)) {
            throw new IllegalArgumentException("Params permissions is incorrect");
        }

        // init must run before any listener callback below, because AbstractPermissionListener's
        // defaults read the captured host and permissions.
        if ((listener instanceof AbstractPermissionListener)) {
            ((AbstractPermissionListener)listener).init(fragment, request_code, permissions);
        }

        //检查是否全部授权
        if (PermissionManager2.hasPermissions((Context) fragment.getActivity(), permissions)) {
            // An already granted set calls grant synchronously, before this method returns, and
            // sends no request.
            listener.grant();
        }
        else if (PermissionFlowController.getInstance().shouldInterceptRequest(fragment.getClass().getName(), fragment.hashCode(), permissions)) {
            // A throttled request returns without calling any listener method, so the caller gets
            // no outcome at all.
            return;
        }
        //判断是否存在权限请求频率限制，存在则直接调用never ask回调，不再弹出权限授权弹窗
        else if (PermissionRequestLimiter.shouldIntercept(permissions)) {
            listener.onNeverAsk();
        }
        else if (PermissionManager2.shouldShowRationale(fragment.getActivity(), permissions)) {
            // Rationale is checked after the limiter, so a capped permission never reaches
            // showRation.
            listener.showRation();
        }
        else {
            // Only this branch reaches the system dialog, and it passes along the caller's
            // eventListener.
            requestPermissionsInternal(fragment, request_code, permissions, listener, eventListener);
        }
    }

    /**
     * This overload follows the same sequence as the Fragment one, with the activity's class name
     * and hashCode as the flow-control key.
     */
    public static void requestPermissions(Activity activity,
                                          int request_code,
                                          String[] permissions,
                                          PermissionListener listener,
                                          PermissionEventListener eventListener) {
        if (activity == null || listener == null) {
            return;
        }

        if (!isRequestAllowed(permissions)) {
            throw new IllegalArgumentException("Params permissions is incorrect");
        }

        if ((listener instanceof AbstractPermissionListener)) {
            ((AbstractPermissionListener)listener).init(activity, request_code, permissions);
        }
        //检查是否全部授权
        if (PermissionManager2.hasPermissions((Context) activity, permissions)) {
            listener.grant();
        }
        else if (PermissionFlowController.getInstance().shouldInterceptRequest(activity.getClass().getName(), activity.hashCode(), permissions)) {
            return;
        }
        //判断是否存在权限请求频率限制，存在则直接调用never ask回调，不再弹出权限授权弹窗
        else if (PermissionRequestLimiter.shouldIntercept(permissions)) {
            listener.onNeverAsk();
        }
        else if (PermissionManager2.shouldShowRationale(activity, permissions)) {
            listener.showRation();
            // This branch also logs a showRation statistic here.
            Statistics.logPermission(activity, permissions, Statistics.Type.showRation);
        }
        else {
            requestPermissionsInternal(activity, request_code, permissions, listener, eventListener);
        }
    }

    public static void requestPermissions(Fragment fragment,
                                          int request_code,
                                          String[] permissions,
                                          PermissionListener listener) {
        // This overload skips every pre-check. AbstractPermissionListener uses it after a
        // rationale is accepted, which keeps the rationale from being offered again.
        requestPermissionsInternal(fragment, request_code, permissions, listener, new PermissionReasonDisplay2());
    }

    public static void requestPermissions(Activity activity,
                                          int request_code,
                                          String[] permissions,
                                          PermissionListener listener) {
        requestPermissionsInternal(activity, request_code, permissions, listener, new PermissionReasonDisplay2());
    }

    public static void requestPermissionsInternal(final Fragment fragment,
                                                  final int request_code,
                                                  final String[] permissions,
                                                  final PermissionListener listener,
                                                  final PermissionEventListener eventListener) {
        // The guards are repeated here because the four-argument overloads and
        // AbstractPermissionListener reach this method directly.
        if (fragment == null || fragment.getActivity() == null || listener == null) {
            return;
        }

        if (!isRequestAllowed(permissions)) {
            throw new IllegalArgumentException("Params permissions is incorrect");
        }

        //交给provider
        PermissionDelegate permissionProvider = ConfigManager4.getInstance().getProvider();
        // A provider that returns true has handled the request itself, so init, dispatch and
        // statistics are all skipped.
        if (permissionProvider != null && permissionProvider.requestPermissions(fragment, permissions, listener)) {
            PermissionLogger3.logError("other intercept requestPermissions");
            return;
        }

        if ((listener instanceof AbstractPermissionListener)) {
            ((AbstractPermissionListener)listener).init(fragment, request_code, permissions);
        }
        // The callback captures both the fragment and its activity. The fragment only selects
        // which statistics overload is used.
        final PermissionResultCallback resultCallback = createResultCallback(fragment, fragment.getActivity(), permissions, listener, eventListener);
        // The delegates run fragment transactions, including executePendingTransactions, which
        // must happen on the main thread. Calls from other threads are therefore posted with
        // runOnUiThread.
        if (CompatUtils.isMainThread()) {
            dispatchRequest(fragment, request_code, permissions, resultCallback, eventListener);
        }
        else {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatchRequest(fragment, request_code, permissions, resultCallback, eventListener);
                }
            });
        }

        // The statistic is logged when the request is scheduled, possibly before the posted
        // dispatch has run.
        Statistics.logPermission(fragment, permissions, Statistics.Type.requestPermissions);
    }

    public static void requestPermissionsInternal(final Activity activity,
                                                  final int requestCode,
                                                  final String[] permissions,
                                                  final PermissionListener listener,
                                                  final PermissionEventListener eventListener) {
        if (activity == null || listener == null) {
            return;
        }

        if (!isRequestAllowed(permissions)) {
            throw new IllegalArgumentException("Params permissions is incorrect");
        }

        //交给provider
        PermissionDelegate permissionProvider = ConfigManager4.getInstance().getProvider();
        if (permissionProvider != null && permissionProvider.requestPermissions(activity, permissions, listener)) {
            PermissionLogger3.logError("other intercept requestPermissions");
            return;
        }

        if ((listener instanceof AbstractPermissionListener)) {
            ((AbstractPermissionListener)listener).init(activity, requestCode, permissions);
        }
        // Passing null as the fragment makes the callback use the activity statistics overloads.
        final PermissionResultCallback resultCallback = createResultCallback(null, activity, permissions, listener, eventListener);
        if (CompatUtils.isMainThread()) {
            dispatchRequest(activity, requestCode, permissions, resultCallback, eventListener);
        }
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatchRequest(activity, requestCode, permissions, resultCallback, eventListener);
                }
            });
        }

        Statistics.logPermission(activity, permissions, Statistics.Type.requestPermissions);
    }

    private static void dispatchRequest(Fragment fragment, int requestCode, String[] permissions,
                                        PermissionResultCallback resultCallback, PermissionEventListener eventListener) {
        if (eventListener != null && fragment != null) {
            // onPreRequest fires just before the helper fragment is asked to make the request.
            eventListener.onPreRequest(fragment.getActivity(), permissions);
        }

        FragmentPermissionDelegate.requestPermissions(fragment, permissions, requestCode, resultCallback);
    }

    private static void dispatchRequest(Activity activity, int requestCode, String[] permissions,
                                        PermissionResultCallback resultCallback, PermissionEventListener eventListener) {
        if (eventListener != null) {
            // Here the activity is the host and was already checked for null by the caller, so
            // only eventListener is tested.
            eventListener.onPreRequest(activity, permissions);
        }

        // FragmentActivity hosts go through the support fragment manager; any other Activity uses
        // the platform one.
        if (activity instanceof FragmentActivity) {
            FragmentPermissionDelegate.requestPermissions((FragmentActivity)activity, permissions, requestCode, resultCallback);
        }
        else {
            ActivityPermissionDelegate.requestPermissions(activity, permissions, requestCode, resultCallback);
        }
    }

    /**
     * 是否允许请求权限
     *
     * 本函数用于校验传入的permissions是否符合要求
     *  ①存在特殊权限时，必须只有1个
     *  ②其余非空情况均允许请求
     *
     * @return true：不含特殊权限，或者仅有1个特殊权限；<br/>
     *          false：存在特殊权限+其他权限；permissions数组为null或长度为0
     */
    private static boolean isRequestAllowed(String[] permissions) {
        // Example: {CAMERA, RECORD_AUDIO} passes and {WRITE_SETTINGS} passes. {WRITE_SETTINGS,
        // CAMERA} fails, as do null and an empty array, and the callers turn a failure into
        // IllegalArgumentException.
        boolean requestAllow = true;
        if (permissions != null && permissions.length > 0) {
            boolean hasSpecial = false;
            for (String permission : permissions) {
                if (PermissionConstants.SPECIAL_PERMISSIONS.contains(permission)) {
                    hasSpecial = true;
                    // One special permission is enough to decide, so the scan stops there.
                    break;
                }
            }
            if (hasSpecial && permissions.length > 1) {
                requestAllow = false;
            }
        }
        else {
            requestAllow = false;
        }

        return requestAllow;
    }

    private static PermissionResultCallback createResultCallback(final Fragment fragment,
                                                                 final Activity activity,
                                                                 final String[] permissions,
                                                                 final PermissionListener listener,
                                                                 final PermissionEventListener eventListener) {
        return new PermissionResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // 如果用户授予了你请求的所有权限，那么 针对每一个权限，你的应用程序都会收到 PERMISSION_GRANTED。
                // 如果用户拒绝了任何所请求的权限，那么针对每一个权限，你的应用程序都会收到 PERMISSION_DENIED。
                if (PermissionManager2.checkPermissionResults(activity, permissions, grantResults)) {
                    listener.grant();
                    if (fragment != null) {
                        Statistics.logPermission(fragment, permissions, Statistics.Type.grant);
                    } else {
                        Statistics.logPermission(activity, permissions, Statistics.Type.grant);
                    }
                }
                // shouldShowRequestPermissionRationale() 在以下情况中将返回 true
                // 1. 应用程序先前使用 requestPermissions(String[], int) 请求了此权限，而用户将其拒绝。
                // 2. 用户之前针对此权限请求所显示的对话框已禁用 "never ask again (不要再询问)" 复选框

                // 用户已拒绝或已拒绝并选择“不再显示”（“不再询问”）复选框。 请注意，禁用“不再询问”始终会导致“拒绝”响应。
                else if (!PermissionManager2.shouldShowRationale(activity, permissions)) {
                    listener.onNeverAsk();
                    if (fragment != null) {
                        Statistics.logPermission(fragment, permissions, Statistics.Type.onNeverAsk);
                    } else {
                        Statistics.logPermission(activity, permissions, Statistics.Type.onNeverAsk);
                    }
                }
                else {
                    // The rationale is still showable, so this was a plain denial and the listener
                    // may ask again.
                    listener.onDenied();
                    if (fragment != null) {
                        Statistics.logPermission(fragment, permissions, Statistics.Type.onDenied);
                    } else {
                        Statistics.logPermission(activity, permissions, Statistics.Type.onDenied);
                    }
                }
                // onPostResult runs after whichever listener method fired, and it always receives
                // the activity, even for fragment hosts.
                if (eventListener != null) {
                    eventListener.onPostResult(activity, permissions);
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, String[] permissions, Intent data) {
                // 查询特殊权限的申请结果
                if (PermissionManager2.hasPermissions((Context) activity, permissions)) {
                    listener.grant();
                    if (fragment != null) {
                        Statistics.logPermission(fragment, permissions, Statistics.Type.grant);
                    } else {
                        Statistics.logPermission(activity, permissions, Statistics.Type.grant);
                    }
                }
                else if (!PermissionManager2.shouldShowRationale(activity, permissions)) {
                    listener.onNeverAsk();
                    if (fragment != null) {
                        Statistics.logPermission(fragment, permissions, Statistics.Type.onNeverAsk);
                    } else {
                        Statistics.logPermission(activity, permissions, Statistics.Type.onNeverAsk);
                    }
                }
                else {
                    listener.onDenied();
                    if (fragment != null) {
                        Statistics.logPermission(fragment, permissions, Statistics.Type.onDenied);
                    } else {
                        Statistics.logPermission(activity, permissions, Statistics.Type.onDenied);
                    }
                }
                if (eventListener != null) {
                    eventListener.onPostResult(activity, permissions);
                }
            }
        };
    }
}
