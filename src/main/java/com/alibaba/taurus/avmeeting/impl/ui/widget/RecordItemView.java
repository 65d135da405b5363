/*
 * Setting row for meeting recording that inflates a layout holding a SettingItemView toggle and a
 * state label with an icon font glyph. Toggle calls are forwarded to the inner item, and
 * updateRecordEnabled switches the label, icon and colour between recording and closed. After the
 * first layout the state group is shifted to start just past the item's title.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.ui.widget.iconfont.IconFontView;

import taurus.AppResources4;
import taurus.DensityUtil;

public class RecordItemView extends RelativeLayout {

    private SettingItemView settingItem;
    private TextView stateText;
    private IconFontView stateIcon;

    private LinearLayout stateLayout;


    public RecordItemView(Context context) {
        this(context, null);
    }

    public RecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        // Inflates straight into this view, so the lookups below find children of this layout.
        inflate.inflate(AppResources4.LayoutRes.avmeeting_record_setting_item, this, true);

        settingItem = (SettingItemView) findViewById(AppResources4.IdRes.settingItemRecord);
        settingItem.setRightArrowVisible(false);
        stateText = (TextView) findViewById(AppResources4.IdRes.record_state_tv);
        stateIcon = (IconFontView) findViewById(AppResources4.IdRes.record_state_icon);
        stateLayout = (LinearLayout) findViewById(AppResources4.IdRes.record_state_ll);

        View title = settingItem.findViewById(AppResources4.IdRes.titlePrimary);
        // Posting delays the alignment until after layout, when the title's measured width is
        // known rather than 0.
        stateText.post(() -> alignStateLayout(title));
    }

    private void alignStateLayout(View title) {
        RelativeLayout.LayoutParams params = (LayoutParams) stateLayout.getLayoutParams();
        // The start margin is the title width plus 20 dp. For example, a 120 px title at density 3
        // gives 120 + 60 = 180 px.
        params.setMarginStart(title.getMeasuredWidth() + DensityUtil.dpToPx(getContext(), 20.0F));
        stateLayout.setLayoutParams(params);
    }

    public void setToggleButtonEnable(boolean enable) {
        settingItem.setToggleButtonEnable(enable);
    }

    public boolean isChecked() {
        return settingItem.isChecked();
    }

    public void setBtnChecked(boolean enable) {
        settingItem.setBtnChecked(enable);
    }

    public void setBtnOnClickListener(View.OnClickListener listener) {
        settingItem.setBtnOnClickListener(listener);
    }

    /**
     * Recording shows its label with a red icon; any other state shows the closed label with a
     * grey icon and end glyph.
     */
    public void updateRecordEnabled(boolean isRecording) {
        if (isRecording) {
            stateText.setText(getResources().getString(AppResources4.StringRes.avmeeting_recording));
            stateIcon.setColor(Color.parseColor("#D33F0E"));
            stateIcon.setIconFontCode(getResources().getString(AppResources4.StringRes.taurus_v2_xds_recording));
        } else {
            stateText.setText(getResources().getString(AppResources4.StringRes.avmeeting_record_closed));
            stateIcon.setColor(Color.parseColor("#979797"));
            stateIcon.setIconFontCode(getResources().getString(AppResources4.StringRes.taurus_v2_xds_end));
        }
    }

}
