/*
 * Settings screen for new-message notifications. initViews builds and wires the views once, and
 * onResume re-syncs them with the system notification permission and the stored settings each time
 * the screen returns. When system notifications are off, the screen shows a hint, a button to the
 * system settings and the accept-new-messages switch. When they are on, it shows the opened layout
 * with per-type rows, help entries and the IM, meeting and enhancement toggles. Toggle changes go
 * to a NewMsgNotificationPresenter built with this activity, whose results come back through
 * onNotificationSettingsLoaded and showError.
 */
package com.alibaba.taurus.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import java.util.HashMap;

import taurus.AppUtils2;
import taurus.CacheConfig2;
import taurus.DingAliasUtil;
import taurus.Listeners;
import taurus.NewMsgNotificationPresenter;
import taurus.NotificationUtils;
import taurus.NotificationVibrator;
import taurus.PermissionChecker2;
import taurus.PrefStore;
import taurus.PushGuideHelper;
import taurus.ResourceIds9;
import taurus.Router;
import taurus.SettingsManager;
import taurus.StoreFactory;
import taurus.TaurusLog4;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TraceFacade;
import taurus.WebPageController;

/**
 * Handles its own row clicks and switch changes as the click and checked-change listener, and
 * receives presenter results as the StaffCallback.
 */
public class NewMsgNotificationActivity extends BaseActionBarActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        Listeners.StaffCallback {

    /**
     * Rows that open the per-type message settings page, told apart in onClick by view id.
     * setMessageItemsVisible hides or shows the common, DING, special and mine rows, but leaves
     * the work row as it is.
     */
    RelativeLayout workMessageItem;
    //通用消息
    RelativeLayout commonMessageItem;
    //DING消息
    RelativeLayout dingMessageItem;
    //特别关注
    RelativeLayout specialMessageItem;
    //@我的消息
    RelativeLayout mineMessageItem;

    /**
     * Sound and vibration summaries for each message type, filled by refreshMessageDetails.
     */
    TextView workMessageDetail;
    TextView commonMessageDetail;
    TextView dingMessageDetail;
    TextView specialMessageDetail;
    TextView mineMessageDetail;

    TextView notificationHintText;
    TextView dingMessageText;
    Button goNotificationButton;
    ToggleButton acceptNewMsgSwitch;
    ToggleButton showMsgDetailsSwitch;
    private LinearLayout notificationOpenedLayout;
    private CommonSettingItem notificationHelpItem;
    private TextView notificationHelpTip;
    /**
     * Holds the enable_message_push flag; created in initViews and written by onCheckedChanged.
     */
    private PrefStore pushConfig;
    private RelativeLayout acceptNewMsgItem;
    private TextView acceptNewMsgText;
    /**
     * Stays empty unless config supplies a value; an empty value keeps the special attention row
     * hidden.
     */
    private String specialAttentionUrl = "";
    private CommonSettingItem specialAttentionItem;
    private SettingItemView enhanceNotificationItem;
    /**
     * Backs the enhancement switch with the keys permission_switch_open, is_already_agreed and
     * last_alertwindow_time.
     */
    private SharedPreferences permissionPrefs;
    private SettingItemView imNotificationItem;
    private SettingItemView meetingNotificationItem;
    /**
     * Declared as ActionSheetCallback but holds the NewMsgNotificationPresenter that receives
     * every toggle change.
     */
    private Listeners.ActionSheetCallback presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds9.StringIds.mine_new_message_notification);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.LayoutIds.activity_new_msg_notification;
    }

    private void initViews() {

        acceptNewMsgItem = (RelativeLayout) findViewById(ResourceIds9.ViewIds.item_accept_new_msg);
        commonMessageItem = (RelativeLayout) findViewById(ResourceIds9.ViewIds.item_common_message);
        commonMessageItem.setOnClickListener(this);
        dingMessageItem = (RelativeLayout) findViewById(ResourceIds9.ViewIds.item_ding_message);
        dingMessageItem.setOnClickListener(this);
        dingMessageText = (TextView) findViewById(ResourceIds9.ViewIds.tv_ding_message);
        dingMessageText.setText(DingAliasUtil.formatWithDingAlias(getResources().getString(ResourceIds9.StringIds.ding_message)));
        specialMessageItem = (RelativeLayout) findViewById(ResourceIds9.ViewIds.item_special_message);
        specialMessageItem.setOnClickListener(this);
        commonMessageDetail = (TextView) findViewById(ResourceIds9.ViewIds.item_common_message_detail);
        dingMessageDetail = (TextView) findViewById(ResourceIds9.ViewIds.item_ding_message_detail);
        mineMessageDetail = (TextView) findViewById(ResourceIds9.ViewIds.item_mine_message_detail);
        specialMessageDetail = (TextView) findViewById(ResourceIds9.ViewIds.item_special_message_detail);
        mineMessageItem = (RelativeLayout) findViewById(ResourceIds9.ViewIds.item_mine_message);
        mineMessageItem.setOnClickListener(this);
        acceptNewMsgText = (TextView) findViewById(ResourceIds9.ViewIds.tv_item_accept_new_msg);
        notificationHintText = (TextView) findViewById(ResourceIds9.ViewIds.tv_go_notification_hint);
        // The format string's placeholder is filled with the app name from AppUtils2.
        notificationHintText.setText(String.format(getString(ResourceIds9.StringIds.system_notification_open), AppUtils2.getAppName(this)));
        goNotificationButton = (Button) findViewById(ResourceIds9.ViewIds.btn_go_notification);
        goNotificationButton.setOnClickListener(this);
        acceptNewMsgSwitch = (ToggleButton) findViewById(ResourceIds9.ViewIds.item_accept_new_msg_switch);
        acceptNewMsgSwitch.setOnCheckedChangeListener(this);
        showMsgDetailsSwitch = (ToggleButton) findViewById(ResourceIds9.ViewIds.item_show_msg_details_switch);
        showMsgDetailsSwitch.setOnCheckedChangeListener(this);
        workMessageItem = (RelativeLayout) findViewById(ResourceIds9.ViewIds.item_work_message);
        workMessageDetail = (TextView) findViewById(ResourceIds9.ViewIds.item_work_message_detail);
        workMessageItem.setOnClickListener(this);
        // The push store is created with encrypted and isolation set and visible cleared, then
        // read for the accept switch's starting state.
        StoreFactory store = TaurusSdk.getService(StoreFactory.class);
        CacheConfig2 config = new CacheConfig2();
        config.encrypted = true;
        config.visible = false;
        config.isolation = true;
        pushConfig = store.create(config);
        // Defaults to true, so a user who never touched the switch sees it on.
        boolean enable = pushConfig.getBoolean("enable_message_push", true);
        // The change listener is already attached at this point. If the stored value differs from
        // the switch's state in the layout, this call runs onCheckedChanged, which writes the same
        // value back and records a click trace.
        acceptNewMsgSwitch.setChecked(enable);
        // Must exist before the click handlers below can run and before loadNotificationSettings
        // is called at the end of initViews.
        presenter = new NewMsgNotificationPresenter(this, this);
        notificationOpenedLayout = (LinearLayout) findViewById(ResourceIds9.ViewIds.ll_notification_opened);
        notificationHelpItem = (CommonSettingItem) findViewById(ResourceIds9.ViewIds.item_notification_help);
        notificationHelpItem.setTitle(String.format(getString(ResourceIds9.StringIds.notification_item_help), PushGuideHelper.getBrandName(this)));
        notificationHelpItem.setOnClickListener(this);
        notificationHelpTip = (TextView) findViewById(ResourceIds9.ViewIds.tv_notification_help_tip);
        notificationHelpTip.setText(PushGuideHelper.getNotificationHelpTip(this));
        permissionPrefs = TaurusManager.getApplication().getSharedPreferences("permission_launch_status", Context.MODE_PRIVATE);
        //通知增强
        enhanceNotificationItem = (SettingItemView) findViewById(ResourceIds9.ViewIds.item_notification_enhance);
        // Starts hidden; refreshEnhanceState in onResume decides whether it appears.
        enhanceNotificationItem.setVisibility(View.GONE);
        // Seeded from the stored switch flag with a default of false; refreshEnhanceState may
        // overwrite the check state from the permission checker.
        enhanceNotificationItem.setBtnChecked(permissionPrefs.getBoolean("permission_switch_open", false));
        enhanceNotificationItem.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> enhanceTraceParams = new HashMap<>();
                // The trace records "1" when the item reads as checked at click time and "0"
                // otherwise.
                if (enhanceNotificationItem.isChecked()) {
                    enhanceTraceParams.put("user_setting", "1");
                } else {
                    enhanceTraceParams.put("user_setting", "0");
                }
                TraceFacade.trackClick("permission", "private_permission_usersetting", enhanceTraceParams);
                presenter.setNotificationEnabled(enhanceNotificationItem.isChecked());
                // Both keys get the same value, so agreement and switch state stay in step; the
                // timestamp is written only when the switch ends up off.
                SharedPreferences.Editor editor = permissionPrefs.edit();
                editor.putBoolean("is_already_agreed", enhanceNotificationItem.isChecked());
                editor.putBoolean("permission_switch_open", enhanceNotificationItem.isChecked());
                if (!enhanceNotificationItem.isChecked()) {
                    editor.putLong("last_alertwindow_time", System.currentTimeMillis());
                }
                // apply writes in the background, so a read right after may still see the old
                // values in other processes.
                editor.apply();
            }
        });
        //im
        imNotificationItem = findViewById(ResourceIds9.ViewIds.item_notification_im);
        imNotificationItem.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the presenter is told here. The message rows change later, through
                // onNotificationSettingsLoaded or setMessageItemsVisible in onResume.
                presenter.setImNotification(imNotificationItem.isChecked());
            }
        });
        //会议通知
        meetingNotificationItem = findViewById(ResourceIds9.ViewIds.item_notification_meeting);
        meetingNotificationItem.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setMeetingNotification(meetingNotificationItem.isChecked());
            }
        });
        // The views are set up first and the presenter's load runs last, so a callback from
        // loadNotificationSettings finds every view already assigned.
        initSpecialAttention();
        updateAccessState();
        refreshMessageDetails();
        presenter.loadNotificationSettings();
    }

    /**
     * Switches between the two layouts based on NotificationUtils. The help tip is refreshed only
     * on the enabled branch.
     */
    private void updateAccessState() {
        if (NotificationUtils.areNotificationsEnabled(this)) {
            //开启通知时的页面显示
            notificationHintText.setVisibility(View.GONE);
            acceptNewMsgText.setVisibility(View.GONE);
            goNotificationButton.setVisibility(View.GONE);
            acceptNewMsgItem.setVisibility(View.GONE);
            refreshHelpTip();
            notificationOpenedLayout.setVisibility(View.VISIBLE);
        } else {
            notificationHintText.setVisibility(View.VISIBLE);
            acceptNewMsgText.setVisibility(View.VISIBLE);
            goNotificationButton.setVisibility(View.VISIBLE);
            acceptNewMsgItem.setVisibility(View.VISIBLE);
            acceptNewMsgText.setText(ResourceIds9.StringIds.new_msg_close);
            notificationOpenedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The enhancement item becomes visible only when the PermissionChecker2 service exists, system
     * notifications are on and the state is 10 or 11. State 11 shows it checked and 10 shows it
     * unchecked. Every other state, including 0, -1 and 12, hides it, as does a missing service or
     * disabled notifications.
     */
    private void refreshEnhanceState() {
        PermissionChecker2 checker = TaurusSdk.getService(PermissionChecker2.class);
        if (checker == null) {
            enhanceNotificationItem.setVisibility(View.GONE);
            return;
        }
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (areNotificationsEnabled) {
            // Logs the check state before this refresh changes it.
            TaurusLog4.logDebug("NewMsgNotificationActivity", "refresh EnhanceNotification status: " + enhanceNotificationItem.isChecked());
            int fixStatus = checker.getPermissionState(this);
            if (fixStatus == 0 || fixStatus == -1 || fixStatus == 12) {
                enhanceNotificationItem.setVisibility(View.GONE);
            } else if (fixStatus == 11) {
                enhanceNotificationItem.setBtnChecked(true);
                enhanceNotificationItem.setVisibility(View.VISIBLE);
            } else if (fixStatus == 10) {
                enhanceNotificationItem.setBtnChecked(false);
                enhanceNotificationItem.setVisibility(View.VISIBLE);
            } else {
                enhanceNotificationItem.setVisibility(View.GONE);
            }
        } else {
            enhanceNotificationItem.setVisibility(View.GONE);
        }
    }

    private void refreshHelpTip() {
        ConfigService config = TaurusSdk.getService(ConfigService.class);
        if (config != null) {
            // Boolean.parseBoolean is true only for "true" in any letter case. So "TRUE" with a
            // non-empty push guide shows both help views, while "1" or a missing key (default
            // "false") hides them.
            if (Boolean.parseBoolean(config.getConfig("app_config", "new_notification_tip_key", "false")) && !TextUtils.isEmpty(PushGuideHelper.pushMessageGuide)) {
                notificationHelpItem.setVisibility(View.VISIBLE);
                notificationHelpTip.setVisibility(View.VISIBLE);
            } else {
                notificationHelpItem.setVisibility(View.GONE);
                notificationHelpTip.setVisibility(View.GONE);
            }
        } else {
            notificationHelpItem.setVisibility(View.GONE);
            notificationHelpTip.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the special attention URL from config and shows the row only when it is non-empty.
     */
    private void initSpecialAttention() {
        specialAttentionItem = (CommonSettingItem) findViewById(ResourceIds9.ViewIds.btn_special_attention_message);
        ConfigService config = TaurusSdk.getService(ConfigService.class);

        if (config != null) {
            specialAttentionUrl = config.getConfig("special_attention_message_url", "");
            if (TextUtils.isEmpty(specialAttentionUrl)) {
                specialAttentionItem.setVisibility(View.GONE);
            } else {
                specialAttentionItem.setVisibility(View.VISIBLE);
            }
        } else {
            specialAttentionItem.setVisibility(View.GONE);
        }

        // The click listener is attached even when the row is hidden, so the row works as soon as
        // it becomes visible.
        specialAttentionItem.setOnClickListener((view) -> onSpecialAttentionClick(view));
    }

    private void onSpecialAttentionClick(View view) {
        // Does nothing when the WebPageController service is missing; otherwise it passes the
        // stored URL to closePage.
        WebPageController controller = TaurusSdk.getService(WebPageController.class);
        if (controller != null) {
            controller.closePage(specialAttentionUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, so a change made in the system settings opened by
        // openNotificationSettings shows when the user comes back.
        updateAccessState();
        refreshEnhanceState();
        refreshMessageDetails();
        //开启通知时的页面显示
        setMessageItemsVisible(imNotificationItem.isChecked());
    }

    @Override
    public void onClick(View view) {
        // All five message rows route to the same page and differ only in the type extra:
        // normal_msg, at_msg, special_msg, ding_msg and work_msg.
        if (view.getId() == ResourceIds9.ViewIds.item_common_message) {
            Router.getInstance().build("/setting/common_message.html").withString("type", "normal_msg").navigation();
        } else if (view.getId() == ResourceIds9.ViewIds.item_mine_message) {
            Router.getInstance().build("/setting/common_message.html").withString("type", "at_msg").navigation();
        } else if (view.getId() == ResourceIds9.ViewIds.item_special_message) {
            Router.getInstance().build("/setting/common_message.html").withString("type", "special_msg").navigation();
        } else if (view.getId() == ResourceIds9.ViewIds.item_ding_message) {
            Router.getInstance().build("/setting/common_message.html").withString("type", "ding_msg").navigation();
        } else if (view.getId() == ResourceIds9.ViewIds.item_work_message) {
            Router.getInstance().build("/setting/common_message.html").withString("type", "work_msg").navigation();
        } else if (view.getId() == ResourceIds9.ViewIds.btn_go_notification) {
            NotificationUtils.openNotificationSettings(this);
        } else if (view.getId() == ResourceIds9.ViewIds.item_notification_help) {
            PushGuideHelper.showPushGuide();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == ResourceIds9.ViewIds.item_accept_new_msg_switch) {
            // Only the accept switch is persisted; the trace uses the page name from getPageName.
            pushConfig.putBoolean2("enable_message_push", isChecked);
            TraceFacade.trackClick(getPageName(), "Button-isnotice");
        } else if (buttonView.getId() == ResourceIds9.ViewIds.item_show_msg_details_switch) {
            // Nothing is done for the details switch.
        }
    }

    /**
     * 开启通知时的页面显示
     */
    private void setMessageItemsVisible(boolean other) {
        // Starts as GONE, so rows appear only when notifications are enabled and other is true.
        // For example, enabled notifications with other false still gives GONE.
        int imVisible = View.GONE;
        if (NotificationUtils.areNotificationsEnabled(this)) {
            imVisible = other ? View.VISIBLE : View.GONE;
        }
        commonMessageItem.setVisibility(imVisible);
        mineMessageItem.setVisibility(imVisible);
        specialMessageItem.setVisibility(imVisible);
        dingMessageItem.setVisibility(imVisible);
    }

    private void refreshMessageDetails() {
        // Summaries are filled only below Android O (API 26). From O onward these views keep their
        // layout text. Codes 1 to 4 select the common, DING, special and mine message types in
        // SettingsManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setDetailText(commonMessageDetail, 1);
            setDetailText(dingMessageDetail, 2);
            setDetailText(specialMessageDetail, 3);
            setDetailText(mineMessageDetail, 4);
        }
    }

    private void setDetailText(TextView item, int type) {
        int sound = SettingsManager.INSTANCE.getMsgSound(type);
        boolean vibrate = SettingsManager.INSTANCE.isMsgVibrate(type);
        String soundName = getSoundDescription(sound, vibrate);
        item.setText(soundName);
    }

    /**
     * Maps the two inputs to four strings. A sound other than Sound_NONE gives "sound and vibrate"
     * or "sound only". Sound_NONE with vibrate true gives "vibrate only", and with vibrate false
     * gives "none".
     */
    private String getSoundDescription(int sound, boolean vibrate) {
        if (sound != Sound.Sound_NONE.getValue()) {
            if (vibrate) {
                return getString(ResourceIds9.StringIds.common_message_type_sound_and_vibrate);
            } else {
                return getString(ResourceIds9.StringIds.common_message_type_vox);
            }
        }
        if (vibrate) {
            return getString(ResourceIds9.StringIds.common_message_type_vibrate);
        } else {
            return getString(ResourceIds9.StringIds.common_message_type_no);
        }
    }

    @Override
    public String getPageName() {
        // Fills the page name on first use and returns the cached value afterwards.
        if (this.mPageName == null)
            this.mPageName = "Me_Messagenotice";
        return this.mPageName;
    }

    @Override
    public void onNotificationSettingsLoaded(HashMap<String, Boolean> result) {
        // A null map or a missing key leaves the matching switch as it was. Only a present Boolean
        // updates it.
        if (imNotificationItem != null && result != null) {
            Boolean imNotificationChecked = result.get("notification_type_im");
            if (imNotificationChecked != null) {
                if (imNotificationChecked) {
                    setMessageItemsVisible(true);
                    imNotificationItem.setBtnChecked(true);
                    // The IM setting also turns NotificationVibrator vibration on or off, together
                    // with the message rows' visibility.
                    NotificationVibrator.getInstance().setVibrateEnabled(true);
                } else {
                    setMessageItemsVisible(false);
                    imNotificationItem.setBtnChecked(false);
                    NotificationVibrator.getInstance().setVibrateEnabled(false);
                }
            }
        }
        if (meetingNotificationItem != null && result != null) {
            Boolean meetingNotificationChecked = result.get("notification_type_meeting");
            if (meetingNotificationChecked != null) {
                if (meetingNotificationChecked) {
                    meetingNotificationItem.setBtnChecked(true);
                } else {
                    meetingNotificationItem.setBtnChecked(false);
                }
            }
        }
    }

    @Override
    public void showError(String errorText) {
        // Shows the presenter's error text as a toast; no view state changes.
        ToastUtil.showToast(this, errorText);
    }
}
