/*
 * Shows the operation log of one calendar item. start packs the calendar id, the agent type and an
 * optional principal, serialized to JSON, into the intent. onCreate unpacks them, builds an empty
 * list with a retry-capable empty view, and asks the presenter for the logs. The presenter's
 * callbacks then fill the list or change the empty view's text, and each retry repeats the same
 * query with the fields read at creation.
 */
package com.alibaba.taurus.todo.kit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.todo.kit.mvp.presenter.AgencyPresenter;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.ScheduleLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.AgencyCallbacks;
import taurus.ApiError;
import taurus.AppResources.IdRes;
import taurus.AppResources.LayoutRes;
import taurus.AppResources.StringRes;
import taurus.OperationLogAdapter;
import taurus.TodoLogger;
import taurus.TodoUtils;
import taurus.TraceFacade;

/**
 * 事务操作记录
 */
public final class TodoStaffOperateActivity extends AbstractTodoLoadingActivity<AgencyPresenter> implements AgencyCallbacks {
    private OperationLogAdapter adapter;
    private String agentType;
    private Principal principal;
    private String calendarId;

    public static void start(String calendarId, Activity context, String agentType, Principal authority) {

        Intent intent = new Intent(context, TodoStaffOperateActivity.class);
        intent.putExtra("CALENDAR_ID", calendarId);
        intent.putExtra("agentType", agentType);
        if (authority != null) {
            intent.putExtra("principal", JSON.toJSONString(authority));
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AgencyPresenter(this);
        // Order matters here: the extras must be read before the query uses them, and the adapter
        // must exist before any callback reaches it.
        readIntentExtras();
        initViews();
        loadRecords();
    }

    private void readIntentExtras() {

        calendarId = getIntent().getStringExtra("CALENDAR_ID");
        agentType = getIntent().getStringExtra("agentType");
        String principalJson = getIntent().getStringExtra("principal");
        if (!TextUtils.isEmpty(principalJson)) {
            // Without this extra, principal stays null and is passed to the query as null.
            principal = JSON.parseObject(principalJson, Principal.class);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_todo_record;
    }

    //方便重试
    private void loadRecords() {
        if (mPresenter != null) {
            mPresenter.queryScheduleLogs(calendarId, agentType, principal);
        }
    }

    private void initViews() {


        setTitle(StringRes.todo_operate_record);

        List<ScheduleLog> list = new ArrayList<>();
        RecyclerView rvRecord = findViewById(IdRes.rv_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new OperationLogAdapter(list);
        rvRecord.setAdapter(adapter);
        // The no-records text shows until data arrives, and its retry action calls loadRecords
        // again.
        TodoUtils.addErrorView(this, adapter, getString(StringRes.todo_no_operation_record), () -> loadRecords());

    }

    @Override
    public void onScheduleLogsEmpty() {
        // Clearing the items and re-adding the empty view keeps the no-records message and retry
        // in place.
        adapter.setItems((List<ScheduleLog>) null);
        TodoUtils.addErrorView(this, adapter, getString(StringRes.todo_no_operation_record), () -> loadRecords());
    }

    @Override
    public void onEmptyError(ApiError item) {

        // A non-null error replaces the no-records text with the server message. A null error only
        // clears the list and keeps whichever empty view was set last.
        if (item != null) {
            TraceFacade.reportStatus("schedule", "operation_log", item.getErrorCode(), item.getErrorMsg());
            TodoLogger.logError("TodoStaffOperateActivit", item.getErrorMsg());
            TodoUtils.addErrorView(this, adapter, item.getErrorMsg(), () -> loadRecords());
        }
        adapter.setItems((List<ScheduleLog>) null);
    }

    @Override
    public void onScheduleLogsLoaded(List<ScheduleLog> result) {

        // A null result changes nothing, so the previous contents or empty view remain.
        if (result != null) {
            TraceFacade.trackDebugEvent("schedule", "operation_log", (Map) null);
            adapter.setItems(result);
        }
    }
}
