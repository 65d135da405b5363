/*
 * Shows the confirm dialog for sharing an item to the selected receivers, and then sends it. On
 * create it reads the receivers, the callback and the share item from the ShareSelectionHolder
 * singleton. If there is no share item, it reports an error to the callback, if one is set, and
 * closes. On send it blocks a remark that carries a watermark and checks connectivity, then hands
 * the trimmed remark to ShareMessageSender. On either outcome it clears the holder and finishes,
 * and then posts delayed steps on the main thread: navigation first, then the callback and the
 * snackbar.
 */
package com.alibaba.taurus.im.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.share.bean.IMShareReceiver;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.adapter.conversation.ConversationImpl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.ApiError;
import taurus.AppContext2;
import taurus.AppResources9;
import taurus.EncryptUtil;
import taurus.ForwardSuccessToast;
import taurus.ImDisplayNameUtils;
import taurus.ImLog;
import taurus.Router;
import taurus.ShareCallback;
import taurus.ShareItem;
import taurus.ShareMessageSender;
import taurus.ShareSelectionHolder;
import taurus.SignCallback;
import taurus.StringResources2;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.UserTrackService;

/**
 * 分享页面入口
 */
public class ShareDialogActivityV2 extends BaseActivity {

    /**
     * These are copied from ShareSelectionHolder in initShareData and kept here, because the
     * delayed steps after onShareFinished read them once the holder has been cleared.
     */
    private List<IMShareReceiver> receivers;
    private ShareCallback shareHandler;
    private ShareItem shareConfig;
    /**
     * Created on the first showProgress and reused after that; it is dismissed in hideProgress and
     * in onDestroy.
     */
    private TaurusProgressDialog progressDialog;
    private EditText remarkEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources9.LayoutIds.activity_dialog_share_v2);

        // This must run before setupViews, which dereferences shareConfig without a null check.
        initShareData();
        // A null share item leaves nothing to show or send, so the handler, if set, gets error
        // code "0" before the screen closes.
        if (shareConfig == null) {
            if (shareHandler != null) {
                shareHandler.onError("0", getString(AppResources9.StringIds.system_error_send_fail));
            }

            ImLog.logError("ShareDialogActivityV2", "分享失败：ShareHandler is null!");
            finish();
            return;
        }

        setupViews();
    }

    private void initShareData() {
        receivers = ShareSelectionHolder.getInstance().getShareReceivers();
        shareHandler = ShareSelectionHolder.getInstance().getSelectTarget();
        shareConfig = ShareSelectionHolder.getInstance().getSendTarget();
    }

    private void setupViews() {
        RelativeLayout container = findViewById(AppResources9.IdResources.ly_container);
        TextView tipsText = findViewById(AppResources9.IdResources.tv_tips);
        remarkEditText = findViewById(AppResources9.IdResources.et_remark);
        // The remark box is hidden only when the share model exists and sets hideComment.
        if(shareConfig.getShareModel() != null && shareConfig.getShareModel().hideComment){
            remarkEditText.setVisibility(View.GONE);
        }
        Button btnSend = findViewById(AppResources9.IdResources.btn_send);

        findViewById(AppResources9.IdResources.btn_cancel).setOnClickListener(v -> onCancelClicked(v));
        btnSend.setOnClickListener(v -> onSendClicked(container, v));

        remarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This caps the remark at 300 characters. For example, pasting up to 320
                // characters shows a toast and deletes characters 300 to 319, which leaves 300.
                // Reaching exactly 300 also shows the toast, although there is nothing to delete.
                if (editable.length() >= 300) {
                    ToastUtil.showToast(ShareDialogActivityV2.this, getString(AppResources9.StringIds.dialog_share_remark_max_length));
                    editable.delete(300, editable.length());
                }
            }
        });

        // Tips（单个、多个）
        tipsText.setVisibility(View.VISIBLE);
        // The tip depends on the receiver count: with none it is hidden, with one it uses the
        // single-send title and inflates the receiver row, and with more it uses the multi-send
        // title.
        if (receivers == null || receivers.size() == 0) {
            tipsText.setVisibility(View.GONE);
        } else if (receivers.size() == 1) {
            tipsText.setText(getString(AppResources9.StringIds.dialog_send_title));
            showSingleReceiver();
        } else {
            tipsText.setText(getString(AppResources9.StringIds.dialog_send_more_title));
        }

        FrameLayout contentContainer = findViewById(AppResources9.IdResources.fl_content_container);
        if (shareConfig != null) {
            View shareView = shareConfig.createView(this, contentContainer);
            // createView may return a view that already has a parent, so it is added only when it
            // has none; addView on a view that already has a parent throws IllegalStateException.
            if (shareView.getParent() == null) {
                contentContainer.addView(shareView);
            }
        }
    }

    private void onCancelClicked(View v) {
        if (shareHandler != null) {
            // The handler learns of the cancel before the screen closes.
            shareHandler.onCancel();
        }
        finish();
    }

    private void onSendClicked(RelativeLayout container, View v) {
        // If EncryptUtil finds a watermark in the remark, the attempt is recorded for audit, a
        // filtered-words toast is shown, and nothing is sent or hidden.
        if (EncryptUtil.hasWaterMask(remarkEditText.getText().toString())){
            auditSensitiveWords(remarkEditText.getText().toString());
            ToastUtil.showToast(this,getResources().getString(AppResources9.StringIds.dinggov_filter_words_tips));
            return;
        }
        showProgress();
        // The dialog body is hidden while sending, which leaves only the cancelable progress
        // dialog on screen.
        container.setVisibility(View.GONE);

        // Sending goes ahead if either check reports a connection. Offline, the progress dialog is
        // dismissed again and the container is shown again.
        if (!ActivityUtils.isNetworkConnected(this) && !ActivityUtils.isWifiConnected(this)) {
            ToastUtil.showToast(this, getResources().getString(AppResources9.StringIds.network_send_fail));

            hideProgress();
            container.setVisibility(View.VISIBLE);
        } else {
            // The remark is trimmed before it goes to the sender, so a remark of only spaces is
            // sent as an empty string.
            final ShareMessageSender sender = new ShareMessageSender(this, remarkEditText.getText().toString().trim());

            sender.share(new SignCallback() {
                @Override
                public void onSuccess(Object result) {
                    // onShareFinished clears the holder and finishes this activity, then posts
                    // navigation at 50 ms. This post at 100 ms therefore runs after navigation,
                    // because both go through the same main handler.
                    onShareFinished(true);

                    ThreadPool.getMainHandler().postDelayed(() -> showForwardResult(sender), 100);
                }

                @Override
                public void onError(Object error) {
                    // The error object is cast to ApiError, so an error of any other type throws
                    // ClassCastException here.
                    ApiError apiError = (ApiError) error;
                    onShareFinished(false);

                    // This uses the same 100 ms delay as the success path, so the handler's
                    // onError runs after the 50 ms navigation step.
                    ThreadPool.getMainHandler().postDelayed(() -> handleError(apiError), 100);
                }

                private void handleError(ApiError error) {
                    if (shareHandler != null) {
                        shareHandler.onError(error.errorCode, error.errorMsg);
                    }
                }

                private void showForwardResult(final ShareMessageSender sender) {
                    if (shareHandler != null) {
                        shareHandler.onSuccess();
                    }

                    // The snackbar is shown only for items that do not support multi-select, and
                    // only when the sender returns a first conversation. That conversation's title
                    // is filled in first and the same conversation is then passed to the snackbar.
                    if (!shareConfig.supportsMultiSelect() && sender.getFirstConversation() != null) {
                        fillConversationTitle(sender.getFirstConversation());

                        // The top activity is looked up because this activity has already
                        // finished, so the snackbar has to attach to whatever screen is now on
                        // top.
                        WeakReference<Activity> topActivityRef = AppStateTracker.getInstance().getTopActivity();
                        Activity currentActivity = (topActivityRef == null) ? null : topActivityRef.get();
                        if (currentActivity != null) {
                            /*
                                在H5页面分享时不显示snackBar
                             */
                            if (AppStateTracker.getInstance().hasActivity("H5TaurusActivity") || AppStateTracker.getInstance().hasActivity("H5Activity")) {
                                ImLog.logError("ShareDialogActivityV2", "has H5TaurusActivity not showSnackBar");
                            } else {
                                // The success count from the sender is passed along with the first
                                // conversation.
                                ForwardSuccessToast.showSnackBar(currentActivity, false, sender.getFirstConversation(), sender.getSuccessCount());
                            }
                        } else {
                            ImLog.logError("ShareDialogActivityV2", "ForwardCompleteSnackBarHelper.showSnackBar: currentActivity is null!");
                        }
                    }
                }
            });
        }
    }

    private void showSingleReceiver() {
        // The stub is inflated here and only here, and only for exactly one receiver, so
        // receivers.get(0) below always has an element.
        View content = ((ViewStub) findViewById(AppResources9.IdResources.view_stub_receiver)).inflate();
        AvatarImageView imageView = content.findViewById(AppResources9.IdResources.avatar);
        TextView name = content.findViewById(AppResources9.IdResources.tv_name);

        IMShareReceiver receiver = receivers.get(0);
        String icon = "";
        String users = "";
        if (receiver.getContact() != null) {
            icon = receiver.getContact().getAvatar();
            users = receiver.getContact().getName();
        }
        // Conversation data takes priority over contact data. The contact is used only when there
        // is no conversation, or when the conversation's icon and title are both empty.
        if(receiver.getConversation() != null){
            icon = receiver.getConversation().icon();
            users = receiver.getConversation().title();
            if(TextUtils.isEmpty(icon) && TextUtils.isEmpty(users) && receiver.getContact() != null){
                icon = receiver.getContact().getAvatar();
                users = receiver.getContact().getName();
            }
        }

        // An empty name is passed to setAvatar as null, while the icon string is passed unchanged.
        imageView.setAvatar(TextUtils.isEmpty(users) ? null : users, icon);
        name.setText(users);
    }

    private void onShareFinished(final boolean isSuccess) {
        // Clearing the holder means the next share starts from an empty selection; this activity
        // keeps its own references in its fields.
        ShareSelectionHolder.getInstance().clear();
        hideProgress();
        finish();

        // The 50 ms delay lets finish take effect first, and it runs ahead of the 100 ms posts
        // from the send callback.
        ThreadPool.getMainHandler().postDelayed(() -> navigateToResult(isSuccess), 50);
    }

    private void navigateToResult(final boolean isSuccess) {
        // Only multi-select items navigate. Home opens first with NEW_TASK and CLEAR_TOP plus the
        // SHARE_FINISH flag, and then the result page opens with share_is_success set to this
        // outcome.
        if (shareConfig.supportsMultiSelect()) {

            // 跳转首页
            Router.getInstance()
                    .build("/common/home.html")
                    .withTransition(0, 0)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withBoolean("SHARE_FINISH", true)
                    .navigation(this);

            // 显示分享结果页
            Router.getInstance()
                    .build("/share/share_result.html")
                    .withTransition(0, 0)
                    .withBoolean("share_is_success", isSuccess)
                    .navigation(this);
        }
    }


    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new TaurusProgressDialog();
        }
        TaurusProgressDialog.ProgressOption option = new TaurusProgressDialog.ProgressOption();
        // A cancelable dialog lets the user dismiss the spinner without waiting for the send
        // callback.
        option.cancelable = true;

        progressDialog.show(this, option);
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A dialog that is still showing is dismissed here, so it does not stay tied to an
        // activity that has been destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void fillConversationTitle(Conversation conversation) {
        // Only conversations of type 1 are changed; null conversations and all other types return
        // untouched.
        if (conversation == null || conversation.type() != 1) {
            return;
        }
        long peerId = conversation.getPeerId();
        // The profile is read from the cache only, so when no cached profile exists the
        // conversation keeps its current title.
        UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(peerId);
        if (userProfile != null){
            // The cast assumes the concrete ConversationImpl, and the display name is written into
            // the underlying conversation's title field.
            ConversationImpl conversationImpl = (ConversationImpl) conversation;
            conversationImpl.getAimConversation().title = ImDisplayNameUtils.getDisplayName(ImUserDisplaySituation.SESSION_GROUP_NORMAL, String.valueOf(userProfile.uid),conversation.conversationId(),userProfile.realName, userProfile.alias);
        }
    }

    /**
     * 留痕规范
     */
    private void auditSensitiveWords(String title) {
        // Two records are sent: a security_audit user log whose extra holds the remark as a JSON
        // object under "content", and an emm_sensitive_word_blocking operation that carries the
        // raw remark.
        JSONObject contentObj = new JSONObject();
        contentObj.put("content", title);
        Map<String, String> args = new HashMap<>();
        args.put("operatorType", TaurusManager.getApplication().getString(AppResources9.StringIds.share_text_message_log));
        args.put("operatorObject", "");
        args.put("operatorLog", TaurusManager.getApplication().getString(AppResources9.StringIds.share_content_contains_sensitive_words_log));
        args.put("extra", AppContext2.getInstance().getAppDelegate().getGson().toJson(contentObj));
        TaurusSdk.getService(UserTrackService.class).reportUserLogs("security_audit", args, null);

        TaurusSdk.getService(UserTrackService.class).trackOperation("emm_sensitive_word_blocking", title, TaurusManager.getApplication().getString(StringResources2.Strings.im_check_sensitive_word), null);

    }
}
