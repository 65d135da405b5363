/*
 * Lets the user apply for delegated access to another person's (the principal's) schedule. A
 * contact picker fills in the principal, a three-row list picks the access level, and the commit
 * button sends both to AgencyPresenter.applyAgency. The checked row position is kept in
 * mSelectedIndex and used directly as an index into mAuthorityTypes, so the row order built in
 * onCreate and the array order must match. updateCommitButton is re-run after every change to the
 * principal or the selection, and it is what keeps commit from running without both. On the
 * presenter's onRefresh4 callback the page returns result code 100 and closes; errors are traced,
 * logged and toasted while the page stays open.
 */
package com.alibaba.taurus.todo.kit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.adapter.AbstractSelectAdapter;
import com.alibaba.taurus.todo.kit.mvp.presenter.AgencyPresenter;
import com.alibaba.taurus.todo.model.agency.AuthorityType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ApiError;
import taurus.AgencyCallbacks;
import taurus.AppResources11;
import taurus.BaseViewHolder2;
import taurus.ContactSelectLauncher2;
import taurus.ItemData;
import taurus.StaffSelectAdapter2;
import taurus.TodoLogger;
import taurus.TodoUtils;
import taurus.TraceFacade;

/**
 * 日程代理申请的页面. 通过{@link AgencyPresenter#applyAgency(AuthorityType, String)}来提交申请
 *
 * @ClassName: TodoAgentApplyActivity
 * @Description: 申请权限Activity
 * <p>
 * <p>
 * {@module `schedule`-日程}
 */

public class TodoAgentApplyActivity extends AbstractTodoLoadingActivity<AgencyPresenter> implements AgencyCallbacks {
    private Button mCommitButton;
    private SettingItemView mPrincipleView;
    private StaffSelectAdapter2 mAgentAdapter;
    /**
     * Principal picked from contacts. It is null until the picker returns a selection, and its
     * user id is what the request sends.
     */
    private ContactSelectModel.ContactSelectObject mPrinciple;
    //选中的类型index
    private int mSelectedIndex = -1;
    private TextView mTextViewTitle;
    private TaurusAvatarImageView mAvatarImageView;
    //可申请的权限
    private AuthorityType[] mAuthorityTypes = {AuthorityType.READ_ONLY, AuthorityType.READ_CRETE,
            AuthorityType.CREATE_OPERATE};

    /**
     * Opened for a result; the caller receives result code 100 with this requestCode when
     * onRefresh4 runs.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TodoAgentApplyActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given this activity and reports back through the AgencyCallbacks
        // methods below.
        mPresenter = new AgencyPresenter(this);
        setTitle(AppResources11.StringRes.todo_agent_apply);
        mCommitButton = findViewById(AppResources11.IdRes.btn_agent_apply_commit);
        mPrincipleView = findViewById(AppResources11.IdRes.siv_principle);
        RecyclerView agentRecycler = findViewById(AppResources11.IdRes.rv_agent_function);
        //可申请的功能项
        List<TodoStaff> todoStaffs = new ArrayList<>();
        // Row order here must match mAuthorityTypes, because the checked position indexes that
        // array: row 0 maps to READ_ONLY, row 1 to READ_CRETE and row 2 to CREATE_OPERATE.
        todoStaffs.add(new TodoStaff(getString(AppResources11.StringRes.todo_apply_check_principal_schedule),
                getString(AppResources11.StringRes.todo_apply_check_principal_schedule), false));
        todoStaffs.add(new TodoStaff(getString(AppResources11.StringRes.todo_apply_check_stat_principal_schedule),
                getString(AppResources11.StringRes.todo_apply_check_stat_principal_schedule), false));
        todoStaffs.add(new TodoStaff(getString(AppResources11.StringRes.todo_apply_handle_principal_schedule),
                getString(AppResources11.StringRes.todo_apply_handle_principal_schedule), false));
        // 设置配置项列表
        mAgentAdapter = new StaffSelectAdapter2(todoStaffs, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        agentRecycler.setLayoutManager(linearLayoutManager);
        //设置适配器
        agentRecycler.setAdapter(mAgentAdapter);
        // mPrinciple is always null during onCreate, so the rows start unselectable;
        // onPrincipalChosen turns selection on once a contact is picked.
        mAgentAdapter.setSelectable(mPrinciple != null);
        //选择监听
        mAgentAdapter.setSelectListener(new AbstractSelectAdapter.SelectListener() {
            @Override
            public void onItemSelected(BaseViewHolder2 baseViewHolder, int pos, boolean isChecked) {
                // A checked position becomes the index into mAuthorityTypes; unchecking the kept
                // position clears it.
                if (isChecked) {
                    mSelectedIndex = pos;
                } else if (mSelectedIndex == pos) {
                    mSelectedIndex = -1;
                }
                updateCommitButton();
            }

            @Override
            public void onAllDeselected() {
                // Prompts the user when the last checked row is unchecked, then recomputes the
                // button state.
                ToastUtil.showToast(TodoAgentApplyActivity.this, getString(AppResources11.StringRes.todo_choose_relate_person));
                updateCommitButton();
            }
        });

        // Starts with commit disabled, since neither a principal nor a row is chosen yet.
        updateCommitButton();
        // Inflated with no parent and placed as the principal row's custom view. The avatar stays
        // hidden and the title shows a prompt until a contact is chosen.
        View avatarView = LayoutInflater.from(this).inflate(AppResources11.LayoutRes.include_todo_avatar_view,
                null, false);

        mTextViewTitle = avatarView.findViewById(AppResources11.IdRes.tv_todo_title);
        mAvatarImageView = avatarView.findViewById(AppResources11.IdRes.iv_todo_avatar);
        mTextViewTitle.setText(getString(AppResources11.StringRes.todo_please_choose));
        mPrincipleView.setCustomView(avatarView);
        mAvatarImageView.setVisibility(View.GONE);

    }

    /**
     * Enabled only when all three hold: a principal exists, its user id is non-empty, and a row is
     * checked. For example, a principal picked with mSelectedIndex still -1 leaves the button
     * disabled.
     */
    private void updateCommitButton() {
        //可提交条件
        if (mPrinciple != null && !TextUtils.isEmpty(mPrinciple.getUserId()) && mSelectedIndex >= 0) {
            mCommitButton.setEnabled(true);
        } else {
            mCommitButton.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources11.LayoutRes.activity_todo_agent_apply;
    }

    //选择委托人
    public void choosePrincipal(View view) {
        // Opens the contact picker under the scene key "schedule-agentApplication"; its events
        // arrive in onPrincipalChosen.
        ContactSelectLauncher2.launchContactSelect(this, "schedule-agentApplication", false, false,
                null, null,
                null, event -> onPrincipalChosen(event));
    }

    //选择委托人结果
    private boolean onPrincipalChosen(ItemData event) {
        // Only the selection-finished event is handled; any other tag is ignored and the button
        // state is left alone.
        if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            List<ContactSelectModel> models = (List<ContactSelectModel>) event.data;
            if (models != null && models.size() > 0) {
                // Only the first picked contact is used even if several come back, and it replaces
                // any earlier principal.
                mPrinciple = models.get(0).getContactSelectObject();
                ContactSelectModel.ContactSelectObject contactSelectObject = mPrinciple;
                if (contactSelectObject != null) {
                    //设置头像
                    TodoUtils.setAvatarWithFallback(mAvatarImageView, contactSelectObject.getName(), contactSelectObject.getAvatar());
                    mTextViewTitle.setText(contactSelectObject.getName());
                    mAvatarImageView.setVisibility(View.VISIBLE);
                }

                // Rows become checkable only now that a principal exists.
                mAgentAdapter.setSelectable(mPrinciple != null);
            }
            // Runs even when the picker returned no contacts, so the button keeps reflecting the
            // existing principal and row.
            updateCommitButton();
        }
        return false;
    }


    //提交申请
    public void commitAgentPrinciple(View view) {
        if (mPresenter != null) {
            // Precondition: mSelectedIndex >= 0 and mPrinciple is non-null, which is the only
            // state in which updateCommitButton enables this button. With row 1 checked, this
            // sends READ_CRETE and the principal's user id as a string.
            mPresenter.applyAgency(mAuthorityTypes[mSelectedIndex], String.valueOf(mPrinciple.getUserId()));

        }
    }

    @Override
    public void onRefresh4() {
        TraceFacade.trackDebugEvent("schedule", "apply_agent", (Map) null);
        // Hands result code 100 back to the starting activity before closing.
        setResult(100);
        finish();
    }

    @Override
    public void onAgencyError(ApiError apiError) {
        // A null error is ignored. Otherwise it goes to tracing, the log and a toast, and the page
        // stays open so the user can try again.
        if (apiError != null) {
            TraceFacade.reportStatus("schedule", "apply_agent", apiError.getErrorCode(), apiError.getErrorMsg());
            TodoLogger.logError("TodoAgentApplyActivity", apiError.errorMsg);
            ToastUtil.showToast(this, apiError.errorMsg);
        }

    }
}
