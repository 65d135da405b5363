/*
 * Lets a user write and send a group join request, prefilled with a reason built from their own
 * name. The target comes from the intent as a QR token or a group id, and the token wins when both
 * are present. Sending trims the text, refuses empty input, shows a progress dialog and calls the
 * token-based or id-based service method; a true result toasts success and closes the page, while
 * false or an error toasts the failure.
 */
package com.alibaba.taurus.im.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.widget.ClearableEditText;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.im.base.IMGroupService;

import taurus.ActivityUtils;
import taurus.ApiError;
import taurus.AppResources9;
import taurus.CastServiceController;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusSdk;

/**
 * 发送群申请页面
 */
public class SendGroupApplyActivity extends BaseActionBarActivity {

    private ClearableEditText reasonInput;
    private Button sendButton;

    private String groupId;
    private String qrCodeToken;

    private CastServiceController progressDialog = new CastServiceController();

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.activity_send_group_apply;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(AppResources9.StringIds.im_join_group_apply_title));
        setLeftText(getResources().getString(AppResources9.StringIds.im_cancel));
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        qrCodeToken = intent.getStringExtra("groupQrCodeToken");
        groupId = intent.getStringExtra("groupId");

        reasonInput = (ClearableEditText) findViewById(AppResources9.IdResources.ed_apply_info);
        sendButton = (Button) findViewById(AppResources9.IdResources.btn_send_apply);

        // With neither target the page is finished, but the rest of this method still runs,
        // prefilling the text and setting the listener.
        if (TextUtils.isEmpty(this.qrCodeToken) && TextUtils.isEmpty(this.groupId)) {
            ToastUtil.showToast(this, getResources().getString(AppResources9.StringIds.im_group_param_error));
            finish();
        }

        // 填入当前登录用户的昵称
        StaffApi staffService = TaurusSdk.getService(StaffApi.class);
        Staff user = staffService.getStaff(SessionManager.getInstance().getUserId());
        String nick = "";
        if (user != null) {
            nick = user.getName();
        }
        String text = String.format(getString(AppResources9.StringIds.im_group_apply_reason), nick);
        reasonInput.setText(text);

        sendButton.setOnClickListener((view) -> onSendClick(view));
    }

    private void onSendClick(View view) {
        // Trimming makes input of only spaces count as empty.
        String applyReason = reasonInput.getText().toString().trim();
        if (TextUtils.isEmpty(applyReason)) {
            ToastUtil.showToast(this,
                    getResources().getString(AppResources9.StringIds.im_group_apply_info_empty));
            return;
        }

        sendApply(applyReason);
    }

    private void sendApply(String reason) {
        progressDialog.show(this, null);

        IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
        // A non-empty token sends by token even when a group id is also present.
        if (!TextUtils.isEmpty(qrCodeToken)) {
            imGroupService.removeGroupMembers(qrCodeToken, reason, new SignCallback() {
                @Override
                public void onError(Object error) {
                    onTokenApplyFailure((ApiError) error);
                }

                @Override
                public void onSuccess(Object result) {
                    onTokenApplyResult((Boolean) result);
                }

                public void onTokenApplyFailure(ApiError error) {
                    // In the token path the liveness check comes first, so a reply after the page
                    // is gone leaves the dialog untouched.
                    if (!ActivityUtils.isAlive(SendGroupApplyActivity.this)) {
                        return;
                    }
                    progressDialog.dismiss();
                    // Falls back to the generic error text when the server message is empty.
                    String message = (TextUtils.isEmpty(error.errorMsg))
                            ? getString(AppResources9.StringIds.im_group_send_apply_error) : error.errorMsg;
                    ToastUtil.showToast(SendGroupApplyActivity.this, message);
                }

                public void onTokenApplyResult(Boolean resultSet) {
                    if (!ActivityUtils.isAlive(SendGroupApplyActivity.this)) {
                        return;
                    }
                    progressDialog.dismiss();
                    if (resultSet) {
                        ToastUtil.showToast(SendGroupApplyActivity.this,
                                getString(AppResources9.StringIds.im_group_send_apply_success));
                        finish();
                    } else {
                        ToastUtil.showToast(SendGroupApplyActivity.this, getString(AppResources9.StringIds.im_group_send_apply_error));
                    }
                }
            });
        } else {
            imGroupService.setGroupName(this.groupId, reason, new SignCallback() {
                @Override
                public void onError(Object error) {
                    onApplyFailure((ApiError) error);
                }

                @Override
                public void onSuccess(Object result) {
                    onApplyResult((Boolean) result);
                }

                public void onApplyFailure(ApiError error) {
                    // The id path dismisses the dialog first and checks liveness after, the
                    // reverse order of the token path.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (!ActivityUtils.isAlive(SendGroupApplyActivity.this)) {
                        return;
                    }
                    // The server message is shown as is, with no fallback for empty text.
                    ToastUtil.showToast(SendGroupApplyActivity.this, error.errorMsg);
                }

                public void onApplyResult(Boolean resultSet) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (!ActivityUtils.isAlive(SendGroupApplyActivity.this)) {
                        return;
                    }
                    // true toasts success and closes the page; false keeps the page open so the
                    // user can try again.
                    if (resultSet) {
                        ToastUtil.showToast(SendGroupApplyActivity.this,
                                getString(AppResources9.StringIds.im_group_send_apply_success));
                        finish();
                    } else {
                        ToastUtil.showToast(SendGroupApplyActivity.this, getString(AppResources9.StringIds.im_group_send_apply_error));
                    }
                }
            });
        }
    }
}
