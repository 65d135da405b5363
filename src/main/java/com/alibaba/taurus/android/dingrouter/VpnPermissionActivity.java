/*
 * Activity that asks for VPN permission with request code 2222 and closes itself. It finishes at
 * once when the request call returns true; otherwise it passes a 2222 result to VpnPermission and
 * finishes after any result arrives.
 */
package com.alibaba.taurus.android.dingrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvivex.ddroutersdk.DDRouterManager;

import taurus.DRouterLog;
import taurus.R;
import taurus.VpnPermission;

public class VpnPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_permission);
        // A true return, logged as permission already held, finishes at once; otherwise the
        // activity waits for onActivityResult.
        if (DDRouterManager.getInstance().requestVpnPermission(this, 2222)) {
            DRouterLog.debug("VpnPermissionActivity", "has vpn permission, finish self");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2222) {
            VpnPermission.onActivityResult(requestCode, resultCode, data);
        }
        // Finishes for every request code, not only 2222.
        finish();
    }
}
