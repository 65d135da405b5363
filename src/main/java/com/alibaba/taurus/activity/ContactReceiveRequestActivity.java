/*
 * Shows the detail of a contact request this user has received, and lets the user accept it or
 * open a chat. The page reads "contactApplyId" from the intent and loads the request through
 * StaffApi. It then fills the avatar, name, message, source, warning and domain tag, and labels
 * the button from the request's statusCode. The button and the info row act only once applyModel
 * has been set by that load, and onResume refreshes the shown name on an IO thread. A
 * ContactOpMessage listener closes the page; it is added in onCreate and removed in onDestroy.
 */
package com.alibaba.taurus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.user.interfaze.bean.ContactOpMessage;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import taurus.CastServiceController;
import taurus.ContactActions;
import taurus.Event2;
import taurus.EventListener2;
import taurus.ApiError;
import taurus.SignCallback;
import taurus.FileService;
import taurus.ResultCallbackBase;
import taurus.Task2;
import taurus.TaurusLog4;
import taurus.StaffNavigator;
import taurus.UserRepository;
import taurus.ResourceIds9;
import taurus.StaffApi;
import taurus.TaurusSdk;

/**
 * 显示接收到联系人请求的详情信息页面
 */
public class ContactReceiveRequestActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Stays null until a detail or accept response arrives, so clicks and onResume do nothing
     * before then; an accept response replaces it.
     */
    private ContactApplyViewModel applyModel;
    private Button requestButton;
    private LinearLayout tipLayout;
    private RelativeLayout infoLayout;
    private TextView domainTagView;
    private TextView domainDingView;
    private AvatarImageView avatarView;
    private TextView nameView;
    private TextView msgView;
    private TextView sourceView;
    private String contactApplyId;
    /**
     * Each request shows this progress indicator, and both its success and error paths dismiss it.
     */
    private CastServiceController loader = new CastServiceController();
    /**
     * The SDK delivers a generic Event2 that is cast to ContactOpMessage.
     */
    private EventListener2<ContactOpMessage> opMessageListener = new EventListener2(){
        @Override public void onMessage(Event2 event) {
            ContactOpMessage cm = (ContactOpMessage)event;
            handleOpMessage(cm);
        }

        public void handleOpMessage(ContactOpMessage message){
            // A null message or any type other than 0 is ignored; only type 0 closes the page.
            if(message == null || message.type != 0){
                return;
            }

            ContactReceiveRequestActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds9.string.contact_request);
        // The back view is inflated without a parent and then handed to the action bar as its left
        // custom view.
        View view = LayoutInflater.from(this).inflate(ResourceIds9.layout.view_action_bar_left, null);
        ((TextView) view.findViewById(ResourceIds9.id.tv_back)).setText(ResourceIds9.string.back_string);
        setLeftCustomView(view);
        // initViews may finish the page when the id is missing, but the listener below is still
        // registered and is removed again in onDestroy.
        this.initViews();

        // Without the matching remove in onDestroy, the SDK would keep a reference to this
        // listener and, through it, to the activity.
        TaurusSdk.addEventListener(ContactOpMessage.class, opMessageListener);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_contact_request;
    }
    
    private void initViews(){
        this.contactApplyId = this.getIntent().getStringExtra("contactApplyId");
        
        this.tipLayout = (LinearLayout) this.findViewById(ResourceIds9.id.lin_tip);
        this.domainDingView = (TextView) this.findViewById(ResourceIds9.id.tv_domainDing);
        
        this.requestButton = (Button) this.findViewById(ResourceIds9.id.btn_request);
        this.requestButton.setOnClickListener(this);
        
        // The layout is also used by ContactSendRequestActivity, which inflates its own stub
        // instead; this page inflates the receive stub, and a ViewStub can be inflated only once.
        View infoView = ((ViewStub) findViewById(ResourceIds9.id.viewReceive)).inflate();
        
        this.infoLayout = (RelativeLayout) infoView.findViewById(ResourceIds9.id.rel_info);
        this.infoLayout.setOnClickListener(this);
        this.avatarView = (AvatarImageView) infoView.findViewById(ResourceIds9.id.avatar);
        this.nameView = (TextView) infoView.findViewById(ResourceIds9.id.tv_name);
        this.domainTagView = (TextView) infoView.findViewById(ResourceIds9.id.tv_domainTag);
        this.msgView = (TextView) infoView.findViewById(ResourceIds9.id.tv_msg);
        this.sourceView = (TextView) infoView.findViewById(ResourceIds9.id.tv_source);

        // The tip area stays hidden unless the loaded request carries a warningMsg.
        this.tipLayout.setVisibility(View.GONE);
        if(TextUtils.isEmpty(this.contactApplyId)){
            ToastUtil.showToast(ContactReceiveRequestActivity.this, this.getString(ResourceIds9.string.profile_param_error));
            this.finish();
            return;
        }
        // An empty id shows an error toast and finishes the page without sending the detail
        // request.
        this.loadDetail(this.contactApplyId);
    }
    
    @Override
    public void onClick(View view) {
        if(view.getId() == ResourceIds9.id.btn_request) {
            if(this.applyModel != null) {
                // A "success" status is the one labelled as send message, so it opens the account;
                // any other status sends the accept request.
                if("success".equals(this.applyModel.statusCode)) {
                    //打开会话
                    ContactActions.subscribeAccount(ContactReceiveRequestActivity.this, applyModel.userId);
                } else {
                    //确定接收
                    this.agreeApply();
                }
            }
        } else if (view.getId() == ResourceIds9.id.rel_info) {
            // A profile can only be opened for a loaded request with a non-empty user id;
            // addSrcCode is passed along with it.
            if (applyModel != null && !TextUtils.isEmpty(applyModel.getUserId())) {
                StaffNavCondition cond = new StaffNavCondition.Builder().setUserId(this.applyModel.getUserId()).setAddSrcCode(applyModel.addSrcCode).build();
                StaffNavigator navigator = TaurusSdk.getService(StaffNavigator.class);
                navigator.navigateStaff(this, cond);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate the detail has not arrived yet, so the name comes
        // from loadDetail instead.
        if(applyModel==null){
            return;
        }
        // The user lookup runs on an IO thread through executeOnIo, and the callback writes the
        // result into nameView.
        Task2.ofCallable(new Callable<ContactApplyViewModel>() {
            @Override public ContactApplyViewModel call() throws Exception {
                return queryDisplayNames();
            }

            public ContactApplyViewModel queryDisplayNames() throws Exception{
                ArrayList<String> accountIds = new ArrayList<String>();
                accountIds.add(applyModel.userId);
                UserRepository userRepo = TaurusSdk.getService(UserRepository.class);
                List<User> users = userRepo.getUsers(accountIds);
                if(users!=null && !users.isEmpty()){
                    for(User u : users){
                        // Only a user whose accountId matches and who has a non-empty displayName
                        // overwrites the name; if none matches, the model's own name stays.
                        if(TextUtils.equals(u.accountId, applyModel.userId) && !TextUtils.isEmpty(u.displayName)){
                            applyModel.displayName = u.displayName;
                        }
                    }
                }
                // The same applyModel instance is returned, now possibly carrying the updated
                // displayName.
                return applyModel;
            }
        }).addCallback(new ResultCallbackBase<ContactApplyViewModel>() {
            @Override public void onResult(ContactApplyViewModel applyModel) {
                String name = applyModel.getShowName();
                nameView.setText(name);
            }
        }).executeOnIo();
    }

    /**
     * 加载详情页数据
     * @param id 申请的Id
     */
    private void loadDetail(String id) {
        this.loader.show(ContactReceiveRequestActivity.this, null);
        // The tag stays hidden unless the response sets queryedDomainIsDing.
        domainTagView.setVisibility(View.GONE);
        TaurusSdk.getService(StaffApi.class).applyContactByCode("", "", id, new SignCallback() {
            @Override
            public void onError(Object error) {
                // The error object is assumed to be an ApiError; its message is both shown to the
                // user and logged.
                handleError((ApiError) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleModel((ContactApplyViewModel) result);
            }

            public void handleError(ApiError se) {
                loader.dismiss();
                ToastUtil.showToast(ContactReceiveRequestActivity.this,se.errorMsg);
                // Failures are logged under the detail RPC path for this request.
                TaurusLog4.logError("/rpc/contact/getContactApplyDetail",se.getErrorMsg());
            }

            public void handleModel(ContactApplyViewModel model) {
                loader.dismiss();
                // A null model only dismisses the progress indicator and leaves the page as it
                // was.
                if(model!=null){
                    applyModel = model;
                    FileService fileService = TaurusSdk.getService(FileService.class);
                    // The avatar URL stays empty unless FileService exists and accepts
                    // userImgMediaId; either way the name goes to setAvatar too.
                    String deadnessURL = "";
                    if(fileService!=null && fileService.isValidUrl(model.userImgMediaId)){
                        deadnessURL = model.userImgMediaId;
                    }
                    avatarView.setAvatar(model.name, deadnessURL);
                    String showName = model.getShowName();
                    nameView.setText(showName);
                    msgView.setText(model.applyMsg);
                    sourceView.setText(model.addSrcDesc);
                    if(!TextUtils.isEmpty(model.warningMsg)){
                        String warning = model.warningMsg;
                        tipLayout.setVisibility(View.VISIBLE);
                        domainDingView.setText(warning);
                    }

                    if(applyModel.queryedDomainIsDing){
                        domainTagView.setVisibility(View.VISIBLE);
                        // The localized tag string is used as a format pattern, with domainTag as
                        // its argument.
                        domainTagView.setText(String.format(ContactReceiveRequestActivity.this.getString(ResourceIds9.string.contact_domain_tag),applyModel.domainTag));
                    }

                    // Three button states: "success" shows send message, "applyed" shows receive,
                    // and any other status hides the button.
                    requestButton.setVisibility(View.VISIBLE);
                    if("success".equals(model.statusCode)) {
                        requestButton.setText(ResourceIds9.string.contact_request_send_message);
                    } else if ("applyed".equals(model.statusCode)) {
                        //申请已经发送
                        requestButton.setText(ResourceIds9.string.contact_request_receive);
                    } else {
                        requestButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 确定接收并刷新UI
     */
    private void agreeApply(){
        this.loader.show(ContactReceiveRequestActivity.this, null);
        // applyModel is non-null here because onClick only calls this method after checking it.
        TaurusSdk.getService(StaffApi.class).applyContact("", "", applyModel.id, new SignCallback() {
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
                ToastUtil.showToast(ContactReceiveRequestActivity.this,se.errorMsg);
                TaurusLog4.logError("/rpc/contact/agreeContactApply",se.getErrorMsg());
            }

            public void handleModel(ContactApplyViewModel model) {
                loader.dismiss();
                if(model!=null){
                    // Replacing the model makes the next tap follow the new status; for example,
                    // after "success" it opens the chat instead of accepting again.
                    applyModel = model;
                    if("success".equals(model.statusCode)) {
                        ToastUtil.showToast(ContactReceiveRequestActivity.this,getString(ResourceIds9.string.contact_add_success));
                        Intent intent = new Intent();
                        // A RESULT_OK result is set only on success and carries the model under
                        // "contactReceiveSuccess"; other outcomes leave the result unchanged.
                        intent.putExtra("contactReceiveSuccess",applyModel);
                        setResult(RESULT_OK,intent);
                        requestButton.setText(ResourceIds9.string.contact_request_send_message);
                    } else if ("applyed".equals(model.statusCode)) {
                        requestButton.setText(ResourceIds9.string.contact_request_receive);
                    } else {
                        requestButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregisters the listener added in onCreate, so op messages no longer reach a destroyed
        // page.
        if(opMessageListener != null) {
            TaurusSdk.removeEventListener(ContactOpMessage.class, opMessageListener);
        }
    }
}
