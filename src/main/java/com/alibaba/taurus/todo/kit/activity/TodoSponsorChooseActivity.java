/*
 * Lets the user pick whom a schedule item is launched for. The list starts with the signed-in
 * user, and the presenter's principal query then appends each principal it returns. The static
 * start method registers the caller's handler on StaffSelectEventBus before launching, and a row
 * tap posts the chosen staff back through that bus and closes the screen. An optional account id
 * passed in the intent is applied as the selection only after principals arrive.
 */
package com.alibaba.taurus.todo.kit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.adapter.AbstractSelectAdapter;
import com.alibaba.taurus.todo.kit.event.TodoStaffHandler;
import com.alibaba.taurus.todo.kit.mvp.presenter.AgencyPresenter;
import com.alibaba.taurus.todo.model.agency.AuthorityType;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.AgencyCallbacks;
import taurus.ApiError;
import taurus.AppResources.IdRes;
import taurus.AppResources.LayoutRes;
import taurus.AppResources.StringRes;
import taurus.ClickableLinkSpan;
import taurus.Router;
import taurus.ScheduleStaffUtils;
import taurus.SessionManager;
import taurus.StaffSelectAdapter2;
import taurus.StaffSelectEventBus;
import taurus.TaurusManager;
import taurus.TodoLogger;
import taurus.TraceFacade;

/**
 * 选择发起人
 */
public class TodoSponsorChooseActivity extends AbstractTodoLoadingActivity<AgencyPresenter> implements AgencyCallbacks {

    private List<TodoStaff> staffs;
    private StaffSelectAdapter2 adapter;

    /**
     * The handler is registered before the activity exists, so it is already listening when a row
     * tap posts the choice. An empty or null initStaffId leaves the extra out, so nothing is
     * preselected.
     */
    public static void start(Context context, String initStaffId, TodoStaffHandler<TodoStaff> callback) {
        StaffSelectEventBus.getInstance().register(callback);

        Intent intent = new Intent(context, TodoSponsorChooseActivity.class);
        if (!TextUtils.isEmpty(initStaffId)) {
            intent.putExtra("staff", initStaffId);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AgencyPresenter(this);
        setTitle(StringRes.todo_pick_sponsor);

        // setupStaffList must run first because it creates both staffs and adapter, which
        // updateNotifyHeader and the click listener below read.
        setupStaffList();
        updateNotifyHeader();
        findViewById(IdRes.iv_header_close).setOnClickListener(this::onCloseClick);
        setupHintText();
        loadAuthorities();

        adapter.setItemClickListener(new AbstractSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {

                TodoStaff staff = TodoStaff.getSelectedStaffs(staffs);
                StaffSelectEventBus.getInstance().post(staff);
                TodoSponsorChooseActivity.this.finish();
            }
        });
    }

    /**
     * Only hides the header and stores nothing, so a later updateNotifyHeader that finds the user
     * alone shows it again.
     */
    private void onCloseClick(View view) {
        findViewById(IdRes.rl_notify_header).setVisibility(View.GONE);
    }

    /**
     * 上来展示自己,也是从自己身上基础staffs
     */
    private void setupStaffList() {

        RecyclerView rvSponsor = findViewById(IdRes.rv_sponsor);

        staffs = new ArrayList<>();
        // The signed-in user's name fills both name arguments, and the account id comes from the
        // session so that updateNotifyHeader can recognise this entry.
        TodoStaff staff = new TodoStaff(ScheduleStaffUtils.getStaffName(), ScheduleStaffUtils.getStaffName(), ScheduleStaffUtils.getStaffAvatar(), true);
        staff.setAccountId(SessionManager.getInstance().getUserId());
        staffs.add(staff);

        adapter = new StaffSelectAdapter2(staffs, true);

        rvSponsor.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvSponsor.setAdapter(adapter);
    }

    private void setupHintText() {
        TextView tvSponsorHint = findViewById(IdRes.tv_sponsor_hint);

        // The hint is the prefix text followed by a settings label that is clickable over its full
        // length. LinkMovementMethod lets the TextView deliver that click, and the transparent
        // highlight hides the press background.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(new SpannableString(getString(StringRes.todo_agent_launch_schedule_goto)));

        String text = getString(StringRes.todo_schedule_setting);
        SpannableString ss = new SpannableString(text); //定义hint的值
        ss.setSpan(new ClickableLinkSpan(this::openScheduleSetting), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        tvSponsorHint.setText(builder);
        tvSponsorHint.setMovementMethod(LinkMovementMethod.getInstance());
        tvSponsorHint.setHighlightColor(ContextCompat.getColor(TaurusManager.getApplication(), android.R.color.transparent)); //设置背景色透明
    }

    private void openScheduleSetting(View view) {
        Router.getInstance().build("/todo/setting/path").navigation(this);
    }

    private void selectStaffFromIntent() {
        if (getIntent() == null) {
            return;
        }
        // Marks only the entry whose account id equals the passed id and clears every other flag,
        // including the signed-in user's. If no entry matches, nothing stays selected, and a
        // missing extra leaves the flags untouched.
        String staffId = getIntent().getStringExtra("staff");
        if (!TextUtils.isEmpty(staffId)) {
            List<TodoStaff> temp = new ArrayList<>();
            for (int i = 0; i < staffs.size(); i++) {
                TodoStaff item = staffs.get(i);

                item.setSelected(TextUtils.equals(item.getAccountId(), staffId));
                temp.add(item);
            }

            staffs.clear();
            staffs.addAll(temp);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadAuthorities() {
        if (mPresenter != null) {
            // Asks for principals of both authority types at once, as their type values joined by
            // a comma.
            String types = AuthorityType.READ_CRETE.type + "," + AuthorityType.CREATE_OPERATE.type;
            mPresenter.queryPrincipals(types);
        }
    }

    private void updateNotifyHeader() {
        // The header is visible only when the single entry is the signed-in user, that is, before
        // any principal has been appended.
        if (staffs.size() == 1 && TextUtils.equals(SessionManager.getInstance().getUserId(), staffs.get(0).getAccountId())) {
            findViewById(IdRes.rl_notify_header).setVisibility(View.VISIBLE);
        } else {
            findViewById(IdRes.rl_notify_header).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_pick_sponsor;
    }

    @Override
    public void onPrincipalsEmpty() {
        // With no principals the list stays as the signed-in user alone, and the intent's
        // preselected id is not applied on this path.
        adapter.setItems(staffs);
    }

    @Override
    public void onDetailError(ApiError error) {
        if (error != null) {
            TraceFacade.reportStatus("schedule", "my_principal", error.getErrorCode(), error.getErrorMsg());
            TodoLogger.logError("TodoSponsorChooseActivi", error.errorMsg);
            ToastUtil.showToast(this, error.errorMsg);
        }
        adapter.setItems(staffs);
    }

    @Override
    public void onPrincipalsLoaded(List<Principal> result) {
        TraceFacade.trackDebugEvent("schedule", "my_principal", (Map) null);

        // Each principal becomes an entry keyed by its account id and is appended after the
        // signed-in user. The header is recomputed because the size changed, and the preselection
        // runs last so that it sees the full list.
        List<TodoStaff> temp = new ArrayList<>();
        for (Principal item : result) {
            TodoStaff staff = new TodoStaff(item.displayName, item.displayName, item.image, false);
            staff.setAccountId(item.accountId);
            temp.add(staff);
        }

        staffs.addAll(temp);
        adapter.setItems(staffs);
        updateNotifyHeader();

        selectStaffFromIntent();
    }


}
