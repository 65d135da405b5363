/*
 * Lets the user write and send a contact request to the staff member named by "staffId" in the
 * intent. The message box is prefilled with the current user's unit and name, taken from StaffApi.
 * A warning from "domainWarningMsg" is shown when present. Tapping the button sends a
 * CreateContactApplyCondition built from the edited message plus the source and cid extras. Any
 * success response shows a toast and closes the page, while an error with a message shows a dialog
 * and keeps the page open.
 */
package com.alibaba.taurus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.condition.CreateContactApplyCondition;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.ui.widget.ClearableEditText;
import com.alibaba.dinggov.util.ToastUtil;

import taurus.ApiError;
import taurus.CastServiceController;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusLog4;
import taurus.ResourceIds9;
import taurus.TaurusSdk;

/**
 *
 * 发送请求提示页面
 */
public class ContactSendRequestActivity extends BaseActionBarActivity implements View.OnClickListener {

    private Button sendButton;
    private LinearLayout warningLayout;
    private TextView warningText;
    private ClearableEditText applyMsgEdit;
    private String staffId;
    private String sourceCode;
    private String cid;
    /**
     * The progress indicator is shown when sending starts and dismissed in both callbacks.
     */
    private CastServiceController loader = new CastServiceController();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(ResourceIds9.string.contact_request);
        this.setLeftText(getResources().getString(ResourceIds9.string.cancel));
        this.initViews();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_contact_request;
    }

    private void initViews(){
        Intent intent = getIntent();
        // "source" and "cid" may be absent; they are sent as-is in the request, possibly null.
        sourceCode = intent.getStringExtra("source");
        cid = intent.getStringExtra("cid");
        staffId = intent.getStringExtra("staffId");
        String domainMsg = intent.getStringExtra("domainWarningMsg");
        warningLayout = (LinearLayout) this.findViewById(ResourceIds9.id.lin_tip);
        warningText = (TextView) this.findViewById(ResourceIds9.id.tv_domainDing);

        this.sendButton = (Button) this.findViewById(ResourceIds9.id.btn_request);
        sendButton.setVisibility(View.VISIBLE);
        this.sendButton.setOnClickListener(this);

        // This page shares its layout with ContactReceiveRequestActivity and inflates the send
        // stub instead of the receive one.
        View view = ((ViewStub) findViewById(ResourceIds9.id.viewSend)).inflate();

        applyMsgEdit = (ClearableEditText) view.findViewById(ResourceIds9.id.ed_applyMsg);
        // The current user's Staff may be null, in which case both the unit and the name fall back
        // to "".
        Staff staff = TaurusSdk.getService(StaffApi.class).getStaff(SessionManager.getInstance().getUserId());
        // Each step of the chain is null-checked; for example, a staff member with a main job but
        // no unit org gives an empty unitName.
        String unitName = staff==null || staff.getMainJob() == null || staff.getMainJob().getUnitOrg()==null ?
                "" : staff.getMainJob().getUnitOrg().name;
        String name = staff !=null ? staff.getName() : "";
        // The localized template receives the unit name first and the user's name second.
        applyMsgEdit.setText(String.format(this.getString(ResourceIds9.string.contact_request_send_apply_msg), unitName, name));

        // The message is prefilled before this check, but a missing staffId shows an error toast
        // and closes the page before a request can be sent.
        if(TextUtils.isEmpty(staffId)){
            ToastUtil.showToast(ContactSendRequestActivity.this, this.getString(ResourceIds9.string.profile_param_error));
            this.finish();
            return;
        }

        if(!TextUtils.isEmpty(domainMsg)){
            warningLayout.setVisibility(View.VISIBLE);
            warningText.setText(domainMsg);
        }

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == ResourceIds9.id.btn_request) {
            this.sendRequest();
        }
    }

    /**
     * 向服务端发送添加联系人请求
     */
    private void sendRequest(){
        this.loader.show(ContactSendRequestActivity.this, null);
        CreateContactApplyCondition condition = new CreateContactApplyCondition();
        condition.appliedUserId = this.staffId;
        // Surrounding whitespace is trimmed, and an empty message is sent as it is.
        condition.applyMsg = this.applyMsgEdit.getText().toString().trim();
        condition.addSrcCode = this.sourceCode;
        condition.groupCid = this.cid;
        TaurusSdk.getService(StaffApi.class).createContactApply(condition, new SignCallback() {
            @Override
            public void onError(Object error) {
                this.handleError((ApiError) error);
            }

            @Override
            public void onSuccess(Object result) {
                this.handleModel((ContactApplyViewModel) result);
            }

            public void handleError(ApiError se) {
                loader.dismiss();
                // The dialog appears only for a non-empty error message, while the failure is
                // logged in every case.
                if(!TextUtils.isEmpty(se.errorMsg)) {
                    new MyAlertDialog.Builder(ContactSendRequestActivity.this)
                            .setMessage(se.errorMsg)
                            .setPositiveButton(ContactSendRequestActivity.this.getString(ResourceIds9.string.user_sure),null)
                            .show();
                }
                TaurusLog4.logError("/rpc/contact/createContactApply",se.getErrorMsg());
            }

            public void handleModel(ContactApplyViewModel model) {
                loader.dismiss();
                // The toast wording depends on whether the status is "success"; any other status
                // still counts as sent.
                if ("success".equals(model.statusCode)) {
                    ToastUtil.showToast(ContactSendRequestActivity.this,ContactSendRequestActivity.this.getString(ResourceIds9.string.contact_apply_success));
                } else {
                    ToastUtil.showToast(ContactSendRequestActivity.this,ContactSendRequestActivity.this.getString(ResourceIds9.string.contact_apply_send_success));
                }

                // The page closes after every success response, whatever the status.
                sendButton.setVisibility(View.GONE);
                finish();
            }
        });
    }

}
