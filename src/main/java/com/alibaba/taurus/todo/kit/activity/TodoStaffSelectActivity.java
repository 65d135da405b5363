/*
 * Edits the checker or agent list of an affair. start stores the result callback and the
 * contact-picker tag in static fields, and passes the visible title and the current staff as JSON
 * extras; the title decides whether the screen works on checkers or agents. Selections are toggled
 * in place on one list that the adapter also renders. The add row opens the contact picker seeded
 * with the current selection and replaces the list with its result, and the confirm button hands
 * the selection to the static callback, which onDestroy clears.
 */
package com.alibaba.taurus.todo.kit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.mvp.presenter.AgencyPresenter;

import java.util.ArrayList;
import java.util.List;

import taurus.AgencyCallbacks;
import taurus.AppResources.IdRes;
import taurus.AppResources.LayoutRes;
import taurus.AppResources.StringRes;
import taurus.AttendAdapter;
import taurus.ContactSelectLauncher2;
import taurus.ItemData;
import taurus.TodoUtils;

public class TodoStaffSelectActivity extends AbstractTodoLoadingActivity<AgencyPresenter> implements View.OnClickListener, AgencyCallbacks {
    /**
     * It is static so that the caller's callback outlives the Intent hop. Each start overwrites
     * it, so only the latest caller is notified.
     */
    public static StaffCallback callback = null;
    private List<TodoStaff> staffList = new ArrayList<>();
    private View selectAllView;
    private ImageView selectAllIcon;
    private AttendAdapter adapter;
    private StaffType staffType;
    /**
     * Tag for the contact picker; it differs from the affair_tag extra, which carries the title.
     */
    static String affairTag;


    //清除静态回调
    public static void clearCallback() {
        if (callback != null)
            callback = null;
    }

    public static void start(Activity context, String tag, String title, List<TodoStaff> staffList, StaffCallback callback) {
        TodoStaffSelectActivity.callback = callback;
        affairTag = tag;
        Intent intent = new Intent(context, TodoStaffSelectActivity.class);
        intent.putExtra("affair_tag", title);
        if (staffList != null && staffList.size() > 0) {
            intent.putExtra("staff_list", JSON.toJSONString(staffList));
        }
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvDescription = findViewById(IdRes.tv_description);
        selectAllView = findViewById(IdRes.rl_all_select);
        selectAllIcon = findViewById(IdRes.iv_todo_choose);
        selectAllIcon.setSelected(true);

        String title = getIntent().getStringExtra("affair_tag");
        // The title must equal one of these two strings exactly. Any other title leaves staffType
        // null, so no description or empty text is set and confirming sends nothing.
        if (TextUtils.equals(title, getString(StringRes.todo_affair_checker))) {
            staffType = StaffType.CHECKER;
            tvDescription.setText(String.format(getString(StringRes.todo_add_affair_staff), title));
        } else if (TextUtils.equals(title, getString(StringRes.todo_affair_agent))) {
            staffType = StaffType.AGENT;
            tvDescription.setText(String.format(getString(StringRes.todo_modify_affair_title), title));
        }

        setTitle(String.format(getString(StringRes.todo_choose_affair_title), title));

        setRightText(getString(StringRes.todo_sure));

        String staffListString = getIntent().getStringExtra("staff_list");
        if (!TextUtils.isEmpty(staffListString)) {
            // The parsed list replaces the default one before initAttendsList builds the adapter,
            // so the adapter and the activity share this object. Later updates therefore change it
            // in place rather than reassigning it.
            staffList = JSON.parseArray(staffListString, TodoStaff.class);
        }

        if (staffList != null) {
            TodoUtils.updateConfirmButtonText(this, this.staffList);
        }
        updateSelectAllVisibility();

        TextView tvTitle = findViewById(IdRes.tv_choose_title);
        tvTitle.setText(String.format(getString(StringRes.todo_choose_affair_staff), title));
        tvTitle.setVisibility(View.VISIBLE);
        findViewById(IdRes.view_add_attend).setOnClickListener(this);

        initAttendsList();

        setHeaderMenuClickListener(this::onHeaderMenuClick);
        selectAllView.setOnClickListener(this::onSelectAllClick);
    }

    private boolean onHeaderMenuClick(View v, String key) {
        // The right button is handled only when a callback is present. Agents then go through
        // syncAuthorityFlagsAndGetSelected and checkers through collectSelectedStaffs, and the
        // screen finishes even if staffType matched neither.
        if (TextUtils.equals(key, "right") && callback != null) {
            if (this.staffType == StaffType.AGENT) {
                callback.onStaffSelected(TodoUtils.syncAuthorityFlagsAndGetSelected(staffList));
            } else if (this.staffType == StaffType.CHECKER) {
                callback.onStaffSelected(TodoUtils.collectSelectedStaffs(this.staffList));
            }
            TodoStaffSelectActivity.this.finish();
            return true;
        }
        return false;
    }

    private void onSelectAllClick(View view) {
        selectAllIcon.setSelected(!selectAllIcon.isSelected());
        for (TodoStaff staff : this.staffList) {
            // Entries marked force keep their selection regardless of the select-all toggle.
            if (!staff.isForce()) {
                staff.setSelected(selectAllIcon.isSelected());
            }
        }
        adapter.notifyDataSetChanged();
        TodoUtils.updateConfirmButtonText(this, this.staffList);
    }

    private void updateSelectAllVisibility() {
        // The size check is overridden by the unconditional GONE below, so the select-all row
        // never shows.
        if (staffList != null && staffList.size() > 0) {
            selectAllView.setVisibility(View.VISIBLE);
        } else {
            selectAllView.setVisibility(View.GONE);
        }

        //  全选按钮始终隐藏
        selectAllView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the callback is dropped here, a later start has to supply a new one.
        clearCallback();
    }

    private void initAttendsList() {
        RecyclerView attendsList = findViewById(IdRes.rv_attends);
        attendsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        adapter = new AttendAdapter(staffList);
        attendsList.setAdapter(adapter);
        adapter.setOnItemSelectedListener(this::onAttendClick);
        adapter.setEmptyView(LayoutRes.todo_empty_view, (ViewGroup) findViewById(IdRes.ll_staff_container));
        if (staffType == StaffType.CHECKER) {
            adapter.setEmptyText(IdRes.tv_error_retry, getString(StringRes.todo_no_checker));
        } else if (staffType == StaffType.AGENT) {
            adapter.setEmptyText(IdRes.tv_error_retry, getString(StringRes.todo_no_agent));
        }
    }

    private void onAttendClick(int position, boolean isChecked) {
        // The adapter's isChecked argument is ignored: the entry's own flag is flipped, and the
        // select-all icon and confirm text are then recomputed from the whole list.
        TodoStaff staff = staffList.get(position);
        if (staff != null) {
            staff.setSelected(!staff.isSelected());
        }
        adapter.notifyDataSetChanged();
        selectAllIcon.setSelected(TodoUtils.areAllStaffsSelected(staffList));
        TodoUtils.updateConfirmButtonText(this, staffList);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_change_attends;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.view_add_attend) {
            List<String> checkers = new ArrayList<>();
            List<String> agents = new ArrayList<>();

            //已选中的人员作为初始选择
            List<TodoStaff> filterStaff = TodoUtils.collectSelectedStaffs(staffList);
            // Account ids go into only the list that matches staffType, so at least one of the two
            // lists reaches the picker empty.
            for (TodoStaff item : filterStaff) {

                if (staffType == StaffType.AGENT) {
                    agents.add(String.valueOf(item.getAccountId()));
                } else if (staffType == StaffType.CHECKER) {
                    checkers.add(String.valueOf(item.getAccountId()));
                }
            }

            // Single-select mode is requested only for checkers.
            final boolean sigleSelect = (staffType == StaffType.CHECKER ? true : false);
            ContactSelectLauncher2.launchContactSelect(this, affairTag, false, sigleSelect, checkers, null, agents, this::onContactsSelected);
        }
    }

    private boolean onContactsSelected(ItemData data) {
        // Only the finish event with a non-empty list changes anything; an empty pick leaves the
        // current staff untouched.
        if (TextUtils.equals(data.tag, "EVENT_SELECT_FINISH")) {
            List<ContactSelectModel> list = (List<ContactSelectModel>) data.data;
            if (list != null && list.size() > 0) {
                List<TodoStaff> staffs = new ArrayList<>();
                for (ContactSelectModel item : list) {
                    ContactSelectModel.ContactSelectObject object = item.getContactSelectObject();
                    if (object != null) {
                        TodoStaff staff = new TodoStaff(object.getName(), object.getName(), true);
                        staff.setAvatar(object.getAvatar());
                        staff.setAccountId(object.getUserId());
                        staffs.add(staff);
                    }
                }

                // The picker result replaces the old entries in place, which keeps the list the
                // adapter holds, and duplicates are removed afterwards.
                this.staffList.clear();
                this.staffList.addAll(staffs);
                TodoUtils.removeDuplicateStaffs(this.staffList);

                adapter.notifyDataSetChanged();
                updateSelectAllVisibility();
                selectAllIcon.setSelected(true);
                TodoUtils.updateConfirmButtonText(this, this.staffList);
            }
        }

        // Returns false whatever event arrives.
        return false;
    }

    interface StaffCallback {
        void onStaffSelected(List<TodoStaff> staffs);
    }

    public enum StaffType {
        CHECKER,
        AGENT,
    }
}
