/*
 * Shows the anti-harassment settings of a recruitment chat: a mute toggle, a blacklist toggle and
 * a report entry. The conversation is read as a serialized extra, and its peer id controls the
 * blacklist and report rows. The mute state is shown from the intent copy, and the conversation is
 * then fetched again. The mute listener is attached only after that fetch completes, and the
 * blacklist listener only after the blacklist status query returns. This way the initial
 * `setChecked` calls never start an action. Switching a toggle on opens a confirmation dialog, and
 * cancelling unchecks it again.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Blacklist;
import com.alibaba.wukong.im.BlacklistService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import taurus.ActivityUtils;
import taurus.DataCallback2;
import taurus.NumberUtils;
import taurus.ResourceIds;
import taurus.UserTracker;

public class RecruitSecuritySettingActivity extends DingtalkBaseActivity {

    /**
     * Zero when no conversation was passed in. It must be positive for the blacklist and report
     * rows to appear.
     */
    private long peerId;
    private Conversation conversation;
    private ToggleButton noticeToggle;
    private ToggleButton blacklistToggle;
    private View blacklistView;
    private View reportView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.activity_recruitment_security_setting);

        if (mActionBar != null) {
            mActionBar.setTitle(getString(ResourceIds.AltStringIds.dt_recruitment_anti_harassment));
        }

        // Both rows contain a toggle with the same inner id, so each toggle is looked up inside
        // its own row container.
        noticeToggle = (ToggleButton) findViewById(ResourceIds.IdRes.recruitment_notice_setting)
                .findViewById(ResourceIds.IdRes.uidic_forms_item_toggle);
        blacklistView = findViewById(ResourceIds.IdRes.recruitment_blacklist_setting);
        blacklistToggle = (ToggleButton) blacklistView.findViewById(ResourceIds.IdRes.uidic_forms_item_toggle);
        reportView = findViewById(ResourceIds.IdRes.recruitment_report_setting);


        // Must run before `loadSecuritySettings`, which reads `conversation` and `peerId`.
        readConversationFromIntent();

        loadSecuritySettings();
    }

    private void loadSecuritySettings() {
        // Without a conversation, the blacklist and report rows are hidden and no toggle listener
        // is ever attached.
        if (conversation == null) {
            blacklistView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
            return;
        }
        // Checked means muted. This first value comes from the intent copy and may be replaced
        // once the fresh conversation arrives.
        noticeToggle.setChecked(!conversation.isNotificationEnabled());

        // 重新获取一次会话状态
        String cid = conversation.conversationId();
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        // The listener is attached only after this request returns, on success or failure, so
        // setting the toggle from fresh data does not open the mute dialog. If the activity is no
        // longer active, no listener is attached.
        service.getConversation(UserTracker.wrap(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation data, int progress) {

            }

            @Override
            public void onSuccess(Conversation data) {
                handleConversation(data);
            }

            @Override
            public void onException(String code, String reason) {
                if (!ActivityUtils.isActive(RecruitSecuritySettingActivity.this)) {
                    return;
                }

                bindNotifyToggle();
            }

            private void handleConversation(Conversation data) {
                if (!ActivityUtils.isActive(RecruitSecuritySettingActivity.this)) {
                    return;
                }

                // A null result keeps the intent copy and its mute state.
                if (data != null) {
                    conversation = data;
                    noticeToggle.setChecked(!conversation.isNotificationEnabled());
                }
                bindNotifyToggle();
            }

        }, Callback.class, this), cid);

        // The profile extension is requested only for a positive peer id; otherwise the blacklist
        // row stays hidden.
        if (peerId > 0) {
            ContactInterface mUserProfileService = ContactInterface.getInterfaceImpl();
            mUserProfileService.getUserProfileExtension(peerId, 0, UserTracker.wrap(new DataCallback2<UserProfileExtensionObject>() {
                @Override
                public void onProgress(UserProfileExtensionObject data, int progress) {

                }

                @Override
                public void onDataReceived(UserProfileExtensionObject data) {
                    handleProfile(data);
                }

                @Override
                public void onException(String code, String reason) {
                    if (!ActivityUtils.isActive(RecruitSecuritySettingActivity.this)) {
                        return;
                    }
                    // 获取不到数据显示给用户空白的就可以，不需要提示异常
                }

                private void handleProfile(UserProfileExtensionObject profileObject) {
                    if (!ActivityUtils.isActive(RecruitSecuritySettingActivity.this)) {
                        return;
                    }

                    // 仅对无企业身份的激活用户开放拉黑
                    if (null != profileObject && NumberUtils.toBoolean(profileObject.isActive) &&
                            profileObject.uid > 0 && (profileObject.orgEmployees == null || profileObject.orgEmployees.isEmpty())) {
                        blacklistView.setVisibility(View.VISIBLE);

                        // 查询黑名单信息
                        BlacklistService service = IMEngine.getIMService(BlacklistService.class);
                        service.getBlacklistStatus(peerId, new Callback<Blacklist>() {
                            @Override
                            public void onProgress(Blacklist data, int progress) {

                            }

                            @Override
                            public void onSuccess(Blacklist data) {
                                handleBlacklist(data);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                if (!ActivityUtils.isActive(RecruitSecuritySettingActivity.this)) {
                                    return;
                                }

                                // On a query failure the toggle keeps whatever state it already
                                // has, but its listener is still attached.
                                bindBlacklistToggle();
                            }

                            private void handleBlacklist(Blacklist data) {
                                if (!ActivityUtils.isActive(RecruitSecuritySettingActivity.this)) {
                                    return;
                                }

                                // Checked only when the result belongs to this peer and its status
                                // is BLACKLISTING or BOTH. The toggle is set before the listener
                                // is attached, so it causes no add or remove call.
                                if (data != null && data.getOpenId() == peerId &&
                                        (data.getStatus() == Blacklist.BlacklistStatus.BLACKLISTING || data.getStatus() == Blacklist.BlacklistStatus.BOTH)) {
                                    blacklistToggle.setChecked(true);
                                } else {
                                    blacklistToggle.setChecked(false);
                                }
                                bindBlacklistToggle();
                            }
                        });
                    } else {
                        blacklistView.setVisibility(View.GONE);
                    }
                }
            }, DataCallback2.class, this));
        } else {
            blacklistView.setVisibility(View.GONE);
        }

        // The report entry depends only on the peer id, not on the profile lookup.
        if (peerId <= 0) {
            reportView.setVisibility(View.GONE);
        } else {
            reportView.setVisibility(View.VISIBLE);
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactInterface.getInterfaceImpl().nav2ReportPage(RecruitSecuritySettingActivity.this, peerId);
                }
            });
        }
    }

    private void readConversationFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A missing extra leaves both `conversation` and `peerId` unset, which hides the blacklist
        // and report rows.
        conversation = (Conversation) intent.getSerializableExtra("conversation");
        if (conversation != null) {
            peerId = conversation.getPeerId();
        }
    }

    private void bindNotifyToggle() {
        if (noticeToggle == null) {
            return;
        }

        noticeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning mute on needs confirmation. Turning it off re-enables notifications at
                // once, and this also runs when the dialog's cancel unchecks the toggle.
                if (isChecked) {
                    showMuteTipsDialog();
                } else {
                    conversation.updateNotification(true, null);
                }
            }
        });
    }

    private void bindBlacklistToggle() {
        if (blacklistToggle == null) {
            return;
        }
        blacklistToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Adding to the blacklist needs confirmation. Unchecking removes the peer at once,
                // and this also runs when the dialog's cancel unchecks the toggle.
                if (isChecked) {
                    showAddBlacklistDialog();
                } else {
                    BlacklistService service = IMEngine.getIMService(BlacklistService.class);
                    service.removeFromBlacklist(peerId, null);
                }
            }
        });
    }

    /**
     * OK adds the peer to the blacklist with no callback. Cancel unchecks the toggle, which goes
     * through the listener's removal branch.
     */
    private void showAddBlacklistDialog() {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setPositiveButton(ResourceIds.AltStringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BlacklistService service = IMEngine.getIMService(BlacklistService.class);
                service.addToBlacklist(peerId, null);
            }
        }).setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (blacklistToggle != null) {
                    blacklistToggle.setChecked(false);
                }
            }
        });
        builder.setMessage(getString(ResourceIds.AltStringIds.and_black_list_desc2));
        builder.show();
    }

    /**
     * OK mutes the conversation by disabling notifications. Cancel unchecks the toggle, which goes
     * through the listener's enable branch.
     */
    private void showMuteTipsDialog() {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setPositiveButton(ResourceIds.AltStringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (conversation != null) {
                    conversation.updateNotification(false, null);
                }
            }
        }).setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (noticeToggle != null) {
                    noticeToggle.setChecked(false);
                }
            }
        });
        builder.setMessage(getString(ResourceIds.AltStringIds.dt_im_recruitment_msg_mute_tips));
        builder.show();
    }
}
