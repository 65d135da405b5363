package taurus;

import com.obvivex.ddroutersdk.DDRouterManager;

/**
 * Activation listener with no caller callback. Success is only logged, and every error is traced
 * under active_vpn.
 */
class DingRouterManager$1 implements DDRouterManager.ActiveResultListener {
    DingRouterManager$1() {
    }

    @Override
    public void onActiveSuccess() {
        BundleLog.debug("DRouterManager", "activateDingRouter success");
    }

    // Only a disabled VPN is shown to the user as a toast
    @Override
    public void onError(DDRouterManager.ErrorCode errorCode) {
        BundleLog.error("DRouterManager", "errorCode = " + errorCode);
        if (errorCode == DDRouterManager.ErrorCode.ERROR_NO_PROMISSION) {
        } else if (errorCode == DDRouterManager.ErrorCode.ERROR_AUTH_FAILED) {
        } else if (errorCode == DDRouterManager.ErrorCode.ERROR_TIMEOUT) {
        } else if (errorCode == DDRouterManager.ErrorCode.ERROR_OTHER) {
        } else if (errorCode == DDRouterManager.ErrorCode.ERROR_DUPLICATE_CALL) {
        } else if (errorCode == DDRouterManager.ErrorCode.ERROR_DISABLED) {
            // Skipped when there is no application, since the toast text comes from its resources.
            if (TaurusManager.getApplication() != null) {
                ToastHelper.showToast(TaurusManager.getApplication().getString(R.string.ding_router_vpn_disable_1));
            }
        }
        TraceFacade.reportStatus("security", "active_vpn", errorCode.name(), errorCode.name());
    }
}
