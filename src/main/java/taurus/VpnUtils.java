/*
 * Runs a task only once the DingRouter VPN is activated and connected. It runs at once when both
 * hold; otherwise it starts activation or connection and runs the task from the success callback.
 * A failure shows a retry toast and logs the step name with the error message and code.
 */
package taurus;

import com.alibaba.dinggov.util.ToastUtil;

public class VpnUtils {

    public static void runWithVpn(Runnable runnable) {
        // Each call takes one step. When the router is not activated, only activate is requested,
        // and its success runs the task without a separate connect check.
        if (DRouterManager.getInstance().isDingRouterActivated() && DRouterManager.getInstance().isConnected()) {
            runnable.run();
        } else if (!DRouterManager.getInstance().isDingRouterActivated()) {
            DRouterManager.getInstance().activate(new VpnCallback("activate", runnable));
        } else if (!DRouterManager.getInstance().isConnected()) {
            DRouterManager.getInstance().connect(new VpnCallback("connect", runnable));
        } else {
            ToastUtil.showToast(TaurusManager.getApplication(),
                    ResourceUtils3.getString4(R.string.todo_vpn_unable));
        }
    }

    public static class VpnCallback implements SignCallback {
        public String actionName;
        public Runnable runnable;

        public VpnCallback(String actionName, Runnable runnable) {
            this.actionName = actionName;
            this.runnable = runnable;
        }

        /**
         * The untyped SignCallback methods cast and forward to the typed overloads, so a non-null
         * result that is not a Void, or an error that is not an ApiError, throws
         * ClassCastException.
         */
        @Override
        public void onSuccess(Object result) {
            onSuccess((Void) result);
        }

        @Override
        public void onError(Object error) {
            onError((ApiError) error);
        }

        public void onSuccess(Void aVoid) {
            runnable.run();
        }

        public void onError(ApiError apiError) {
            ToastUtil.showToast(TaurusManager.getApplication(),
                    ResourceUtils3.getString4(R.string.todo_vpn_connect_fail_retry));
            TodoLogger.logError("TodoVpnUtils", actionName + "DingRouter onError:" + apiError.getErrorMsg() + ",Code:" + apiError.getErrorCode());
        }

    }
}
