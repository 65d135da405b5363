/*
 * Shows a calendar of schedules for the signed-in user or a chosen principal, with a strip of
 * pending workflow cards that can appear only on the current date. Calendar callbacks (day
 * selected, month or week changed) and bus events ask ScheduleCalenderPresenter for data. The
 * presenter answers through the ScheduleCallbacks methods here, which fill scheduleAdapter, the
 * calendar scheme marks, the staff drop-down and workflowTasks. The selected day
 * (currentCalendar), the selected person (currentStaff together with the allStaffText label),
 * isToday and the three config flags are shared state that every load and visibility rule reads.
 * onInitView must run first, since it binds the views, creates the presenter and registers the bus
 * listeners that onDestroyView removes.
 */
package com.alibaba.taurus.todo.kit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.activity.MeetingDetailHolderActivity;
import com.alibaba.taurus.todo.kit.adapter.AbstractSelectAdapter;
import com.alibaba.taurus.todo.kit.bean.TodoConfigMsg;
import com.alibaba.taurus.todo.kit.bean.TodoMessage;
import com.alibaba.taurus.todo.kit.bean.TodoPopEntity;
import com.alibaba.taurus.todo.kit.bean.TodoRefreshMsg;
import com.alibaba.taurus.todo.kit.bean.TodoReloadMsg;
import com.alibaba.taurus.todo.kit.mvp.presenter.ScheduleCalenderPresenter;
import com.alibaba.taurus.todo.kit.view.unprocessview.TodoUnProcessBottomPointView;
import com.alibaba.taurus.todo.kit.view.unprocessview.TodoUnProcessRecycleView;
import com.alibaba.taurus.todo.kit.widget.Calendar;
import com.alibaba.taurus.todo.kit.widget.CalendarLayout;
import com.alibaba.taurus.todo.kit.widget.CalendarView;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.WorkflowTask;
import com.alibaba.taurus.todo.model.agency.AgentType;
import com.alibaba.taurus.todo.model.agency.AuthorityType;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.AppResources11;
import taurus.ApiError;
import taurus.BaseViewHolder2;
import taurus.DateFormats;
import taurus.DateUtils2;
import taurus.Event2;
import taurus.EventListener2;
import taurus.LanguageManager;
import taurus.ListPopup;
import taurus.ListPopupFactory;
import taurus.MessageBoxRepository;
import taurus.PageInfo;
import taurus.PopListAdapter;
import taurus.ProgressDialogController;
import taurus.ResourceUtils3;
import taurus.ScheduleCallbacks;
import taurus.ScheduleCardAdapter;
import taurus.ScheduleViews;
import taurus.StaffSelectAdapter2;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TextItem;
import taurus.TodoConfigUtils;
import taurus.TodoLogger;
import taurus.TodoUnProcessAdapter;
import taurus.TodoUtils;
import taurus.TraceFacade;
import taurus.VpnUtils;
import taurus.WebPageController;

public class TodoCalendarFragment extends LazyLoadBaseFragment<ScheduleCalenderPresenter> implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, AbstractSelectAdapter.SelectListener, CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener, CalendarView.OnWeekChangeListener, CalendarView.OnViewChangeListener, ScheduleCallbacks.ScheduleListener  {

    /**
     * Adapter over staffs for the drop-down of people whose calendars can be viewed; it reports
     * selections to this fragment through onItemSelected.
     */
    private StaffSelectAdapter2 staffAdapter;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Pending workflow items shown as cards; the same list instance is handed to unProcessAdapter
     * in initViews, so it is refilled in place with clear and addAll rather than replaced.
     */
    private List<WorkflowTask> workflowTasks;

    private TextView currentDate;

    private TextView allStaffText;

    private RecyclerView staffList;

    private RecyclerView conversationList;

    private LinearLayout unProcessLayout;

    private RelativeLayout unProcessNotingLayout;

    public CalendarView calendarView;

    private CalendarLayout calendarLayout;

    private ScheduleCardAdapter scheduleAdapter;

    private LinearLayout errorView;

    private TextView errorRetryText;

    private IconFontImageView calendarTypeSwitch;

    private IconFontImageView staffAllImage;

    private FrameLayout maskFrameBottom;

    private ImageView routeTodayImage;

    private ImageView extensionImage;

    private View emptyRoot;

    private List<TodoStaff> staffs;

    /**
     * Progress dialog shown by onRefresh and dismissed by onShown and onDestroyView.
     */
    private ProgressDialogController loader = new ProgressDialogController();

    /**
     * True when the selected day is the current date; set in onCalendarSelect, it gates workflow
     * loading, the workflow card layouts and which scroll container feeds
     * calendarLayout.setScrollTop.
     */
    private boolean isToday = true;

    /**
     * 是否显示 "待我处理"
     */
    public boolean workflowEnabled = true;

    /**
     * Passed to every schedule load; true only when the "hideRejected" config value is not "true".
     */
    public boolean rejectedVisible = false;

    /**
     * Passed to every schedule load; true only when the "hideCanceled" config value is not "true".
     */
    public boolean canceledVisible = false;

    /**
     * Last download popup built by showDownloadPopup, kept so onDownloadOptionSelected can dismiss
     * it after a choice.
     */
    private ListPopup popupWindow = null;

    /**
     * Set by the download popup choice and read again in onSchedulesRemoved, so the generated
     * image covers the same span (1 or 6 days after the start) that loadDayOrWeekSchedules
     * requested.
     */
    private boolean dayMode = true; // false: week,true:day

    private TodoUnProcessAdapter unProcessAdapter;

    /**
     * Whether the staff drop-down and its mask are showing; only toggleStaffList flips it, so
     * callers that need a given state check it first.
     */
    private boolean staffListExpanded = false;

    private TodoUnProcessBottomPointView unProcessPointView;

    private TodoUnProcessRecycleView unProcessRecycleView;

    private NestedScrollView bottomScrollView;

    private int unProcessCount = -1;

    /**
     * Day last chosen in the calendar; null until the first onCalendarSelect, then used as the
     * start day by loads, downloads and meeting-detail openings.
     */
    private Calendar currentCalendar;

    /**
     * 待办数量变化后，需要重新刷新待办卡片
     */
    private boolean needRefresh = false;

    private TodoStaff currentStaff;

    /**
     * Keeps loadConfig from adding the config listener more than once per fragment instance,
     * although loadConfig runs on every onFragmentVisible.
     */
    private boolean configListenerAdded = false;

    /**
     * Bus listeners are held in final fields so the very instances registered in onInitView can be
     * removed in onDestroyView.
     */
    private final EventListener2<TodoRefreshMsg> refreshListener=msg -> handleRefreshMsg(msg);
    private final EventListener2<TodoReloadMsg> reloadListener=msg -> handleReloadMsg(msg);
    private final EventListener2<TodoMessage> messageListener=new EventListener2() {

            @Override
            public void onMessage(Event2 event) {
                handleMessage((TodoMessage)event);
            }

            public void handleMessage(TodoMessage msg) {
                TodoLogger.logInfo("TodoCalendarFragment", "Receive Todo Msg,Type:" + msg.type + ",Count:" + msg.getmCount());
                // Example: counts arriving as 3 then 5 set needRefresh; a first message (count
                // still -1) or a repeated 3 leaves it unchanged.
                if (unProcessCount != -1 && unProcessCount != msg.getmCount()) {
                    needRefresh = true;
                }
                unProcessCount = msg.getmCount();
                TodoLogger.logInfo("TodoCalendarFragment", "Receive Todo Msg,isMine:" + isMineSelected() + ",isToday:"
                        + isToday + ",unProcessNum:" + unProcessCount + ",unProcessListNum:" + workflowTasks.size()
                        + ",isShowWorkFlow:" + workflowEnabled);
                // This check uses the message count rather than workflowTasks.size();
                // refreshSchedules right after either reloads the list or recomputes both layouts
                // from the list.
                unProcessLayout.setVisibility(isMineSelected() && isToday && unProcessCount > 0
                        && workflowEnabled ? View.VISIBLE : View.GONE);
                refreshSchedules();

            }
        };

     private EventListener2<TodoConfigMsg> configListener=msg -> handleConfigMsg(msg);

    /**
     * Any non-null refresh event reloads the selected day together with the month grid's scheme
     * marks.
     */
    private void handleRefreshMsg(TodoRefreshMsg msg) {
        if (msg != null) {
            reloadSelectedDay();
        }
    }

    /**
     * Reload events go through requestRefresh, which may only mark needRefresh when the workflow
     * cards can't be shown now.
     */
    private void handleReloadMsg(TodoReloadMsg msg) {
        if (msg != null) {
            requestRefresh();
        }
    }

    /**
     * The message carries hide flags, so they are inverted into the visible flags before the
     * workflow cards and the selected day are reloaded with the new values.
     */
    private void handleConfigMsg(TodoConfigMsg msg) {
        workflowEnabled = msg.workflowEnable;
        rejectedVisible = !msg.hideRejectedEnable;
        canceledVisible = !msg.hideCanceledEnable;
        refreshSchedules();
        reloadSelectedDay();
    }

    @Override
    protected void onInitView(View view) {
        // Views are bound before anything else because the presenter callbacks and listeners below
        // write into these fields.
        initViews(view);
        // The presenter is created before the bus listeners are added, so an event arriving right
        // away finds it set.
        super.presenter = new ScheduleCalenderPresenter(this);
        TaurusSdk.addEventListener(TodoRefreshMsg.class, refreshListener);
        TaurusSdk.addEventListener(TodoReloadMsg.class, reloadListener);
        TaurusSdk.addEventListener(TodoMessage.class, messageListener);
        TaurusSdk.addEventListener(TodoConfigMsg.class, configListener);

        // Listeners are attached only after initViews, since every target view is a field it
        // assigns.
        initListeners();

        // The same message box load is repeated by refreshAll on pull-to-refresh.
        MessageBoxRepository.INSTANCE.loadMessageBox("tabBar");
    }

    /**
     * Removes the four bus listeners added in onInitView so a destroyed view no longer receives
     * events, and dismisses the loader so no dialog outlives the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshListener != null) {
            TaurusSdk.removeEventListener(TodoRefreshMsg.class, refreshListener);
        }
        if (messageListener != null) {
            TaurusSdk.removeEventListener(TodoMessage.class, messageListener);
        }
        if (configListener != null) {
            TaurusSdk.removeEventListener(TodoConfigMsg.class, configListener);
        }
        if (reloadListener != null) {
            TaurusSdk.removeEventListener(TodoReloadMsg.class, reloadListener);
        }
        if (loader != null) {
            loader.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources11.LayoutRes.activity_calender_list;
    }

    /**
     * Binds views, seeds staffs with the signed-in user as sole and current entry, and wires
     * adapters and click handlers.
     */
    private void initViews(View view) {
        swipeRefresh = view.findViewById(AppResources11.IdRes.swipe_refresh);
        currentDate = view.findViewById(AppResources11.IdRes.current_date);
        allStaffText = view.findViewById(AppResources11.IdRes.tv_all);
        staffList = view.findViewById(AppResources11.IdRes.rv_staff_list);
        maskFrameBottom = view.findViewById(AppResources11.IdRes.todocalendar_mask_frame_bottom);
        view.findViewById(AppResources11.IdRes.todo_unprocess_more).setOnClickListener(this);
        staffs = new ArrayList<>();
        // Here currentStaff is the same object as staffs[0]; later rebuilds put new objects in the
        // list, so other code compares people by account id.
        currentStaff = TodoUtils.createMineStaff();
        staffs.add(currentStaff);
        staffAdapter = new StaffSelectAdapter2(staffs);
        staffList.setLayoutManager(new LinearLayoutManager(TaurusManager.getApplication(), RecyclerView.VERTICAL,
                false));
        staffList.setAdapter(staffAdapter);

        staffAdapter.setSelectListener(this);
        conversationList = view.findViewById(AppResources11.IdRes.rv_conversation_list);
        view.findViewById(AppResources11.IdRes.todo_unprocess_noting_more).setOnClickListener(this);
        unProcessNotingLayout = view.findViewById(AppResources11.IdRes.todo_unprocess_noting_include);
        view.findViewById(AppResources11.IdRes.todo_unprocess_noting_include).setOnClickListener(this);
        unProcessLayout = view.findViewById(AppResources11.IdRes.todo_unprocess_include);
        errorRetryText = view.findViewById(AppResources11.IdRes.tv_error_retry);
        bottomScrollView = view.findViewById(AppResources11.IdRes.todoCalenderBottomScrollView);
        calendarTypeSwitch = view.findViewById(AppResources11.IdRes.calendar_type_switch);
        unProcessRecycleView = view.findViewById(AppResources11.IdRes.todoUnProcessRecycleView);
        workflowTasks = new ArrayList<>();
        unProcessRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        routeTodayImage = view.findViewById(AppResources11.IdRes.iv_route_today);
        staffAllImage = view.findViewById(AppResources11.IdRes.ll_staff_all_img);
        unProcessPointView = view.findViewById(AppResources11.IdRes.todopointview);



        routeTodayImage.setOnClickListener(this);
        view.findViewById(AppResources11.IdRes.iv_programme).setOnClickListener(this);
        currentDate.setOnClickListener(this);
        view.findViewById(AppResources11.IdRes.ll_staff_all).setOnClickListener(this);
        // The starting arrow icon matches the one onViewChange sets for an expanded calendar.
        calendarTypeSwitch.setIconFont(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.taurus_v2_icon_smallup_line));
        if(getActivity()!=null){
            calendarTypeSwitch.setIconFontColor(TodoUtils.getColorIfAdded(this,AppResources11.ColorRes.ui_common_text_edit_fixed_hint_text_color));
        }
        calendarTypeSwitch.setOnClickListener(this);

        conversationList.setNestedScrollingEnabled(false);
        conversationList.setLayoutManager(new LinearLayoutManager(TaurusManager.getApplication(), RecyclerView.VERTICAL, false));
        // initCalendar assigns calendarLayout, so it must run before the setScrollTop call below.
        initCalendar(view);

        extensionImage = view.findViewById(AppResources11.IdRes.iv_todo_extension);
        errorView = view.findViewById(AppResources11.IdRes.todoCalender_errview);
        // Pull-to-refresh starts disabled; the calendar's scroll-bottom callback turns it on or
        // off through setRefreshEnabled.
        swipeRefresh.setEnabled(false);
        calendarLayout.setScrollTop(true);

        // The adapter shares workflowTasks, so notifyDataSetChanged after refilling the list is
        // enough to update the cards.
        unProcessAdapter = new TodoUnProcessAdapter(getActivity(), workflowTasks);
        unProcessRecycleView.setAdapter(unProcessAdapter);


    }


    private void initListeners() {
        maskFrameBottom.setOnTouchListener((View view, MotionEvent event) -> onMaskTouch(view, event));

        // Tells calendarLayout whether the staff list sits at its top, judged by
        // canScrollVertically(-1) returning false.
        staffList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!staffList.canScrollVertically(-1)) {
                    calendarLayout.setScrollTop(true);
                } else {
                    calendarLayout.setScrollTop(false);
                }
            }
        });

        conversationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only on days other than today does the schedule list drive setScrollTop; on
                // today onBottomScrolled does it instead, so each case has a single source.
                if (!isToday) {
                    if (!conversationList.canScrollVertically(-1)) {
                        calendarLayout.setScrollTop(true);
                    } else {
                        calendarLayout.setScrollTop(false);
                    }
                }
            }
        });

        bottomScrollView.setOnScrollChangeListener((NestedScrollView v,
                                                    int scrollX,
                                                    int scrollY,
                                                    int oldScrollX,
                                                    int oldScrollY) -> onBottomScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));

        // Touch handling on the extension icon runs before its click handler set at the end of
        // this method.
        extensionImage.setOnTouchListener((View view, MotionEvent event) -> onExtensionTouch(view, event));

        unProcessRecycleView.setOnItemClickListener((int position) -> onWorkflowItemClick(position));

        unProcessRecycleView.setOnItemViewChangeListener((int position) -> updatePointPosition(position));

        unProcessRecycleView.setOnItemViewChangeListener((int position) -> updatePointPositionOnScroll(position));

        // Pull-to-refresh reloads the selected day, the workflow cards and the message box.
        swipeRefresh.setOnRefreshListener(() -> refreshAll());

        extensionImage.setOnClickListener((View view) -> openMeetingDetail(view));
    }

    /**
     * Returns true for every touch so views beneath the mask can't be reached while the staff list
     * is open; only ACTION_DOWN collapses it, so one gesture collapses it once.
     */
    private boolean onMaskTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleStaffList();
        }
        return true;
    }

    /**
     * Only on today does the bottom scroll view report to calendarLayout; a scroll position of 0
     * or less counts as at top.
     */
    private void onBottomScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (isToday) {
            if (v.getScrollY() <= 0) {
                calendarLayout.setScrollTop(true);
            } else {
                calendarLayout.setScrollTop(false);
            }
        }
    }

    /**
     * While the staff list is open, the first touch only closes it and is consumed, so the click
     * that would open meeting detail does not follow; otherwise returning false lets the click
     * through.
     */
    private boolean onExtensionTouch(View view, MotionEvent event) {
        if (staffListExpanded && event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleStaffList();
            return true;
        }
        return false;
    }

    private void onWorkflowItemClick(int position) {
        // Position -1 and positions past the end of workflowTasks are ignored, so a stale click
        // after the list shrank does nothing.
        if (position != -1 && position < workflowTasks.size()) {
            WorkflowTask workflowTask = workflowTasks.get(position);
            if (workflowTask.needVpn) {
                // Tasks flagged needVpn open only through VpnUtils.runWithVpn; others open at
                // once.
                VpnUtils.runWithVpn(
                        () -> openWorkflowTask(
                                workflowTask));
            } else {
                openWorkflowUrl(workflowTask);
            }
        }
    }

    private void openWorkflowTask(WorkflowTask workflowTask) {
        openWorkflowUrl(workflowTask);
    }

    private void updatePointPositionOnScroll(int position) {
        unProcessPointView.setPosition(position);
    }

    private void updatePointPosition(int position) {
        unProcessPointView.setPosition(position);
    }

    /**
     * Order here: the day and month marks are reloaded, then the workflow cards, then the message
     * box.
     */
    private void refreshAll() {
        reloadSelectedDay();
        refreshSchedules();
        MessageBoxRepository.INSTANCE.loadMessageBox("tabBar");
    }

    /**
     * Opens meeting detail for the start of the selected day, taken from currentCalendar.
     */
    private void openMeetingDetail(View v) {
        MeetingDetailHolderActivity.startByDate(getActivity(),currentCalendar.getTimeInMillis());
    }


    /**
     * Routes a workflow task from the query parameters of its mobileUrl: an app id with type "2"
     * or offline "true" opens that app page, otherwise the first http(s) address among the url
     * parameter and mobileUrl replaces the current page; leftover parameters go into the bundle.
     */
    private void openWorkflowUrl(WorkflowTask task) {
        String mobileUrl = task.mobileUrl;
        Uri uri = Uri.parse(mobileUrl);
        boolean needOpenAsApp = false;
        Map<String, String> params = new HashMap<>(1);
        Set<String> names = uri.getQueryParameterNames();
        String encodedValue;
        for (String paramName : names) {
            encodedValue = uri.getQueryParameter(paramName);
            // Empty parameter values are skipped and never reach the bundle.
            if (!TextUtils.isEmpty(encodedValue)) {
                try {
                    // Values returned by getQueryParameter are decoded once more with URLDecoder;
                    // a value that fails to decode is logged and left out of params.
                    params.put(paramName, URLDecoder.decode(encodedValue, "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    TaurusLogger.debug("TODO", "decode param fail", encodedValue);
                }
            }
        }
        // The local named url holds the appId value; appId, url, offline and type are removed so
        // only the remaining parameters are copied into the bundle.
        String url = params.get("appId");
        params.remove("appId");
        String openurl = params.get("url");
        params.remove("url");
        boolean offline = Boolean.parseBoolean(params.get("offline"));
        params.remove("offline");
        String type = params.get("type");
        params.remove("type");
        // Example: appId present with type "2", or with offline "true", opens by app id; appId
        // with type "1" and no offline value falls through to the address branch.
        if (!TextUtils.isEmpty(url) && ("2".equals(type) || offline)) {
            needOpenAsApp = true;
        }
        Bundle bundle = new Bundle();
        for (String key : params.keySet()) {
            bundle.putString(key, params.get(key));
        }
        if (needOpenAsApp) {
            TaurusSdk.getService(WebPageController.class).openPage(url, bundle);
        } else {
            if (isHttpUrl(openurl)) {
                TaurusSdk.getService(WebPageController.class).replacePage(openurl, bundle);
            } else if (isHttpUrl(task.mobileUrl)) {
                TaurusSdk.getService(WebPageController.class).replacePage(task.mobileUrl, bundle);
            }
        }
    }


    /**
     * Null or empty counts as not http, and the prefix check is case-sensitive, so an upper-case
     * scheme returns false.
     */
    private boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * The schedule list starts empty, its item clicks go to onItemClick, and every calendar
     * callback is handled by this fragment.
     */
    private void initCalendar(View v) {
        List<Schedule> itemDatas = new ArrayList<>();
        scheduleAdapter = new ScheduleCardAdapter(itemDatas);
        scheduleAdapter.setOnItemClickListener(this);
        conversationList.setAdapter(scheduleAdapter);
        calendarLayout = v.findViewById(AppResources11.IdRes.calendarLayout);
        calendarView = v.findViewById(AppResources11.IdRes.calendarView);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnWeekChangeListener(this);
        calendarView.setOnViewChangeListener(this);
        calendarView.setOnScrollBottomListener((boolean rv) -> setRefreshEnabled(rv));

        // 注册空容器
        scheduleAdapter.setEmptyView(AppResources11.LayoutRes.todo_empty_view, (ViewGroup) v.findViewById(AppResources11.IdRes.nestedScrollView));
        emptyRoot = v.findViewById(AppResources11.IdRes.ll_schedule_empty_root);
        emptyRoot.setOnClickListener(this);
        // emptyRoot stays hidden until onLoadStart shows it; tapping it opens meeting detail for
        // the selected day in onClick.
        emptyRoot.setVisibility(View.GONE);

    }


    private void setRefreshEnabled(boolean enabled) {
        swipeRefresh.setEnabled(enabled);
    }


    @Override
    public void onItemSelected(BaseViewHolder2 viewHolder, int position, boolean isSelected) {
        // Only selections are handled; a deselect callback does nothing.
        if (isSelected) {
            currentStaff = staffs.get(position);
            // The label is set before the visibility checks below because isMineSelected reads
            // this text, not currentStaff.
            allStaffText.setText(staffs.get(position).displayName);
            toggleStaffList();
            calendarLayout.setScrollTop(true);
            reloadSelectedDay();
            unProcessLayout.setVisibility(isMineSelected() && isToday && workflowTasks.size() > 0&&workflowEnabled ? View.VISIBLE : View.GONE);
            unProcessNotingLayout.setVisibility(isMineSelected() && isToday&&workflowTasks.size() ==0&&workflowEnabled? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Expanded state shows the list and mask with an up icon and setScrollTop(true); collapsed
     * state hides both with a down icon and setScrollTop(false).
     */
    private void toggleStaffList() {
        if (staffListExpanded) {
            // 收缩下拉
            staffList.setVisibility(View.GONE);
            staffAllImage.setIconFont(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.taurus_v2_icon_down_line));

            maskFrameBottom.setVisibility(View.GONE);
            calendarLayout.setScrollTop(false);
        } else {
            // 展开下拉
            staffList.setVisibility(View.VISIBLE);
            staffAllImage.setIconFont(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.taurus_v2_icon_up_line));
            maskFrameBottom.setVisibility(View.VISIBLE);
            calendarLayout.setScrollTop(true);
        }
        staffListExpanded = !staffListExpanded;
    }

    @Override
    public void onClick(View v) {
        // Both the date text and the switch icon toggle the calendar between expanded and shrunk;
        // onViewChange then updates the icon.
        if (v.getId() == AppResources11.IdRes.calendar_type_switch || v.getId() == AppResources11.IdRes.current_date) {
            if (calendarLayout.isExpand()) {
                calendarLayout.shrink();
                return;
            }
            calendarLayout.expand();
        } else if (v.getId() == AppResources11.IdRes.iv_route_today) {
            if (calendarView != null) {
                // The calendar's current date is updated before scrolling, so the scroll goes to
                // today's date at the time of the tap.
                calendarView.updateCurrentDate();
                calendarView.scrollToCurrent(true);
            }
        } else if (v.getId() == AppResources11.IdRes.iv_programme) {
            // The download popup needs a selected day and is skipped until one exists.
            if (currentCalendar != null) {
                showDownloadPopup(new Date(currentCalendar.getStartTimestamp()),v);
            }
        } else if (v.getId() == AppResources11.IdRes.ll_staff_all) {
            // When open, a tap closes the list; when closed, it loads principals, and each
            // presenter answer ends with toggleStaffList, which opens it.
            if (staffListExpanded) {
                toggleStaffList();
            } else {
                showAllStaff();
            }

        } else if (v.getId() == AppResources11.IdRes.ll_schedule_empty_root) {
            MeetingDetailHolderActivity.startByDate(getActivity(), currentCalendar.getTimeInMillis());
        }else if (v.getId() == AppResources11.IdRes.todo_unprocess_more) {
             openAllSchedules();
        }else if (v.getId() == AppResources11.IdRes.todo_unprocess_noting_more) {
            openAllSchedules();
        }
    }


    /**
     * Builds the two download options from one format string; example: a start of June 3 gives
     * June 3 to June 4 for the day option and June 3 to June 9 for the week option, each shown in
     * month-day format.
     */
    private void showDownloadPopup(Date date, View v) {

        String milDayStart = DateFormats.monthDayFormat().format(date);
        String milDayDayEnd = DateFormats.monthDayFormat().format(DateUtils2.addDays(date, 1));
        String milDayWeekEnd = DateFormats.monthDayFormat().format(DateUtils2.addDays(date, 6));

        List<TodoPopEntity> popEntities = new ArrayList<>();

        String  daySchedule =String.format(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_save_schedule_download),milDayStart,milDayDayEnd);
        String  weekSchedule = String.format(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_save_schedule_download),milDayStart,milDayWeekEnd);

        popEntities.add(new TodoPopEntity("" + daySchedule));
        popEntities.add(new TodoPopEntity("" + weekSchedule));


        PopListAdapter adapter = new PopListAdapter(TaurusManager.getApplication(), popEntities);

        AdapterView.OnItemClickListener itemClickListener = (AdapterView<?> parent, View view, int position, long id) -> onDownloadOptionSelected(parent, view, position, id);


        popupWindow = ListPopupFactory.createListPopup(TaurusManager.getApplication(), adapter, itemClickListener);
        popupWindow.showAt(v);
    }



    private void onDownloadOptionSelected(
            AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the day option and 1 the week option, the order used in showDownloadPopup;
        // any other position only dismisses the popup.
        if (position == 0) {
            dayMode = true;
            loadDayOrWeekSchedules(true);
        } else if (position == 1) {
            dayMode = false;
            loadDayOrWeekSchedules(false);
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item comes from the adapter's current data, so the position must refer to the list
        // shown at click time.
        Schedule schedule = scheduleAdapter.getData().get(position);
        if (schedule != null) {
            // Schedules flagged removeFlag show a toast instead of opening detail: the meeting
            // text for eventType "videoMeeting", the schedule text otherwise.
            if (schedule.removeFlag) {
                if (TextUtils.equals(schedule.eventType, "videoMeeting")) {
                    ToastUtil.showToast(TaurusManager.getApplication(), TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_remove_attends_check_meeting_detail));
                } else {
                    ToastUtil.showToast(TaurusManager.getApplication(), TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_remove_attends_check_schedule_detail));
                }
            } else {
                // principal stays null when the schedule has no agentInfo.
                Principal principal = null;
                if (schedule.agentInfo != null) {
                    principal = schedule.agentInfo.principal;
                }
                MeetingDetailHolderActivity.startByMeeting(getActivity(), schedule.calendarId, schedule.recurrenceId, schedule.agentInfo.agentType, principal);
            }
        }
        // The click is tracked whether or not a detail page opened.
        TraceFacade.trackClick(getPageName(), "Button-todo_meetdetail");
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Month changes load a range only while the month grid is expanded; week view loads
        // through onWeekChange.
        if (calendarLayout.isExpand()) {
            loadMonthRangeSchedules(month);
        }
    }

    @Override
    public void onWeekChange(List<Calendar> weekData) {
        // In week view a week change loads the range of getCurrentMonthCalendars, not only the
        // week passed in.
        if (!calendarLayout.isExpand()) {
            loadMonthSchedules();
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        ToastUtil.showToast(TaurusManager.getApplication(), String.format(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_show_outside), calendar));
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // The first selection always proceeds; later ones return early when the day compares
        // equal, so re-selecting the same day loads nothing.
        if (currentCalendar == null) {
            currentCalendar = calendar;
        } else {
            if (currentCalendar.compareTo(calendar) == 0) {
                // 当前日期没变，则返回
                return;
            }
        }
        currentCalendar = calendar;
        // Calendar months are 1-based and GregorianCalendar months 0-based, hence the -1; June is
        // 6 here and 5 there.
        Date calendarDate = new GregorianCalendar(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay()).getTime();
        isToday = DateUtils2.isSameDay(calendarDate, new Date());

        routeTodayImage.setVisibility(DateUtils2.isSameDay(calendarDate, new Date()) ? View.GONE : View.VISIBLE);
        unProcessLayout.setVisibility(isToday && isMineSelected() && workflowTasks.size() > 0&&workflowEnabled ? View.VISIBLE : View.GONE);
        unProcessNotingLayout.setVisibility(isToday && isMineSelected() && workflowTasks.size() ==0&&workflowEnabled? View.VISIBLE : View.GONE);

        // A pending needRefresh from a count change or requestRefresh is applied here, once the
        // day is known.
        if (needRefresh) {
            refreshSchedules();
            needRefresh = false;
        }

        TaurusLogger.debug("TODO", "TodoCalendarFragment", "1111111 now language:" + LanguageManager.instance.getCurrentLanguageModel().getLanguageType());

        // Language types 0 and 1 use the year-month-day format with a numeric month; others take a
        // month name from month_case_string_array at month - 1, so June reads index 5.
        boolean isChinese = (LanguageManager.instance.getCurrentLanguageModel().getLanguageType() == 0
                || 1 == LanguageManager.instance.getCurrentLanguageModel().getLanguageType());
        if (isChinese) {
            TaurusLogger.debug("TODO", "TodoCalendarFragment", "now is Chinese");
            String showCurrentDateText = String.format(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_calendar_day)
                    , calendar.getYear()
                    , calendar.getMonth()
                    , calendar.getDay()
                    , DateUtils2.getShortWeekday(calendarDate));
            currentDate.setText(showCurrentDateText);
        } else {
            TaurusLogger.debug("TODO", "TodoCalendarFragment", "now is English");
            String showCurrentDateText = String.format(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_calendar_english_day)
                    , getActivity().getResources().getStringArray(AppResources11.ArrayRes.month_case_string_array)[calendar.getMonth() - 1]
                    , calendar.getDay()
                    , calendar.getYear()
                    , DateUtils2.getShortWeekday(calendarDate));
            currentDate.setText(showCurrentDateText);
        }

        loadDaySchedules(calendar);
    }

    /**
     * Handles a day with no schedules: stops the refresh spinner, shows the empty view with its
     * text, hides the error view, clears the cards, then asks the presenter for day info for the
     * selected day and person.
     */
    @Override
    public void onLoadStart() {
        swipeRefresh.setRefreshing(false);
        emptyRoot.setVisibility(View.VISIBLE);
        scheduleAdapter.notifyDataSetChanged();
        // 设置空白容器的提示语
        scheduleAdapter.setEmptyText(AppResources11.IdRes.tv_error_retry, TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_no_calendar));
        errorView.setVisibility(View.GONE);
        errorRetryText.setText(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_no_calendar));
        scheduleAdapter.setItems(null);

        if (presenter != null) {
            Calendar selectedCalendar = calendarView.getSelectedCalendar();
            // This local currentDate string shadows the TextView field of the same name.
            String currentDate = DateFormats.dateFormat().format(new Date(selectedCalendar.getStartTimestamp()));

            presenter.requestDayInfo(currentStaff.getAccountId(), currentDate);
        }
    }

    @Override
    public void onSchedulesAdded(List<Schedule> list) {
        // A successful load hides the error and empty views before the cards are replaced.
        errorView.setVisibility(View.GONE);
        emptyRoot.setVisibility(View.GONE);
        TraceFacade.trackCustomEvent("schedule", "calendar_page", null);
        scheduleAdapter.setItems(list);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The update is applied only when scheduleAdapter.getData() is empty; otherwise the current cards
     * stay.
     */
    @Override
    public void onSchedulesUpdated(List<Schedule> list) {
        errorView.setVisibility(View.GONE);
        if (scheduleAdapter.getData().size() <= 0) {
            emptyRoot.setVisibility(View.GONE);
            scheduleAdapter.setItems(list);
        }
    }

    @Override
    public void onAddError(ApiError error) {
        // With error details the list is cleared, the error view shows its retry text and the
        // status is reported; without them only the lines below run.
        if (error != null) {
            TodoLogger.logError("TodoCalendarFragment", error.errorMsg);
            scheduleAdapter.setItems(null);
            errorView.setVisibility(View.VISIBLE);
            errorRetryText.setText(ResourceUtils3.getString4(AppResources11.StringRes.todo_request_scheduel_fail_retry));
            TraceFacade.reportStatus("schedule", "calendar_page", error.errorCode,error.errorMsg);
        }
        // The empty view is hidden in every case so it never shows together with the error view.
        emptyRoot.setVisibility(View.GONE);
        if (scheduleAdapter.getData().size() <= 0) {
            scheduleAdapter.setItems(null);
        }
        swipeRefresh.setRefreshing(false);

    }

    @Override
    public void onViewChange(boolean isExpand) {
        if (isExpand) {
            calendarTypeSwitch.setIconFont(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.taurus_v2_icon_smallup_line));

        } else {
            calendarTypeSwitch.setIconFont(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.taurus_v2_icon_smalldown_line));
        }
    }

    @Override
    public String getPageName() {
        if (TextUtils.isEmpty(mPageName)) mPageName = "ToDo_Meet";
        return mPageName;
    }

    @Override
    public void onSchedulesRemoved(List<Schedule> schedules) {
        // Answer to a download request: the schedules are rendered into an image covering the
        // start day plus 1 or 6 days per dayMode.
        TraceFacade.trackCustomEvent("schedule", "schedule_download", null);
        // No image is made without a selected day, since the span starts from currentCalendar.
        if (currentCalendar != null) {
            Date start = new Date(currentCalendar.getStartTimestamp());
            Date end = DateUtils2.addDays(start, dayMode ? 1 : 6);
            ScheduleViews.generateScheduleImage(getActivity(), start, end, schedules, currentStaff);
        }
    }

    @Override
    public void onRemoveError(ApiError error) {
        if (error != null) {
            TodoLogger.logError("TodoCalendarFragment", error.getErrorMsg());
            TraceFacade.reportStatus("schedule", "schedule_download", error.getErrorCode(), error.getErrorMsg());
            ToastUtil.showToast(TaurusManager.getApplication(), error.getErrorMsg());
        }
    }

    @Override
    public void onPrincipalsLoaded(List<Principal> principals) {
        TraceFacade.trackCustomEvent("schedule", "my_principal", null);

        // Rebuilds the list with the signed-in user first, followed by one entry per principal.
        staffs.clear();
        staffs.add(TodoUtils.createMineStaff());
        staffs.addAll(TodoUtils.principalsToStaffs(principals));

        calendarLayout.setScrollTop(true);
        String allStaffTextString = allStaffText.getText().toString().trim();
        boolean exist = false;
        for (TodoStaff staff : staffs) {
            if (TextUtils.equals(allStaffTextString, staff.displayName)) {
                exist = true;
            }
        }
        // When the label no longer matches any entry's name it resets to the "mine" text and marks
        // the first entry selected.
        if (!exist) {
            allStaffText.setText(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_mine));
            staffs.get(0).setSelected(true);
        }

        // 查看当前选中人是否仍然在principal里面，如果不在，则选中自己
        boolean contains = false;
        for (TodoStaff staff : staffs) {
            if (TextUtils.equals(staff.getAccountId(), currentStaff.getAccountId())) {
                contains = true;
            }
        }

        // A selected person missing from the new principals falls back to the signed-in user.
        if (!contains) {
            currentStaff = TodoUtils.createMineStaff();
        }

        // This pass overwrites the earlier setSelected call, so only entries sharing
        // currentStaff's account id end up selected.
        for (TodoStaff staff : staffs) {
            staff.setSelected(TextUtils.equals(staff.getAccountId(), currentStaff.getAccountId()));
        }

        staffAdapter.setItems(staffs);

        // The list is opened here because showAllStaff is only called while it is closed.
        toggleStaffList();
    }

    @Override
    public void onLoadFinish() {
        // Shows only the signed-in user in the drop-down, then toggles the list as
        // onPrincipalsLoaded does.
        staffs.clear();
        staffs.add(TodoUtils.createMineStaff());

        staffAdapter.setItems(staffs);
        toggleStaffList();
    }

    @Override
    public void onPrincipalError(ApiError error) {
        // Error details are logged, reported and toasted; the list is reset to the signed-in user
        // either way.
        if (error != null) {
            TodoLogger.logError("TodoCalendarFragment", error.getErrorMsg());
            TraceFacade.reportStatus("schedule", "my_principal", error.getErrorCode(), error.getErrorMsg());
            ToastUtil.showToast(TaurusManager.getApplication(), error.getErrorMsg());
        }
        staffs.clear();
        staffs.add(TodoUtils.createMineStaff());

        staffAdapter.setItems(staffs);
        toggleStaffList();
    }

    @Override
    public void onMessage2(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(TaurusManager.getApplication(), msg);
        }
        currentStaff = TodoUtils.createMineStaff();
        allStaffText.setText(TodoUtils.getStringIfAdded(this,AppResources11.StringRes.todo_mine));

        loadDaySchedules(currentCalendar);
        loadMonthSchedules();
    }

    @Override
    public void onRefreshStart() {
        super.onRefreshStart();
        requestRefresh();
    }

    /**
     * Decides by the label text, not by currentStaff; before initViews binds the label it counts
     * as not mine.
     */
    private boolean isMineSelected() {
        if(allStaffText==null){
            return false;
        }
        return TodoUtils.getStringRes(AppResources11.StringRes.todo_mine).equals(allStaffText.getText().toString());
    }

    /**
     * Marks needRefresh first; only when today is selected, the label reads "mine" and workflow is
     * enabled does it reload the cards and clear the flag, otherwise the flag waits for the next
     * onCalendarSelect.
     */
    public void requestRefresh() {
        needRefresh = true;
        if (isToday) {
            if (!isMineSelected()) {
                return;
            }
            if (workflowEnabled) {
                // The reload is posted to the main handler so the view changes it leads to happen
                // on the main thread.
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshSchedules();
                        needRefresh = false;
                    }
                });
            }
        }
    }

    /**
     * A null day or missing presenter does nothing; the list is cleared before the request so
     * cards from the previous day don't stay visible while loading.
     */
    private void loadDaySchedules(Calendar today) {
        if (presenter != null) {
            if (today != null) {
                // 加载日程的时候，先清空列表
                scheduleAdapter.setItems(null);
                AgentType agentType = TodoUtils.isCurrentUser(currentStaff)
                        ? AgentType.MINE : AgentType.AGENT;

                presenter.loadDaySchedules(today,agentType.value,
                        currentStaff, null, rejectedVisible, canceledVisible);
            }
        }
    }

    private void loadMonthSchedules() {// 获取月
        AgentType agentType = TodoUtils.isCurrentUser(currentStaff)
                ? AgentType.MINE : AgentType.AGENT;

        // The range runs from the first to the last cell of the current month grid; no request is
        // made when the grid is empty.
        List<Calendar> weekData = calendarView.getCurrentMonthCalendars();
        if (weekData == null || weekData.size() <= 0) {
            return;
        }
        Calendar startCalendar = weekData.get(0);
        Calendar endCalendar = weekData.get(weekData.size() - 1);
        if (presenter != null) {
            presenter.loadRangeSchedules(startCalendar, endCalendar, agentType.value, currentStaff,
                    null, rejectedVisible, canceledVisible);
        }
    }

    /**
     * Loads a range around the given month of the selected year: from 10 days before the 1st to 10
     * days after the 28th; example: month 6 runs from May 22 to July 8.
     */
    private void loadMonthRangeSchedules(int month) {// 获取每一个月,完整的
        AgentType agentType = TodoUtils.isCurrentUser(currentStaff)
                ? AgentType.MINE : AgentType.AGENT;

        Calendar selectedCalendar = calendarView.getSelectedCalendar();
        if (selectedCalendar == null) {
            return;
        }
        // The deprecated Date constructor takes year minus 1900 and a 0-based month and gives
        // local midnight of the 1st and of the 28th.
        Date d = new Date(selectedCalendar.getYear() - 1900, month - 1, 1);
        Date md = new Date(selectedCalendar.getYear() - 1900, month - 1, 28);
        long timeInMillisMonthStart = d.getTime();
        long timeInMillisMonthEnd = md.getTime();
        // 864000000 ms is 10 × 86,400,000 ms, which is ten days.
        long timeInMillisOut = 864000000L;   // 前后各扩展10天

        Date ss = new Date(timeInMillisMonthStart - timeInMillisOut);
        Date st = new Date(timeInMillisMonthEnd + timeInMillisOut);
        // getYear and getMonth of Date are converted back to a full year and a 1-based month for
        // Calendar.
        Calendar startCalendar = new Calendar(ss.getYear() + 1900, ss.getMonth() + 1, ss.getDate());
        Calendar endCalendar = new Calendar(st.getYear() + 1900, st.getMonth() + 1, st.getDate());
        if (presenter != null) {
            presenter.loadRangeSchedules(startCalendar, endCalendar, agentType.value,
                    currentStaff, null, rejectedVisible, canceledVisible);
        }
    }

    @Override
    public void onCalendarsChanged(List<Calendar> calendarList) {
        // Replaces all scheme marks with the new list instead of adding to the old ones.
        calendarView.clearSchemeDate();
        calendarView.addSchemeDates(calendarList);
    }

    private void reloadSelectedDay() {
        loadSelectedDaySchedules(currentCalendar);
    }

    /**
     * Asks for the selected day and the marks of the whole current month grid in one presenter
     * call; skipped when the presenter, the day or the grid is missing.
     */
    private void loadSelectedDaySchedules(Calendar selectedCalendar) {
        AgentType agentType = TodoUtils.isCurrentUser(currentStaff)
                ? AgentType.MINE : AgentType.AGENT;

        List<Calendar> calendarList = calendarView.getCurrentMonthCalendars();
        if (presenter != null && selectedCalendar != null && calendarList != null
                && calendarList.size() > 0) {
            Calendar startCalendar = calendarList.get(0);
            Calendar endCalendar = calendarList.get(calendarList.size() - 1);
            presenter.loadSelectedSchedules(
                    selectedCalendar, startCalendar, endCalendar, agentType.value, currentStaff, rejectedVisible, canceledVisible);
        }
    }

    @Override
    public void onCalendarsLoaded(List<Calendar> calendarList, List<Schedule> list) {
        // Scheme marks are replaced before the list is checked, so they update even when the day
        // turns out empty.
        calendarView.clearSchemeDate();
        calendarView.addSchemeDates(calendarList);
        // A null or empty list goes to onLoadStart, which shows the empty state and requests day
        // info.
        if (list == null) {
            onLoadStart();
            return;
        }
        if (list != null && list.size() <= 0) {
            onLoadStart();
            return;
        }
        emptyRoot.setVisibility(View.GONE);

        scheduleAdapter.setItems(list);

        swipeRefresh.setRefreshing(false);
        TraceFacade.trackCustomEvent("schedule", "calendar_page", null);

    }

    /**
     * The span starts at the selected day's start timestamp and ends at endOfDayOffset with 1 for
     * the day option or 6 for the week option.
     */
    private void loadDayOrWeekSchedules(boolean isDay) {// 加载一个/一周的，日历,在下拉菜单的时候会走
        if (currentCalendar == null) {
            return;
        }
        long start = currentCalendar.getStartTimestamp();
        long end = DateUtils2.endOfDayOffset(start, isDay ? 1 : 6);
        if (presenter != null) {
            AgentType agentType = TodoUtils.isCurrentUser(currentStaff)
                    ? AgentType.MINE : AgentType.AGENT;
            presenter.downloadSchedules(start, end, agentType, currentStaff);
        }
    }

    private void showAllStaff() {
        if (presenter != null) {
            // Asks for principals with AuthorityType.ALL; the answer arrives in onPrincipalsLoaded
            // or onPrincipalError.
            presenter.loadPrincipals(new TextItem(AuthorityType.ALL.type));
        }
    }

    @Override
    public void onWorkflowError(ApiError error) {
        // On failure both workflow layouts are hidden and the card list is left as it was.
        TodoLogger.logError("TodoCalendarFragment", "Todo WorkFlow Card:getWorkflowFail:Msg:" + error.getErrorMsg());
        unProcessNotingLayout.setVisibility(View.GONE);
        unProcessLayout.setVisibility(View.GONE);
    }

    @Override
    public void onWorkflowTasksLoaded(PageInfo<WorkflowTask> pageInfo) {

        TodoLogger.logInfo("TodoCalendarFragment", "Todo WorkFlow Card:getWorkflowSuccess");

        // A null pageInfo leaves the list, layouts and dots untouched.
        if (pageInfo == null) {
            return;
        }

        // The list is emptied before refilling, so an empty result clears the old cards from
        // unProcessAdapter's shared list.
        workflowTasks.clear();
        if (pageInfo.getItems() != null && pageInfo.getItems().size() > 0) {
            TodoLogger.logInfo("TodoCalendarFragment", "Todo WorkFlow Card:getWorkflowSuccess size > 0");
            workflowTasks.addAll(pageInfo.getItems());
            unProcessLayout.setVisibility(workflowTasks.size() > 0
                    && workflowEnabled
                    && isToday&&isMineSelected() ? View.VISIBLE : View.GONE);
            unProcessNotingLayout.setVisibility(View.GONE);
            unProcessAdapter.notifyDataSetChanged();
        } else {
            unProcessLayout.setVisibility(View.GONE);
            TodoLogger.logInfo("TodoCalendarFragment", "Todo WorkFlow Card:getWorkflowSuccess size = 0");
            unProcessNotingLayout.setVisibility(workflowEnabled && isToday && isMineSelected() ? View.VISIBLE : View.GONE);
        }
        // The dot count follows the list size, including 0 after an empty result.
        unProcessPointView.setCount(workflowTasks.size());
    }

    /**
     * Recomputes both layouts so at most one shows: the "nothing" layout for an empty list, the
     * card layout for a non-empty one, each only when workflow is enabled, today is selected and
     * the label reads "mine".
     */
    private void refreshWorkflowView() {

        TodoLogger.logInfo("TodoCalendarFragment", "refreshTodoWorkFlowView,"
                + "isMine:" + isMineSelected()
                + ",isToday:" + isToday
                + ",unProcessNum:" + unProcessCount
                + ",unProcessListNum:" + workflowTasks.size()
                + ",isShowWorkFlow:" + workflowEnabled);

        unProcessNotingLayout.setVisibility(workflowTasks.size() == 0
                && workflowEnabled
                && isToday
                && isMineSelected() ? View.VISIBLE : View.GONE);

        unProcessLayout.setVisibility(workflowTasks.size() > 0
                && workflowEnabled
                && isToday
                && isMineSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the schedule overview page through WebPageController with a fixed id and page path,
     * only while attached to an activity; the click is tracked only in that case.
     */
    private void openAllSchedules() {
        if (getActivity() != null) {
            WebPageController service = TaurusSdk.getService(WebPageController.class);
            if (service != null) {
                Bundle bundle = new Bundle();
                bundle.putString("page", "pages/schedule/index");
                service.openPage("1000000000000033", bundle);
            }
            TraceFacade.trackClick(getPageName(), "Button-todo_showallmtt");
        }
    }

    /**
     * Runs on every visibility: reloads config, refreshes the cards, re-runs onCalendarSelect
     * (which returns early when the day is unchanged) and reloads the month or week range per the
     * layout state.
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Returns early when the views were never bound.
        if (calendarView == null) {
            return;
        }

        loadConfig();
        refreshSchedules();

        onCalendarSelect(calendarView.getSelectedCalendar(), false);
        if (calendarLayout.isExpand()) {
            onMonthChange(calendarView.getCurYear(), calendarView.getCurMonth());
        } else {
            onWeekChange(calendarView.getCurrentWeekCalendars());
        }
    }

    private void loadConfig() {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        if (service != null) {
            // Each value defaults to "true", so with no stored config the cards show and canceled
            // and rejected schedules stay hidden.
            String showTodo = service.getConfig("user_config", "showTodo", "true");
            String hideCancled = service.getConfig("user_config", "hideCanceled", "true");
            String hideRejected = service.getConfig("user_config", "hideRejected", "true");

            workflowEnabled = TextUtils.equals(showTodo, "true");
            canceledVisible = !TextUtils.equals(hideCancled, "true");
            rejectedVisible = !TextUtils.equals(hideRejected, "true");

            if (!configListenerAdded) {
                configListenerAdded = true;
                service.addConfigListener(
                        "user_config",
                        (String key, Map<String, String> data) -> onConfigChanged(key, data));
            }
        }
    }

    private void onConfigChanged(String configName, Map data) {
        if ("user_config".equals(configName)) {
            Set<String> keySet = data.keySet();
            for (String key : keySet) {
                if (TextUtils.equals(key, "showTodo")) {
                    CharSequence showWorkFlow = (CharSequence) data.get(key);
                    workflowEnabled = TextUtils.equals(showWorkFlow, "true");
                } else if (TextUtils.equals(key, "hideCanceled")) {
                    CharSequence showCancled = (CharSequence) data.get(key);
                    canceledVisible = !TextUtils.equals(showCancled, "true");
                } else if (TextUtils.equals(key, "hideRejected")) {
                    CharSequence showReject = (CharSequence) data.get(key);
                    rejectedVisible = !TextUtils.equals(showReject, "true");
                } else if (TextUtils.equals(key, "showTodoBadge")) {
                    CharSequence showBader = (CharSequence) data.get(key);
                    TodoConfigUtils.setTodoBadgeEnabled(TextUtils.equals(showBader, "true"), true);
                }
            }
            // The event carries all three current flags and comes back through configListener into
            // handleConfigMsg, which reloads with them.
            TaurusSdk.postEvent(new TodoConfigMsg(workflowEnabled, rejectedVisible, canceledVisible));
        }
    }

    /**
     * Loads workflow tasks only with a presenter, on today and with workflow enabled; otherwise it
     * just recomputes both layouts from the current list.
     */
    private void refreshSchedules() {
        if (presenter != null && isToday && workflowEnabled) {
            presenter.loadWorkflowTasks();
        } else {
            refreshWorkflowView();
        }
    }

    @Override
    public void onShown() {
        // Dismisses the progress dialog that onRefresh showed.
        loader.dismiss();
    }

    @Override
    public void onRefresh() {
        // The dialog is shown only when the activity exists and is neither finishing nor
        // destroyed.
        if(getActivity()!=null&&!getActivity().isFinishing()&& !getActivity().isDestroyed()){
            loader.show(getActivity(), null);
        }
    }
}
