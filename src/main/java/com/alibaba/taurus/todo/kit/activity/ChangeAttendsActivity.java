/*
 * Lets the user pick the attendees of a calendar entry and then either submits the change to the
 * server or hands the picks back to the caller. Each start method sets OPERATION_TYPE (1, 2, 4 or
 * 8), and the server flows also set ATTENDS_TYPE. readIntentExtras decodes these, and refreshViews
 * builds the list, queries current attendees for modes 1 and 2, and binds the submit button.
 * staffList is the one list shown by the adapter and is edited in place by row taps, select-all
 * and the contact picker. Submit either calls the presenter or posts a result map on
 * StaffSelectEventBus.
 */
package com.alibaba.taurus.todo.kit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.bean.TodoRefreshMsg;
import com.alibaba.taurus.todo.kit.event.TodoStaffHandler;
import com.alibaba.taurus.todo.kit.mvp.presenter.ScheduleDetailPresenter;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ApiError;
import taurus.AppResources11;
import taurus.Cancelable;
import taurus.ContactSelectLauncher2;
import taurus.ItemData;
import taurus.ListUtils3;
import taurus.LocaleUtils;
import taurus.PageTrackUtils;
import taurus.ProgressDialogController;
import taurus.ScheduleService;
import taurus.StaffSelectEventBus;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.TodoChangeAttendAdapter;
import taurus.TodoConfigUtils;
import taurus.TodoLogger;
import taurus.TodoStaffUtils;
import taurus.TodoUtils;
import taurus.TraceFacade;

public class ChangeAttendsActivity extends BaseActionBarActivity<ScheduleDetailPresenter> implements ScheduleService.ScheduleCallback {

    /**
     * Read once when the class loads. It caps how many rows may be selected and appears in the
     * submit label.
     */
    public static final int maxAttends = TodoConfigUtils.getMaxSelectedCount();

    /**
     * 已选择参会人信息存储
     */
    private List<TodoStaff> staffList = new ArrayList<>();
    /**
     * 已选参会人，添加接口使用
     */
    private List<Attendee> addedAttendees = new ArrayList<>();
    /**
     * 原始参会人列表
     */
    private List<Attendee> originalAttendees = new ArrayList<>();

    /**
     * 主持人
     */
    private TodoStaff sponsor;
    /**
     * 是否允许全选
     */
    private boolean selectAllEnabled;
    /**
     * 全选图标
     */
    private ImageView selectAllIcon;

    /**
     * Recreated on every initViews call, and it always wraps staffList itself.
     */
    private TodoChangeAttendAdapter adapter;
    private LinearLayout attendsContainer;
    private LinearLayout errorView;
    private String calendarId;
    private String recurrenceId;
    /**
     * A bit flag tested with masks: 3 means modes 1 or 2 (query the server), 0xc means 4 or 8
     * (caller-supplied picks), and 0xd means 1, 4 or 8 (return picks through the event bus).
     * Defaults to 2.
     */
    private int operationType;
    /**
     * Read from FIRST_TIME, which defaults to true. False skips the attendee query, so the
     * passed-in rows are kept.
     */
    private boolean firstTime;

    private ProgressDialogController loader = new ProgressDialogController();

    private String agentType;
    private Principal principal;
    /**
     * Holds the latest presenter call, which is handed to the progress dialog in onRefresh.
     */
    private Cancelable request;

    /**
     * 会话id
     */
    private String conversationId;
    /**
     * ADD_ATTEND修改参会人（添加）,CHANGE_ATTEND修改参会人
     */
    private String attendsType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new ScheduleDetailPresenter(this));
        setRightText(getString(AppResources11.StringRes.pickerview_submit));
        setTitle(getString(AppResources11.StringRes.todo_attends));
        readIntentExtras();
    }


    @Override
    public void onRefresh3() {
        // Only dismisses the dialog; unlike onDeleteStart, it does not rebuild the views.
        onShown();
    }

    @Override
    public void onDeleteStart() {
        onShown();
        // In mode 8, readIntentExtras returns before calling refreshViews, so in the code shown
        // this is the only path that builds the views there.
        refreshViews();
    }

    private void refreshViews() {
        // initViews must run first, because it creates the adapter, views and select-all icon that
        // later steps and callbacks use.
        initViews();
        fetchAttendees();
        updateSubmitText(staffList, -1);
        bindHeaderMenu();
    }

    private void bindHeaderMenu() {
        setHeaderMenuClickListener(this::onHeaderMenuClick);
    }

    private boolean onHeaderMenuClick(View targetView, String tag) {
        // This is the submit button. Other tags return false and are left to the base class.
        if (TextUtils.equals(tag, "right")) { //提交按钮
            // Checked before operationType because add flows also carry mode 2. The presenter
            // receives only the selected rows that are not forced.
            if (TextUtils.equals(attendsType, "ADD_ATTEND")) {
                // 添加参会人
                if (mPresenter != null) {
                    request = mPresenter.addAttendees(calendarId, recurrenceId, TodoStaffUtils.selectedUnforcedAttendees(staffList));
                }
            } else if (2 == operationType) { //修改参会人
                if (mPresenter != null) {
                    request = mPresenter.updateAttendees(calendarId, recurrenceId, TodoStaffUtils.attendeesToStaffs(originalAttendees), TodoUtils.getSelectedStaffs(staffList), agentType, principal);
                }
                PageTrackUtils.trackManagerModifyClick(this);
            } else if ((operationType & 0xd) != 0) { //添加参会人至已选列表
                List<TodoStaff> staffs = TodoUtils.getSelectedStaffs(staffList);
                //新添加的参会人 = 新添加的参会人 - 原有参会人
                List<Attendee> addList = ListUtils3.subtract(TodoStaffUtils.staffsToAttendees(staffs), originalAttendees);
                //删除的参会人 = 原有参会人 - 新添加的参会人
                List<Attendee> delList = ListUtils3.complement(TodoStaffUtils.staffsToAttendees(staffs), originalAttendees);
                HashMap<String, Object> map = new HashMap<>();
                // Every value is a JSON string: the full selection, the computed additions and
                // removals, and the baseline list.
                map.put("ATTENDS_DATA", JSON.toJSONString(staffs));
                map.put("ATTENDS_ADD_LIST", JSON.toJSONString(addList));
                map.put("ATTENDS_DEL_LIST", JSON.toJSONString(delList));
                map.put("ATTENDS_PRE_LIST", JSON.toJSONString(originalAttendees));
                StaffSelectEventBus.getInstance().post(map);
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * 首次进入时查询参会人列表
     */
    private void fetchAttendees() {
        // Only modes 1 and 2 query, and only on first entry. Without a principal, an empty account
        // id is sent.
        if ((operationType & 3) != 0 && mPresenter != null && firstTime) {
            String accountId = principal != null ? principal.accountId : "";
            request = mPresenter.queryAttendees(calendarId, accountId, agentType);
        }
    }

    @Override
    public void onAttendeesLoaded(List<Attendee> attendees) {
        TraceFacade.trackDebugEvent("schedule", "fetch_attendee_detail", (Map) null);
        attendsContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        // In add mode, the loaded list becomes the already-added set used to pre-select picker
        // entries. In change mode, it becomes the baseline for the update, keeping only entries
        // that have an account id.
        if (TextUtils.equals(attendsType, "ADD_ATTEND")) {
            addedAttendees.clear();
            addedAttendees.addAll(attendees);
        } else if (TextUtils.equals(attendsType, "CHANGE_ATTEND")) {
            originalAttendees.clear();
            if (attendees != null && attendees.size() > 0) {
                for (int i = 0; i < attendees.size(); i++) {
                    if (!TextUtils.isEmpty(attendees.get(i).accountId)) {
                        originalAttendees.add(attendees.get(i));
                    }
                }
            }
        }
        // The rows are rebuilt from scratch: the sponsor first (forced and selected), then the
        // loaded attendees, with duplicates removed last.
        this.staffList.clear();

        if (sponsor != null) {
            sponsor.setForce(true);
            sponsor.setSelected(true);
            this.staffList.add(sponsor);
            //方便添加重复判断
            Attendee attendee = TodoUtils.staffToAttendee(sponsor);
            // contains uses Attendee.equals, so the sponsor's id is added to the pre-selection set
            // only once.
            if (!addedAttendees.contains(attendee)) {
                addedAttendees.add(attendee);
            }
        }
        staffList.addAll(TodoStaffUtils.attendeesToForcedStaffs(attendees, TextUtils.equals(attendsType, "ADD_ATTEND")));

        TodoUtils.removeDuplicateStaffs(staffList);
        adapter.setItems(staffList);
        updateSubmitText(staffList, -1);
    }

    @Override
    public void onError(ApiError error) {
        if (error != null) {
            TraceFacade.reportStatus("schedule", "fetch_attendee_detail", error.getErrorCode(), error.getErrorMsg());
            TodoLogger.logError("ChangeAttendsActivity", error.getErrorMsg());
            ToastUtil.showToast(this, error.getErrorMsg());
        }
        // On failure the list is emptied and the error view replaces it. Since the adapter holds
        // staffList, the notify shows it empty.
        addedAttendees.clear();
        staffList.clear();
        attendsContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return AppResources11.LayoutRes.activity_change_attends;
    }

    private void initViews() {
        errorView = (LinearLayout)findViewById(AppResources11.IdRes.tev_error_view);
        // The icon starts selected and is cleared if any row is unselected, so an empty list
        // leaves it selected.
        if (selectAllEnabled) {
            selectAllIcon = (ImageView)findViewById(AppResources11.IdRes.iv_todo_choose);
            findViewById(AppResources11.IdRes.rl_all_select).setVisibility(View.VISIBLE);
            selectAllIcon.setOnClickListener(this::onSelectAllClick);
            selectAllIcon.setSelected(true);

            for (TodoStaff staff : staffList) {
                if (!staff.isSelected()) {
                    selectAllIcon.setSelected(false);
                    break;
                }
            }
        }

        attendsContainer = (LinearLayout)findViewById(AppResources11.IdRes.ll_attends_view);
        ((TextView)findViewById(AppResources11.IdRes.tv_error_retry)).setText(getString(AppResources11.StringRes.todo_failed_to_obtain_participant_information));

        ((TextView)findViewById(AppResources11.IdRes.tv_description)).setText(getString(AppResources11.StringRes.todo_add_participants));
        findViewById(AppResources11.IdRes.view_add_attend).setOnClickListener(this::onAddAttendClick);

        RecyclerView recyclerView = (RecyclerView)findViewById(AppResources11.IdRes.rv_attends);
        // The adapter shares staffList rather than a copy, so edits made elsewhere only need a
        // notify.
        adapter = new TodoChangeAttendAdapter(staffList, conversationId);
        adapter.setOnItemSelectedListener(this::onStaffChecked);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void onSelectAllClick(View view) {
        // Refuses whenever there are more rows than the cap, even when unselecting. For example,
        // with a cap of 3 and 4 rows, the tap only shows the toast.
        if (staffList.size() > maxAttends) {
            ToastUtil.showToast(this, String.format(this.getResources().getString(AppResources11.StringRes.todo_attend_max_person), maxAttends));
            return;
        } else {
            selectAllIcon.setSelected(!selectAllIcon.isSelected());
        }

        for (TodoStaff todoStaff : staffList) {
            // Forced rows, such as the sponsor, keep their state.
            if (!todoStaff.isForce()) {
                todoStaff.setSelected(selectAllIcon.isSelected());
            }
        }
        adapter.notifyDataSetChanged();
        updateSubmitText(staffList, -1);
    }

    /**
     * The second id list is the already-added set in ADD_ATTEND; otherwise it is only the
     * sponsor's id, if there is a sponsor. The first list is the current selection. Mode 8 uses a separate source tag.
     */
    private void onAddAttendClick(View view) {
        ArrayList<String> preSelectedIds = new ArrayList<>();
        if (TextUtils.equals(attendsType, "ADD_ATTEND")) {
            for (Attendee atd : addedAttendees) {
                preSelectedIds.add(atd.accountId);
            }
        } else if (sponsor != null) {
            preSelectedIds.add(sponsor.getAccountId());
        }
        ArrayList<String> selectedIds = TodoStaffUtils.selectedAccountIds(staffList);
        String sourceTag = operationType == 8 ? "schedule-todo" : "schedule-addModifyParticipants";
        // The picker's result arrives in onSelectFinished.
        ContactSelectLauncher2.launchContactSelect(this, sourceTag, true, true, selectedIds, preSelectedIds, null, this::onSelectFinished);
    }

    private boolean onSelectFinished(ItemData itemData) {
        if (TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
            // Mode 8 and add mode merge the new picks into the current rows. Other modes replace
            // the rows with the picks and reinsert the sponsor at the top.
            if (operationType == 8 || TextUtils.equals(attendsType, "ADD_ATTEND")) {
                if (itemData.data instanceof List) {
                    List<TodoStaff> selecteds = TodoStaffUtils.contactModelsToStaffs((List)itemData.data);
                    TodoUtils.mergeSelectedStaffs(staffList, selecteds);
                }
            } else {
                staffList.clear();
                if (itemData.data instanceof List) {
                    List<TodoStaff> selecteds = TodoStaffUtils.contactModelsToStaffs((List)itemData.data);
                    this.staffList.addAll(selecteds);
                    addSponsorToTop(this.staffList, sponsor);
                }
            }

            //先排序
            Collections.sort(staffList);

            adapter.notifyDataSetChanged();
            updateSubmitText(staffList, -1);
        }
        return false;
    }

    private void onStaffChecked(int position, boolean selected) {
        // A negative position is logged and ignored, and forced rows cannot be toggled.
        if (position < 0) {
            TaurusLogger.error("Todo", "ChangeAttendsActivity", "position is invalid");
            return;
        }

        TodoStaff todoStaff = staffList.get(position);
        if (todoStaff.isForce()) {
            return;
        }

        int selectedSize = 0;
        for (int i = 0; i < staffList.size(); i++) {
            if (staffList.get(i).isSelected()) {
                selectedSize++;
            }
        }

        // The count includes forced rows. Selecting is refused once the count reaches the cap:
        // with a cap of 200 and 200 selected, 200 > 199 shows the toast. Unselecting is always
        // allowed.
        if (selected && selectedSize > maxAttends - 1) {
            ToastUtil.showToast(this, String.format(this.getResources().getString(AppResources11.StringRes.todo_attend_max_person), maxAttends));
            return;
        }

        staffList.get(position).setSelected(selected);
        if (selected) {
            selectedSize++;
        } else {
            selectedSize--;
        }

        // Passes the adjusted count so updateSubmitText does not recount.
        updateSubmitText(staffList, selectedSize);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the sponsor forced and selected and inserts it at index 0. A null sponsor leaves the
     * list unchanged.
     */
    private void addSponsorToTop(List<TodoStaff> staffs, TodoStaff sp) {
        if (sp != null) {
            sp.setForce(true);
            sp.setSelected(true);
            staffs.add(0, sp);
        }
    }

    private void readIntentExtras() {
        // All passed-in rows start out selected.
        String attendsListJson = getIntent().getStringExtra("ATTENDS_DATA");
        if (!TextUtils.isEmpty(attendsListJson)) {
            List<TodoStaff> list = JSON.parseArray(attendsListJson, TodoStaff.class);
            staffList.addAll(list);
            for (TodoStaff todoStaff : staffList) {
                todoStaff.setSelected(true);
            }
        }
        String sponsorJson = getIntent().getStringExtra("SPONSOR_DATA");
        if (!TextUtils.isEmpty(sponsorJson)) {
            try {
                // A parse failure is printed and leaves sponsor null, so no sponsor row is added
                // later.
                sponsor = JSON.parseObject(sponsorJson, TodoStaff.class);
                sponsor.isSponsor = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sponsor != null) {
                addedAttendees.add(TodoUtils.staffToAttendee(sponsor));
            }
        }

        agentType = getIntent().getStringExtra("agentType");
        String principalJson = getIntent().getStringExtra("principal");
        if (!TextUtils.isEmpty(principalJson)) {
            principal = JSON.parseObject(principalJson, Principal.class);
        }

        operationType = getIntent().getIntExtra("OPERATION_TYPE", 2);
        // Cleared before rebuilding. In modes 4 and 8 it is filled from the forced rows; otherwise
        // it stays empty until attendees load.
        addedAttendees.clear();
        if ((operationType & 0xc) != 0) {
            TodoStaff sp = null;
            for (TodoStaff staff : staffList) {
                if (staff.isForce()) {
                    Attendee attendee = new Attendee();
                    attendee.accountId = staff.attendId;
                    attendee.name = staff.attendName;
                    attendee.image = staff.mediaLogo;
                    addedAttendees.add(attendee);
                    sp = staff;
                }
            }
            // The last forced row found is moved to the top of the list.
            if (sp != null) {
                staffList.remove(sp);
                staffList.add(0, sp);
            }
            // Mode 8 enables select-all and loads the conversation's group members, then returns
            // early. It never reads the calendar extras or calls refreshViews here.
            if (8 == operationType) {
                this.selectAllEnabled = true;
                this.conversationId = getIntent().getStringExtra("CONVERSATION_ID");
                if (this.conversationId != null) {
                    mPresenter.loadGroupMembers(this.staffList, this.conversationId);
                }
                return;
            }
        }

        String preListJson = getIntent().getStringExtra("ATTENDS_PRE_LIST");
        if (!TextUtils.isEmpty(preListJson)) {
            this.originalAttendees.clear();
            this.originalAttendees.addAll(JSON.parseArray(preListJson, Attendee.class));
        }

        firstTime = getIntent().getBooleanExtra("FIRST_TIME", true);
        calendarId = getIntent().getStringExtra("CALENDER_ID");
        recurrenceId = getIntent().getStringExtra("RECURRENCE_ID");

        attendsType = getIntent().getStringExtra("ATTENDS_TYPE");
        // Here select-all is enabled only in add mode; mode 8 turned it on above.
        selectAllEnabled = TextUtils.equals(attendsType, "ADD_ATTEND");
        refreshViews();
    }

    private void updateSubmitText(List<TodoStaff> staffList, int selectedSize) {
        // A value of -1 means recount from the list. For example, three of five rows selected
        // gives 3, and the label is formatted with 3 and maxAttends.
        if (selectedSize == -1) {
            selectedSize = 0;
            for (int i = 0; i < staffList.size(); i++) {
                if (staffList.get(i).isSelected()) {
                    selectedSize++;
                }
            }
        }

        if (selectedSize == 0) {
            setRightText(getString(AppResources11.StringRes.pickerview_submit));
        } else if (selectedSize > 0) {
            setRightText(String.format(LocaleUtils.getAppLocale(), getString(AppResources11.StringRes.todo_sure_num_200), selectedSize, maxAttends));
        }

        // Compares against the full row count, including forced rows, so the icon is on only when
        // every row is selected.
        if (this.selectAllEnabled) {
            if (selectedSize == this.staffList.size()) {
                selectAllIcon.setSelected(true);
            } else {
                selectAllIcon.setSelected(false);
            }
        }
    }


    /**============================================= ScheduleCallback接口 =================================================*/

    @Override
    public void onResult(boolean result) {
        ToastUtil.showToast(this, getString(AppResources11.StringRes.todo_successfully_updated_participants));
        TaurusSdk.postEvent(new TodoRefreshMsg("UPDATE_ATTENDS_SUCCESS"));
        finish();
        TraceFacade.trackDebugEvent("schedule", "modify_attendee", (Map) null);
    }

    @Override
    public void onPhoneError(ApiError error) {
        // A failed update leaves the screen open with the selection intact.
        if (error != null) {
            ToastUtil.showToast(this, error.errorMsg);
            TraceFacade.reportStatus("schedule", "modify_attendee", error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onRefresh() {
        // The dialog is dismissed by onShown, which onRefresh3 and onDeleteStart also call.
        loader.show(this, request);
    }

    @Override
    public void onShown() {
        loader.dismiss();
    }

    /**============================================= START方法 =================================================*/

    public static void startWithSponsor(Context context, TodoStaff sponsor, List<TodoStaff> selectedStaffs, String conversationId, TodoStaffHandler<HashMap<String, Object>> handler) {
        // The handler is registered before starting and receives the map that submit posts. A
        // conversation id selects mode 8; otherwise mode 4 is used.
        StaffSelectEventBus.getInstance().register(handler);

        Intent intent = new Intent(context, ChangeAttendsActivity.class);
        intent.putExtra("ATTENDS_DATA", JSON.toJSONString(selectedStaffs));
        if (conversationId == null) {
            intent.putExtra("OPERATION_TYPE", 4);
        } else {
            intent.putExtra("OPERATION_TYPE", 8);
            intent.putExtra("CONVERSATION_ID", conversationId);
        }
        if (sponsor != null) {
            intent.putExtra("SPONSOR_DATA", JSON.toJSONString(sponsor));
        }
        context.startActivity(intent);
    }

    /**
     * 修改参会人
     */
    public static void startForChange(Context context, TodoStaff sponsor, String calenderId, String recurrenceId, List<TodoStaff> selectedStaffs, List<Attendee> oriAttendees, boolean firstTime, String agentType, Principal principal, TodoStaffHandler<HashMap<String, String>> handler) {
        // Mode 1 with CHANGE_ATTEND. The caller supplies the selection and the baseline, the
        // server query runs only if firstTime is true, and submit returns the diff through the
        // handler.
        StaffSelectEventBus.getInstance().register(handler);
        Intent intent = new Intent(context, ChangeAttendsActivity.class);
        intent.putExtra("CALENDER_ID", calenderId);
        intent.putExtra("RECURRENCE_ID", recurrenceId);
        intent.putExtra("OPERATION_TYPE", 1);
        intent.putExtra("ATTENDS_TYPE", "CHANGE_ATTEND");
        intent.putExtra("ATTENDS_DATA", JSON.toJSONString(selectedStaffs));
        intent.putExtra("ATTENDS_PRE_LIST", JSON.toJSONString(oriAttendees));
        intent.putExtra("FIRST_TIME", firstTime);
        intent.putExtra("agentType", agentType);
        if (sponsor != null) {
            intent.putExtra("SPONSOR_DATA", JSON.toJSONString(sponsor));
        }
        if (principal != null) {
            intent.putExtra("principal", JSON.toJSONString(principal));
        }
        context.startActivity(intent);
    }

    /**
     * 修改参会人
     */
    public static void startChangeAttends(Activity activity, String calendarId, String recurrenceId, String agentType, Principal principal, TodoStaff sponsor) {
        // Mode 2 with CHANGE_ATTEND. Attendees are fetched on entry, and submit sends an update
        // through the presenter.
        Intent intent = new Intent(activity, ChangeAttendsActivity.class);
        intent.putExtra("CALENDER_ID", calendarId);
        intent.putExtra("RECURRENCE_ID", recurrenceId);
        intent.putExtra("agentType", agentType);
        if (principal != null) {
            intent.putExtra("principal", JSON.toJSONString(principal));
        }
        if (sponsor != null) {
            intent.putExtra("SPONSOR_DATA", JSON.toJSONString(sponsor));
        }
        intent.putExtra("ATTENDS_TYPE", "CHANGE_ATTEND");
        intent.putExtra("OPERATION_TYPE", 2);
        activity.startActivity(intent);
    }

    public static void startAddAttends(Activity activity, String calendarId, String recurrenceId, Principal principal, TodoStaff sponsor) {
        // Mode 2 with ADD_ATTEND. No agent type is passed, attendees are fetched on entry, and
        // submit adds only the unforced picks through the presenter.
        Intent intent = new Intent(activity, ChangeAttendsActivity.class);
        intent.putExtra("CALENDER_ID", calendarId);
        intent.putExtra("RECURRENCE_ID", recurrenceId);
        if (principal != null) {
            intent.putExtra("principal", JSON.toJSONString(principal));
        }
        if (sponsor != null) {
            intent.putExtra("SPONSOR_DATA", JSON.toJSONString(sponsor));
        }
        intent.putExtra("ATTENDS_TYPE", "ADD_ATTEND");
        intent.putExtra("OPERATION_TYPE", 2);
        activity.startActivity(intent);
    }

}
