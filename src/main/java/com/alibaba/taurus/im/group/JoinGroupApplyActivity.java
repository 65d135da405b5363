/*
 * Lets a user join a group from an intent carrying a group id, an optional QR token and display
 * data. A member goes straight to the conversation; anyone else sees the avatar, name and member
 * count and a join button. If the group needs verification the button opens the apply page;
 * otherwise the group info is fetched first, by token when one exists and else by id, and if it
 * still needs none, an apply text built from the user's name is sent at once, opening the
 * conversation on success. A progress dialog covers the network calls and is dismissed in the
 * callbacks and again in onDestroy.
 */
package com.alibaba.taurus.im.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupInfo;

import taurus.ActivityUtils;
import taurus.ApiError;
import taurus.AppResources9;
import taurus.CastServiceController;
import taurus.Router;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class JoinGroupApplyActivity extends BaseActionBarActivity {

    private AvatarImageView avatarView;
    private TextView groupNameView;
    private TextView memberCountView;
    private Button joinButton;

    private String groupId;
    private String qrCodeToken;
    private String groupAvatar;
    private String groupName;
    private int personCount;
    private boolean needVerify;
    private boolean isMember;
    /**
     * True only when a non-empty token arrived and the group id check passed; it picks token-based
     * or id-based calls in every later step.
     */
    private boolean useQrCode = false;

    private CastServiceController progressDialog = new CastServiceController();

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.activity_join_group_apply;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(AppResources9.StringIds.im_join_group_title));
        initFromIntent();
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        this.groupId = intent.getStringExtra("groupId");
        this.qrCodeToken = intent.getStringExtra("groupQrCodeToken");
        this.groupAvatar = intent.getStringExtra("groupAvatar");
        this.groupName = intent.getStringExtra("groupName");
        // All three values arrive as strings; the first one that throws leaves itself and all
        // later ones at 0 or false, e.g. a missing count makes parseInt throw, so needVerify and
        // isMember also stay false.
        try {
            this.personCount = Integer.parseInt(intent.getStringExtra("groupPersonCount"));
            this.needVerify = Boolean.parseBoolean(intent.getStringExtra("needVerify"));
            this.isMember = Boolean.parseBoolean(intent.getStringExtra("is_member"));
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "JoinGroupApplyActivity", "", e);
        }

        // 如果已经是群成员，立即进入聊天会话
        if (this.isMember && !TextUtils.isEmpty(this.groupId)) {
            navigateToConversation(this.groupId);
            return;
        }

        this.avatarView = (AvatarImageView) findViewById(AppResources9.IdResources.avatar);
        this.groupNameView = (TextView) findViewById(AppResources9.IdResources.tv_group_name);
        this.memberCountView = (TextView) findViewById(AppResources9.IdResources.tv_count);
        this.joinButton = (Button) findViewById(AppResources9.IdResources.btn_join_group);

        if (this.needVerify) {
            // 需要管理员验证，申请加入文案
            this.joinButton.setText(getString(AppResources9.StringIds.im_apply_join_group_title));
        }

        // 设置群头像
        if (TextUtils.isEmpty(this.groupAvatar)) {
            this.avatarView.setImageResource(AppResources9.DrawableRes.default_group_icon);
        } else {
            this.avatarView.setAvatar(null, this.groupAvatar);
        }

        this.groupNameView.setText(this.groupName);
        // personCount fills the format string's placeholder and shows 0 if parsing failed.
        this.memberCountView.setText(String.format(getString(AppResources9.StringIds.im_join_group_person_num), this.personCount));

        // Without a group id the click listener is never set, so the button does nothing after the
        // error toast.
        if (TextUtils.isEmpty(this.groupId)) {
            ToastUtil.showToast(this, getResources().getString(AppResources9.StringIds.im_group_param_error));
            return;
        }

        if (!TextUtils.isEmpty(this.qrCodeToken)) {
            this.useQrCode = true;
        }
        this.joinButton.setOnClickListener((view) -> onJoinClick(view));
    }

    private void onJoinClick(View view) {
        if (this.needVerify) {
            navigateToApplyPage();
        } else {
            requestJoinGroup();
        }
    }

    private void navigateToApplyPage() {
        if (this.useQrCode) {
            // Opens the apply page by token when one exists, else by group id, using the extra
            // names that SendGroupApplyActivity reads.
            Router.getInstance().build("/group/send_group_apply.html").withString("groupQrCodeToken", qrCodeToken).navigation();
        } else {
            Router.getInstance().build("/group/send_group_apply.html").withString("groupId", groupId).navigation();
        }
    }

    private void requestJoinGroup() {
        IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
        if (imGroupService == null) {
            return;
        }
        // Shown only after the service was found, so the early return leaves no dialog open.
        progressDialog.show(this, null);
        SignCallback callback = new SignCallback() {
            @Override
            public void onError(Object error) {
                onJoinFailure((ApiError) error);
            }

            @Override
            public void onSuccess(Object groupInfo) {
                onGroupLoaded((GroupInfo) groupInfo);
            }

            public void onJoinFailure(ApiError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (error != null) {
                    ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg);
                }
            }

            public void onGroupLoaded(GroupInfo groupInfo) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The freshly fetched needVerify decides here, not the value from the intent.
                boolean groupNeedVerify = groupInfo.needVerify;
                // 需要再次判断是否需要申请
                if (groupNeedVerify) {
                    navigateToApplyPage();
                } else {
                    // 不需要审核，直接发送加群申请
                    sendJoinApply();
                }
            }
        };
        if (this.useQrCode) {
            imGroupService.getGroupInfo(this.qrCodeToken, callback);
        } else {
            imGroupService.refreshGroupInfo(this.groupId, callback);
        }
    }

    private void sendJoinApply() {
        StaffApi staffService = TaurusSdk.getService(StaffApi.class);
        Staff user = staffService.getStaff(SessionManager.getInstance().getUserId());
        // When the staff record is missing, the reason text is formatted with an empty name.
        String nick = "";
        if (user != null) {
            nick = user.getName();
        }
        String text = String.format(getString(AppResources9.StringIds.im_group_apply_reason), nick);
        IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
        SignCallback callback = new SignCallback() {
            @Override
            public void onError(Object error) {
                onSendApplyFailure((ApiError) error);
            }

            @Override
            public void onSuccess(Object aBoolean) {
                onSendApplyResult((Boolean) aBoolean);
            }

            public void onSendApplyFailure(ApiError error) {
                // If the page is gone when the reply arrives nothing is touched; onDestroy has
                // already dismissed the dialog.
                if (!ActivityUtils.isAlive(JoinGroupApplyActivity.this)) {
                    return;
                }
                progressDialog.dismiss();
                String errorMsg;
                // Error code 11004 leads to the conversation just as a true result does; other
                // errors toast the server message or a generic one if it is empty.
                if (TextUtils.equals(error.errorCode, "11004")) {
                    navigateToConversation(groupId);
                    return;
                } else {
                    errorMsg = TextUtils.isEmpty(error.errorMsg) ?
                            getString(AppResources9.StringIds.im_group_send_apply_error) : error.errorMsg;
                }
                ToastUtil.showToast(JoinGroupApplyActivity.this, errorMsg);
            }

            public void onSendApplyResult(Boolean aBoolean) {
                if (!ActivityUtils.isAlive(JoinGroupApplyActivity.this)) {
                    return;
                }
                progressDialog.dismiss();
                if (aBoolean) {
                    navigateToConversation(groupId);
                } else {
                    ToastUtil.showToast(JoinGroupApplyActivity.this, getString(AppResources9.StringIds.im_group_send_apply_error));
                }
            }
        };

        // The token path and the id path call different service methods with the same text and
        // callback.
        if (this.useQrCode) {
            imGroupService.removeGroupMembers(this.qrCodeToken, text, callback);
        } else {
            imGroupService.setGroupName(this.groupId, text, callback);
        }
    }

    private void navigateToConversation(String groupId) {
        // Opens the conversation and closes this page, so going back skips the join screen.
        IMInterface.getInterfaceImpl().navToConversationPage(JoinGroupApplyActivity.this, groupId, false);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
