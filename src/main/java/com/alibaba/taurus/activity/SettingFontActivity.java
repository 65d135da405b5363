/*
 * Lets the user preview and choose the app font size, then saves it and restarts the app.
 * applyFontScale runs before super.onCreate and writes the chosen scale into the resource
 * configuration. The starting type comes from the fontSizeType extra, or else from the stored
 * setting. The slider updates a 17dp preview text. On confirm, if the choice differs from the
 * stored setting, the new size is saved and the process is restarted.
 */
package com.alibaba.taurus.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog;
import com.alibaba.taurus.user.interfaze.bean.FontSettings;
import com.alibaba.taurus.widget.FontSettingView;

import taurus.ResourceIds9;
import taurus.SettingsManager;

/**
 * App字体大小设置界面
 */
public class SettingFontActivity extends BaseActionBarActivity implements HeaderWidget.ItemClickListener {

    private FontSettingView fontSettingView;
    private TextView tvTip1;
    private TextView tvTip2;
    private TextView tvTip3;

    /**
     * The user's current choice. After onCreate it equals initialFontType, and it changes with
     * each slider move.
     */
    private int selectedFontType;
    /**
     * Font type shown on entry: the intent extra, or the stored setting when the extra is missing
     * or negative.
     */
    private int initialFontType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the font scale is already in the configuration when the
        // base class sets the screen up.
        applyFontScale();
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds9.string.set_font_size);
        setRightText(getString(ResourceIds9.string.user_sure));
        initViews();
        setHeaderMenuClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_setting_font;
    }

    @Override
    public boolean onItemClick(View itemView, String menuTag) {
        if (TextUtils.equals(menuTag, "right")) {
            // The choice is compared with the stored setting, not with initialFontType. For
            // example, stored 1 and selected 1 just closes the screen, while stored 1 and selected
            // 2 asks to restart.
            if (selectedFontType >= 0 && selectedFontType != SettingsManager.INSTANCE.getFontSize().getValue()) {
                showRestartDialog();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    private void applyFontScale() {
        Resources res = super.getResources();
        Configuration newConfig = res.getConfiguration();
        initialFontType = -1;
        if (getIntent() != null) {
            initialFontType = selectedFontType = getIntent().getIntExtra("fontSizeType", -1);
        }
        if (initialFontType < 0) {
            initialFontType = SettingsManager.INSTANCE.getFontSize().getValue();
        }
        if (initialFontType >= 0) {
            float fontScale = fontScaleOf(initialFontType);
            // The scale is assigned only when it differs, but updateConfiguration runs either way.
            // A negative type leaves the current scale as it is.
            if (newConfig.fontScale != fontScale) {
                newConfig.fontScale = fontScaleOf(initialFontType);
            }
        }
        res.updateConfiguration(newConfig, res.getDisplayMetrics());
    }

    private float fontScaleOf(int fontType) {
        return FontSettings.valueOf(fontType).getFontScaleSize();
    }

    private void initViews() {
        fontSettingView = (FontSettingView) findViewById(ResourceIds9.id.font_setting_view);
        fontSettingView.setOnFontScaleChangeListener(fontSettings -> onFontSettingChanged(fontSettings));
        fontSettingView.setFontScale(FontSettings.valueOf(initialFontType));
        tvTip1 = (TextView) findViewById(ResourceIds9.id.tv_tip_1);
        tvTip2 = (TextView) findViewById(ResourceIds9.id.tv_tip_2);
        tvTip3 = (TextView) findViewById(ResourceIds9.id.tv_tip_3);
        // Sets the preview sizes and also resets selectedFontType to the initial type.
        updateFontSize(initialFontType);
    }

    private void onFontSettingChanged(FontSettings fontSettings) {
        updateFontSize(fontSettings.getValue());
    }

    private void updateFontSize(int fontSizeType) {
        selectedFontType = fontSizeType;
        // Preview text is 17dp times the scale, so the configured font scale is not applied on top.
        // For example, a scale of 1.2 gives 20.4dp.
        tvTip1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17 * fontScaleOf(fontSizeType));
        tvTip2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17 * fontScaleOf(fontSizeType));
        tvTip3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17 * fontScaleOf(fontSizeType));
    }

    private void showRestartDialog() {
        new TaurusAppcompatDialog.Builder(this)
                .setMessage(getString(ResourceIds9.string.font_setting_restart_app_tips, getString(ResourceIds9.string.app_name)))
                .setPositiveButton(ResourceIds9.string.user_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The new size is saved before the restart is scheduled 500 ms later on
                        // the main thread.
                        SettingsManager.INSTANCE.setFontSize(FontSettings.valueOf(selectedFontType));
                        ThreadPool.getMainHandler().postDelayed(() -> restartApp(), 500);
                    }
                })
                .setNegativeButton(ResourceIds9.string.user_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    private void restartApp() {
        AlarmManager alarmManager;
        alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code,
            // so only this launch intent is used.
            PendingIntent restartIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The launcher activity is scheduled to open 100 ms from now. If no AlarmManager is
            // available, the app still exits but is not relaunched.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        }

        // 干掉应用
        AppStateTracker.getInstance().finishAllActivities();
        // Every activity is finished and then the process exits, leaving the alarm set above to
        // start the app again.
        System.exit(0);
    }
}
