/*
 * Asks the user to grant usage-access permission. The open button launches the system usage-access
 * settings. When the user returns, the result of the permission check is saved as "1" or "0", and
 * the activity finishes. The back key is blocked, so the button is the only way to continue.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.util.AppHelper;
import com.obvivex.emmsdk.helper.UsageStatsUtil;

public class UsageStatsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvivex_activity_usagestats_show);

        TextView updateTv = (TextView) findViewById(R.id.open);
        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Lollipop, the click does nothing, and with back blocked the activity stays
                // open.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // If no activity on the device handles the settings action, the screen finishes
                // without saving a flag.
                if (intent.resolveActivity(UsageStatsActivity.this.getPackageManager()) != null) {
                    // Request code 1000 must match the case in onActivityResult, or the flag is
                    // never saved.
                    UsageStatsActivity.this.startActivityForResult(intent, 1000);
                    Toast.makeText(UsageStatsActivity.this, AppHelper.getAppString(R.string.obvivex_usage_stats_open_toast), Toast.LENGTH_SHORT).show();
                } else {
                    UsageStatsActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000: {
                // The permission is checked again when the user returns, rather than using
                // resultCode, so the saved flag reflects the actual grant state.
                if (UsageStatsUtil.hasUsageStatsPermission(this)) {
                    UsageStatsUtil.saveUsageStatsFlag("1", this);
                } else {
                    UsageStatsUtil.saveUsageStatsFlag("0", this);
                }

                // The activity finishes only for request 1000; results with other codes leave it
                // open.
                UsageStatsActivity.this.finish();
            }
            default: {
                break;
            }
        }
    }

    /**
     * Left empty so the user can't skip the usage-access step with the back key.
     */
    @Override
    public void onBackPressed() {

    }
}
