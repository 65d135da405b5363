package com.alibaba.taurus.user.kit.widget.setting;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.taurus.uikit.widget.settingitem.TipsSettingItem;

import taurus.NotificationStateUtil;
import taurus.R;

/**
 * The "new message notification" row: shows whether notifications are on, and below it how to
 * turn them on when the system keeps them off.
 */
public class NewMessageSettingItem extends TipsSettingItem {

    public NewMessageSettingItem(Context context) {
        super(context);
    }

    public NewMessageSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewMessageSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** state is one of NotificationStateUtil's states. */
    public void setState(int state) {
        if (state == NotificationStateUtil.STATE_SYSTEM_DISABLED) {
            setDesc(R.string.new_message_notification_off);
            setTips(R.string.new_message_notification_off_tips);
        } else {
            setDesc(R.string.new_message_notification_on);
            setTips((String) null);
        }
    }
}
