/*
 * Shows the burn-chat settings: a switch for whether burn chat is visible, and a row showing the
 * current icon level name that opens BurnChatIconSettingActivity. Both values are read from
 * SettingsManager. Toggling the switch writes the new value back and broadcasts
 * action_burn_visible_update. A local receiver, registered in onCreate and removed in onDestroy,
 * listens for action_burn_icon_update so the level label follows changes made on the icon screen.
 */
package com.alibaba.taurus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.SettingItemView;

import taurus.ResourceIds9;
import taurus.SettingsManager;

public class BurnChatSettingActivity extends BaseActionBarActivity {

    private BroadcastReceiver updateReceiver;
    private TextView iconLevelText;
    private SettingItemView hideBurnSetting;

    private boolean burnVisible;

    /**
     * Indexed by stored level - 1, in the same primary, middle, high order as the icon screen, so
     * stored "2" shows the middle name.
     */
    private final int[] levelNameIds = {
            ResourceIds9.string.burn_chat_icon_level_primary,
            ResourceIds9.string.burn_chat_icon_level_middle,
            ResourceIds9.string.burn_chat_icon_level_high
    };

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_burn_chat_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(ResourceIds9.string.user_burn_mode_setting));

        initViews();
        registerUpdateReceiver();
    }

    private void initViews() {
        iconLevelText = (TextView) findViewById(ResourceIds9.id.setting_burn_chat_icon);
        hideBurnSetting = (SettingItemView) findViewById(ResourceIds9.id.setting_hide_burn_chat);

        burnVisible = SettingsManager.INSTANCE.isBurnVisible();
        refreshIconLevel();

        // The switch's checked state mirrors isBurnVisible.
        hideBurnSetting.setBtnChecked(burnVisible);
        hideBurnSetting.setBtnOnClickListener(view -> {
            onToggleBurnVisible(view);
        });

        findViewById(ResourceIds9.id.item_common_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BurnChatSettingActivity.this, BurnChatIconSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void onToggleBurnVisible(View view) {
        // Reads the switch state after the click instead of flipping burnVisible, so the stored
        // value always matches what the switch shows.
        burnVisible = hideBurnSetting.isChecked();

        SettingsManager.INSTANCE.setBurnVisible(burnVisible);

        // The intent carries no extras; the action name alone signals the change.
        Intent intent = new Intent("action_burn_visible_update");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void refreshIconLevel() {
        int index = Integer.parseInt(SettingsManager.INSTANCE.getBurnIcon());

        // Values outside 1 to 3 are displayed as level 1, but unlike the icon screen nothing is
        // written back here.
        if (index < 1 || index > 3) {
            index = 1;
        }

        if (iconLevelText != null) {
            iconLevelText.setText(levelNameIds[index - 1]);
        }
    }

    private void registerUpdateReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The isFinishing check skips refreshes while the activity is closing.
                if (!isFinishing() && "action_burn_icon_update".equals(intent.getAction())) {
                    refreshIconLevel();
                }
            }
        };

        IntentFilter filter = new IntentFilter();

        filter.addAction("action_burn_icon_update");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        // Unregisters only when a receiver was created, so onDestroy also works if registration
        // never ran.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onDestroy() {
        unregisterUpdateReceiver();

        super.onDestroy();
    }

}
