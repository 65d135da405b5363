/*
 * Shows an applicant's request to join a group and returns the decision to the caller through the
 * activity result. onCreate binds the views. Each onResume reads the applicant extras from the
 * intent, shows a loading indicator and queries the applicant's user record on an IO thread,
 * delivering it to the main thread. A found user is bound to the views, with agree and refuse
 * buttons only when no state was passed; no user or a failure finishes the page. Result codes are
 * 2 for agree, 1 for refuse with the reason under key_refuse_reason, and RESULT_OK for back or
 * error.
 */
package com.alibaba.taurus.user.kit.jsapi.grouprequest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.uikit.widget.dialog.TaurusDialog;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.kit.widget.TaurusToolbar;

import java.util.ArrayList;
import java.util.List;

import taurus.CastServiceController;
import taurus.ResourceIds9;
import taurus.ServiceResult;
import taurus.StaffQuery;
import taurus.StringUtil;
import taurus.TaurusLog4;
import taurus.TaurusSdk;
import taurus.UserRepository;
import taurus.Router;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 申请入群页面
 */

public class RequestPageActivity extends BaseActivity implements View.OnClickListener {

    private AvatarImageView avatarView;
    private TextView personNameView;
    private TextView unitView;
    private TextView groupNameView;
    private TextView infoView;
    private TextView agreeButton;
    private TextView refuseButton;
    private TextView resultView;
    private View requestButtons;
    private TaurusToolbar toolbar;
    private View backView;
    /**
     * Controls the loading indicator shown while the applicant is queried.
     */
    private CastServiceController presenter = new CastServiceController();
    /**
     * Subscription to the latest applicant query, disposed in onDestroy.
     */
    private Disposable disposable;

    /**
     * Applicant values copied from intent extras on each resume. An empty applicantState shows the
     * agree and refuse buttons, while agree or refuse shows the recorded outcome.
     */
    private String applicantUid;
    private String applicantName;
    private String applicantReason;
    private String applicantState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds9.layout.activity_group_request_page);

        avatarView = findViewById(ResourceIds9.id.header_avatar);
        personNameView = findViewById(ResourceIds9.id.tv_request_person_name);
        unitView = findViewById(ResourceIds9.id.header_unit);
        groupNameView = findViewById(ResourceIds9.id.tv_request_group_name);
        infoView = findViewById(ResourceIds9.id.tv_request_info);
        agreeButton = findViewById(ResourceIds9.id.tv_request_agree_button);
        refuseButton = findViewById(ResourceIds9.id.tv_request_refuse_button);
        resultView = findViewById(ResourceIds9.id.tv_result_with_request);
        requestButtons = findViewById(ResourceIds9.id.ll_request_button);
        toolbar = findViewById(ResourceIds9.id.tool_bar);
        toolbar.setThemeColor(getResources().getColor(ResourceIds9.color.taurusColorDark));
        toolbar.setTitle(getResources().getString(ResourceIds9.string.request_add_group_title));

        backView = findViewById(ResourceIds9.id.item_back);
        backView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The indicator is dismissed only when a user is found or in onDestroy, so error paths
        // leave it to onDestroy after finish.
        presenter.showLoading(this, null);
        if(intent != null) {
            applicantUid = intent.getStringExtra("applicant_uid");
            applicantName = intent.getStringExtra("applicant_name");
            applicantReason = intent.getStringExtra("applicant_reason");
            applicantState = intent.getStringExtra("applicant_state");
            List<String> userIds = new ArrayList<>();
            userIds.add(applicantUid);

            UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
            // onErrorReturn maps any query failure, including an unsuccessful result, to an empty
            // list. Failures therefore arrive in onNext and finish the page as a missing user
            // rather than reaching onError.
            Observable.create((ObservableOnSubscribe<Object>) emitter -> loadApplicant(intent, userIds, userRepository, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(e -> RequestPageActivity.emptyListOnError(e))
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Object users) {
                            onUserLoaded((List<User>) users);
                        }

                        public void onUserLoaded(List<User> users) {
                            // The query asks only for applicantUid, so the first element is the
                            // applicant.
                            if (users.size() > 0) {
                                presenter.dismissLoading();
                                bindUser(users.get(0));
                            } else {
                                finishWithError("user is not exist");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            finishWithError(e.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            finishWithError("intent is null");
        }
    }

    /**
     * Runs on the IO thread and searches with applicant_tenantId as the keyword, restricted to the
     * one applicant id, with a page size of 4096.
     */
    private static void loadApplicant(Intent intent, List userIds, UserRepository userRepository, ObservableEmitter e) throws Exception {
        ServiceResult<List<User>> result = userRepository.queryUsers(new StaffQuery.StaffQueryBuilder()
                .keyword(intent.getStringExtra("applicant_tenantId"))
                .ids(userIds)
                .pageSize(4096)
                .build());

        // A null or unsuccessful result signals an error with no message, which onErrorReturn
        // turns into an empty list.
        if(result != null && result.success) {
            e.onNext(result.data);
            e.onComplete();
        } else {
            e.onError(new Throwable());
        }
    }

    /**
     * Its signature fits onErrorReturn; the error itself is dropped.
     */
    private static List emptyListOnError(Throwable e) throws Exception {
        return new ArrayList(0);
    }

    private void bindUser(User user) {
        // Without a state the request is still open, so the decision buttons are shown and
        // listened to. Agree or refuse shows the matching outcome text, and any other value shows
        // neither.
        if(StringUtil.isEmpty(applicantState)) {
            requestButtons.setVisibility(View.VISIBLE);
            agreeButton.setOnClickListener(this);
            refuseButton.setOnClickListener(this);
        } else {
            if(applicantState.equals("agree")) {
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(getResources().getString(ResourceIds9.string.user_request_agreed));
            } else if (applicantState.equals("refuse")) {
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(getResources().getString(ResourceIds9.string.user_request_refused));
            }
        }

        // Organization names are joined with no separator, so orgName values A and B display as
        // AB.
        if(user.mainPositionLine != null) {
            StringBuilder builder = new StringBuilder();
            for (User.SimpleOrganization so: user.mainPositionLine) {
                builder.append(so.orgName);
            }
            unitView.setText(builder.toString());
        }
        avatarView.setAvatar(user.name, user.avatar);
        // The group name view shows applicant_name from the intent, while the person name comes
        // from the loaded user.
        groupNameView.setText(applicantName);
        personNameView.setText(user.name);
        infoView.setText(applicantReason);
        // Tapping the header opens the applicant's profile, which onClick handles.
        findViewById(ResourceIds9.id.header_info).setOnClickListener(this);
    }

    private void finishWithError(String error) {
        ToastUtil.showToast(this, getResources().getString(ResourceIds9.string.profile_data_error));
        TaurusLog4.logError("RequestPageActivity", error);
        // Errors end with RESULT_OK, the same code as the back button, so the caller cannot tell
        // them apart by code alone.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity first. The header is matched by id because bindUser looks
        // it up each time rather than keeping it in a field.
        if(v == refuseButton) {
            TaurusDialog.Builder builder = new TaurusDialog.Builder(this);
            // Refusal opens an input dialog limited to 50 characters, and its text is returned
            // with the result.
            builder.setInputEnabled(true)
                    .setMaxInputLength(50)
                    .setMessageText(getResources().getString(ResourceIds9.string.user_request_refuse_reason_hint))
                    .setTitleText(getResources().getString(ResourceIds9.string.user_request_refuse_dialog_title))
                    .addNegativeButton(getResources().getString(ResourceIds9.string.user_request_cancel), (dialog, which) -> dismissDialog(dialog, which))
                    .addPositiveButton(getResources().getString(ResourceIds9.string.user_request_send), (dialog, which) -> sendRefuseReason(builder, dialog, which))
                    .show();
        } else if(v == agreeButton) {
            // Result code 2 reports agreement, with no extras attached.
            setResult(2);
            finish();
        } else if(v == backView) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if(v.getId() == ResourceIds9.id.header_info) {
            Router.getInstance().
                    build("/user/profile.html").withString("staffId", applicantUid).
                    navigation();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reads the typed text from the builder that created the dialog and returns it under
     * key_refuse_reason with result code 1.
     */
    private void sendRefuseReason(TaurusDialog.Builder builder, DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("key_refuse_reason", builder.getInputText());
        setResult(1, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here covers the error paths that finish without clearing the loading
        // indicator. Disposing stops a pending query from calling back into a finished activity.
        if (presenter != null) presenter.dismissLoading();
        if(disposable != null) disposable.dispose();
    }
}
