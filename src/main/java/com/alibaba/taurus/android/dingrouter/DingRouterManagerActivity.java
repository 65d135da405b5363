/*
 * Screen that shows a VPN connection through DRouterManager and lets the user toggle it. The
 * current state is one of the strings "vpn_unconnected", "vpn_connecting", "vpn_connected" or
 * "vpn_error", stored in DingRouterVpnConnectView. updateVpnState writes the state there and sets
 * the button and message to match, and the click handler reads it back to choose between
 * connecting and disconnecting. Connecting first activates the router if it is not yet activated;
 * results come back through VpnCallback, which updates the screen only while the activity is
 * alive. A permission result with request code 2222 triggers another connect attempt.
 */
package com.alibaba.taurus.android.dingrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;

import taurus.ApiError;
import taurus.DRouterListener;
import taurus.DRouterManager;
import taurus.R;
import taurus.SignCallback;
import taurus.TraceFacade;

public class DingRouterManagerActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * This view holds the current state string; the activity keeps no separate copy.
     */
    private DingRouterVpnConnectView vpnView;
    private Button connectButton;
    private TextView msgView;
    /**
     * One callback instance, created in onCreate, is reused for every activate and connect
     * request.
     */
    private VpnCallback vpnCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.vpn_str));
        msgView = (TextView) findViewById(R.id.vpn_msg);
        vpnView = (DingRouterVpnConnectView) findViewById(R.id.vpn_view);
        connectButton = (Button) findViewById(R.id.vpn_connect);
        vpnCallback = new VpnCallback();
        connectButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is recomputed from the manager on every resume, so changes made while the
        // screen was hidden show up. It counts as connected only when the router is both activated
        // and connected.
        String state = "vpn_unconnected";
        if(DRouterManager.getInstance().isDingRouterActivated() && DRouterManager.getInstance().isConnected()) {
            state = "vpn_connected";
        }
        updateVpnState(state);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ding_router_vpn_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vpn_connect) {
            // The stored state picks the action: "vpn_connected" means disconnect, and every other
            // string means connect.
            String state = vpnView.getVpnState();
            if (state.equals("vpn_connected")) {
                disconnectVpn();
            } else {
                connectVpn();
            }
        }
    }

    private void connectVpn() {
        String state = vpnView.getVpnState();
        if (state.equals("vpn_connected")) {
            return;
        }
        // Activation is requested when the router is not activated; otherwise a connect is
        // requested when it is not connected. Either result arrives through vpnCallback.
        updateVpnState("vpn_connecting");
        if (!DRouterManager.getInstance().isDingRouterActivated()) {
            DRouterManager.getInstance().activate(vpnCallback);
        } else if(!DRouterManager.getInstance().isConnected()) {
            DRouterManager.getInstance().connect(vpnCallback);
        }
    }

    private void disconnectVpn() {
        // Only acts while connected; otherwise the click leaves the shown state as it is.
        if(DRouterManager.getInstance().isConnected()) {
            DRouterManager.getInstance().disconnect(new DRouterListener() {

                @Override
                public void onDisconnected() {
                    // After disconnecting, the state is read again from the manager instead of
                    // being assumed unconnected.
                    String state = "vpn_unconnected";
                    if(DRouterManager.getInstance().isDingRouterActivated() && DRouterManager.getInstance().isConnected()) {
                        state = "vpn_connected";
                    }
                    updateVpnState(state);
                }

                @Override
                public void onConnected() {
                    // This branch only reports a status event; the shown state stays unchanged.
                    TraceFacade.reportStatus("security", "shutdown_vpn", "-1", "disconnect error");
                }
            });
        }
    }

    /**
     * Adapts the untyped SignCallback: success data is cast to Void and errors to ApiError before
     * being passed to the typed handlers.
     */
    class VpnCallback implements SignCallback {

        @Override
        public void onSuccess(Object data) {
            onConnected((Void) data);
        }

        @Override
        public void onError(Object error) {
            onFailed((ApiError) error);
        }

        public void onFailed(ApiError e) {
            // On failure the screen shows unconnected, and the ApiError's message appears as a
            // toast.
            showStateWithToast("vpn_unconnected", e.getErrorMsg());
        }

        public void onConnected(Void data) {
            showStateWithToast("vpn_connected", getResources().getString(R.string.vpn_connected));
        }

    }

    private void showStateWithToast(String state, String toast) {
        // Callbacks can arrive after the screen is finishing or destroyed; returning early keeps
        // them from touching its views.
        if (!isActivityAlive(this)) {
            return;
        }
        updateVpnState(state);
        ToastUtil.showToast(this, toast);
    }

    public static boolean isActivityAlive(Activity anyActivity) {
        // Returns false for a null activity as well as for one that is finishing or destroyed.
        return anyActivity != null && !anyActivity.isFinishing() && !anyActivity.isDestroyed();
    }

    private void updateVpnState(String state) {
        vpnView.setVpnState(state);
        // The connected and error cases also show their own toast, in addition to any toast from
        // the caller. Any unrecognized string, including "vpn_unconnected", falls to the default
        // look.
        switch (state) {
            case "vpn_connecting":
                connectButton.setBackground(getDrawable(R.drawable.btn_primary_selector));
                connectButton.setText(R.string.vpn_connecting_str);
                connectButton.setEnabled(false);
                connectButton.setVisibility(View.VISIBLE);
                msgView.setText(R.string.vpn_connecting_msg);
                break;
            case "vpn_connected":
                connectButton.setText(R.string.vpn_stop);
                connectButton.setEnabled(true);
                connectButton.setVisibility(View.VISIBLE);
                msgView.setText(R.string.vpn_connected_msg);
                connectButton.setBackground(getDrawable(R.drawable.bg_ding_router_btn_green));
                ToastUtil.showToast(this, "" + getResources().getString(R.string.vpn_connected));
                break;
            case "vpn_error":
                connectButton.setVisibility(View.VISIBLE);
                connectButton.setEnabled(true);
                connectButton.setText(R.string.vpn_connect);
                msgView.setText(R.string.vpn_unconnected_msg);
                connectButton.setBackground(getDrawable(R.drawable.btn_primary_selector));
                ToastUtil.showToast(this, getResources().getString(R.string.vpn_connect_fail));
                break;
            default:
                connectButton.setBackground(getDrawable(R.drawable.btn_primary_selector));
                connectButton.setVisibility(View.VISIBLE);
                connectButton.setEnabled(true);
                msgView.setText(R.string.vpn_unconnected_msg);
                connectButton.setText(R.string.vpn_connect);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and drops the view's rotation animator so it does not outlive the screen.
        if (vpnView != null) {
            vpnView.free();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the same request code that VpnPermissionActivity passes. Only when permission was
        // granted does connectVpn run again, posted 50 ms later to the view's message queue on the
        // UI thread.
        if (requestCode == 2222 && resultCode == RESULT_OK) {
            if (vpnView != null) {
                vpnView.postDelayed(() -> connectVpn(), 50);
            }
        }
    }

}
