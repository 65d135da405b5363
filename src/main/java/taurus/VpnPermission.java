/*
 * Drives the VPN permission flow through a builder-style request. createRequest binds an
 * application context, and the caller attaches granted and denied callbacks. start runs the
 * granted callback at once if consent already exists; otherwise it stores the request as the
 * single pending one and opens the permission activity. onActivityResult must then run to re-check
 * consent, fire the matching callback and drop the pending request, and a newer start replaces any
 * earlier pending request.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.alibaba.taurus.android.dingrouter.VpnPermissionActivity;

public class VpnPermission {

    private static PermissionRequest2 pendingRequest;

    /**
     * 检查vpn权限是否就绪
     */
    public static boolean isVpnPrepared() {
        // VpnService.prepare returns null once the app already holds VPN consent, so null means
        // prepared.
        return VpnService.prepare(TaurusManager.getApplication()) == null;
    }

    public static void startVpnPermissionActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VpnPermissionActivity.class);
        if (!(context instanceof Activity)) {
            /* 非Activity的context启动需要新任务栈 */
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result arguments are ignored and consent is re-read; a request whose context was
        // cleared is skipped.
        if (pendingRequest != null && pendingRequest.getContext() != null) {
            pendingRequest.complete(isVpnPrepared());
            pendingRequest = null;
        }
    }

    /**
     * 创建权限弹窗请求
     */
    public static synchronized PermissionRequest2 createRequest(Context context) {
        if (context == null) {
            context = TaurusManager.getApplication();
        }

        PermissionRequest2 request = new PermissionRequest2();
        // Keeping only an application context stops the static pending request from holding an
        // activity, and the launch then adds a new-task flag.
        if (context instanceof Application) {
            request.context = context;
        } else {
            request.context = context.getApplicationContext();
        }
        return request;
    }


    public static class PermissionRequest2 {
        private Context context;
        private Runnable grantedRunnable;
        private Runnable deniedRunnable;

        public Context getContext() {
            return context;
        }

        /**
         * vpn权限授权成功回调
         */
        public PermissionRequest2 onGranted(Runnable permissionGrantedRunnable) {
            // Unlike onDenied, a null granted callback is rejected here, although start and
            // complete still allow an unset one.
            if (permissionGrantedRunnable == null) {
                    throw new NullPointerException("permissionGrantedRunnable is null");
            }
            this.grantedRunnable = permissionGrantedRunnable;

            return this;
        }

        /**
         * vpn权限授权失败回调
         */
        public PermissionRequest2 onDenied(Runnable deniedRunnable) {
            this.deniedRunnable = deniedRunnable;

            return this;
        }

        /**
         * 开始弹窗授权
         */
        public void start() {
            if (VpnPermission.isVpnPrepared()) {
                if (grantedRunnable != null) {
                    grantedRunnable.run();
                }
            } else {
                VpnPermission.pendingRequest = this;
                VpnPermission.startVpnPermissionActivity(context);
            }
        }

        void complete(boolean granted) {
            if (granted) {
                if (grantedRunnable != null) {
                    grantedRunnable.run();
                }
            } else {
                if (deniedRunnable != null) {
                    deniedRunnable.run();
                }
            }
            // Nulling the context and callbacks leaves the finished request inert and drops its
            // references.
            clear();
        }

        private void clear() {
            this.context = null;
            this.grantedRunnable = null;
            this.deniedRunnable = null;
        }

    }
}
