package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.spInfo.LockSpInfo;
import com.obvivex.emmsdk.base.spInfo.ManagePolicyInfo;
import com.obvivex.emmsdk.base.spInfo.SpInfo;

public class LockActivity extends Activity {

    /** The password that unlocks the screen, and the tips it shows (EmmInternal.openLockUI's two). */
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_TIPS = "tips";

    /**
     * The local exit broadcast closes the lock screen. It is registered in onCreate and removed in
     * onDestroy.
     */
    private BroadcastReceiver lockExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvivex_activity_lock);
        final String password = getIntent().getStringExtra(EXTRA_PASSWORD);
        ((TextView) findViewById(R.id.obvivex_lock_tips_view)).setText(getIntent().getStringExtra(EXTRA_TIPS));
        final EditText passwordEntry = (EditText) findViewById(R.id.obvivex_lock_password);
        findViewById(R.id.obvivex_lock_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy's password lifts the lock, as the device's compliance does in
                // StrategyUtil.enforceViolations.
                if (password != null && password.equals(passwordEntry.getText().toString())) {
                    SpInfo.setForceLock(false);
                    ManagePolicyInfo.setInLockActivity(false);
                    finish();
                }
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(lockExitReceiver,
                new IntentFilter("com.nq.mdm.intent.action.LOCK_VIEW_EXIT"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lockExitReceiver);
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume asks open dialogs to close. The screen closes itself once the lock is no
        // longer active.
        sendBroadcast(new Intent("com.nq.mdm.intent.action.LOCK_VIEW_CLOSE_DIALOG"));
        if (!LockSpInfo.isLockActive()) {
            finish();
        }
    }
}
