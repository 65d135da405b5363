/*
 * Turns calendar page requests into schedule, principal, workflow and settings queries and hands
 * each result or error to the view. Each public method builds its request, often through
 * condition, sends it through the schedule service model or a separate client, and in the callback
 * looks the view up again through listener, so a reply is dropped when the view is not a
 * ScheduleListener. Day queries cover 24 hours from the day's time, and range queries add one day
 * past end so the last day is included. loadSelectedSchedules chains two queries, the second only
 * after the first succeeds.
 */
package com.alibaba.taurus.todo.kit.mvp.presenter;

import android.text.TextUtils;

import com.alibaba.dinggov.ui.mvp.BasePresenter;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.bean.TodoErrorMsg;
import com.alibaba.taurus.todo.kit.widget.Calendar;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.ScheduleSearchCondition;
import com.alibaba.taurus.todo.model.ScheduleTime;
import com.alibaba.taurus.todo.model.TodoUserConfig;
import com.alibaba.taurus.todo.model.WorkflowSearchCondition;
import com.alibaba.taurus.todo.model.WorkflowTask;
import com.alibaba.taurus.todo.model.agency.AgentType;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.basic.TodoDateTimeDto;
import com.alibaba.taurus.todo.model.agency.param.ScheduleProgrammeParam;

import java.util.ArrayList;
import java.util.List;

import taurus.AgencyApi;
import taurus.AgencyApiImpl;
import taurus.ApiError;
import taurus.Cancelable;
import taurus.DateFormats;
import taurus.PageInfo;
import taurus.ScheduleApi;
import taurus.ScheduleCallbacks;
import taurus.ScheduleServiceImpl;
import taurus.SignCallback;
import taurus.TextItem;
import taurus.TodoUserConfigRepository;
import taurus.TodoUtils;
import taurus.ViewLifecycle;
import taurus.WorkflowTaskApiImpl;
import taurus.WorkflowTaskSearcher;

/**
 * Presenter of the calendar pages (calendar, calendar settings), on the schedule service. The
 * results go to a view that is a ScheduleCallbacks.ScheduleListener; other views get none.
 */
public class ScheduleCalenderPresenter extends BasePresenter<ScheduleApi, ViewLifecycle> {
    /**
     * Added to a start time to get the exclusive end of a one-day window: a day whose millis are 0
     * gives the window [0, 86400000).
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Created on the first loadPrincipals call and reused by later calls.
     */
    private AgencyApi agencyApi;
    /**
     * Created on the first loadWorkflowTasks call and reused by later calls.
     */
    private WorkflowTaskSearcher workflowSearcher;

    public ScheduleCalenderPresenter(ViewLifecycle view) {
        super(new ScheduleServiceImpl(), view);
    }

    /**
     * Called inside each callback rather than once up front, so a reply goes to the view as it is
     * when the reply arrives; null when there is no view or it does not implement
     * ScheduleListener.
     */
    private ScheduleCallbacks.ScheduleListener listener() {
        ViewLifecycle view = getView();
        return view instanceof ScheduleCallbacks.ScheduleListener ? (ScheduleCallbacks.ScheduleListener) view : null;
    }

    /**
     * The conferences of staff in [start, end): unconfirmed or accepted ones that are over, running
     * or upcoming; rejected and cancelled ones only on request.
     */
    private ScheduleSearchCondition condition(long start, long end, String agentType, TodoStaff staff, String eventType,
                                              boolean showReject, boolean showCancelled) {
        // A null or empty eventType falls back to "conference"; agentType is passed through as
        // given, even when null.
        ScheduleSearchCondition.Builder builder = new ScheduleSearchCondition.Builder()
                .startTime(start)
                .endTime(end)
                .addType(TextUtils.isEmpty(eventType) ? "conference" : eventType)
                .addResponseStatus("unconfirmed")
                .addResponseStatus("accepted")
                .addScheduleStatus("alreadyOver")
                .addScheduleStatus("inProgress")
                .addScheduleStatus("notStarted")
                .agentType(agentType);
        // Without staff the query names no principal.
        if (staff != null) {
            builder.principal(new Principal(staff.accountId, staff.displayName, staff.image, staff.authorityType));
        }
        if (showReject) {
            builder.addResponseStatus("rejected");
        }
        if (showCancelled) {
            builder.addScheduleStatus("cancelled");
        }
        return builder.build();
    }

    /** The days (as calendar cells) on which the given times fall. */
    private static List<Calendar> toCalendars(List<ScheduleTime> times) {
        // Always returns a list, empty for null input, so callers can hand it straight to the
        // view.
        List<Calendar> calendars = new ArrayList<>();
        if (times == null) {
            return calendars;
        }
        // One instance, in the device's default time zone, is reused for every entry; each entry
        // sets its time before the fields are read.
        java.util.Calendar date = java.util.Calendar.getInstance();
        for (ScheduleTime time : times) {
            // Null entries and entries with neither a timestamp nor a date add no cell.
            if (time == null || (time.timeStamp == null && time.dateTime == null)) {
                continue;
            }
            // timeStamp takes precedence when both are set.
            date.setTimeInMillis(time.timeStamp != null ? time.timeStamp : time.dateTime.getTime());
            // java.util.Calendar counts months from 0, so 1 is added: a time in March becomes
            // month 3. Two times on the same day give two equal cells; nothing is merged.
            calendars.add(new Calendar(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH) + 1,
                    date.get(java.util.Calendar.DAY_OF_MONTH)));
        }
        return calendars;
    }

    /** Loads the schedules of day: onSchedulesAdded, or onLoadStart when there are none. */
    public void loadDaySchedules(Calendar day, String agentType, TodoStaff staff, String eventType,
                                 boolean showReject, boolean showCancelled) {
        if (getModel() == null || day == null) {
            return;
        }
        // The window is 24 hours from whatever time day.getTimeInMillis() returns.
        long start = day.getTimeInMillis();
        getModel().searchSchedules(condition(start, start + DAY_MILLIS, agentType, staff, eventType, showReject, showCancelled),
                new SignCallback<List<Schedule>>() {
                    @Override
                    public void onSuccess(List<Schedule> schedules) {
                        ScheduleCallbacks.ScheduleListener view = listener();
                        if (view == null) {
                            return;
                        }
                        // A null or empty result is reported through onLoadStart rather than as an
                        // empty onSchedulesAdded.
                        if (schedules == null || schedules.isEmpty()) {
                            view.onLoadStart();
                        } else {
                            view.onSchedulesAdded(schedules);
                        }
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        ScheduleCallbacks.ScheduleListener view = listener();
                        if (view != null) {
                            view.onAddError(apiError);
                        }
                    }
                });
    }

    /** Marks the days from start to end (both included) that have schedules: onCalendarsChanged. */
    public void loadRangeSchedules(Calendar start, Calendar end, String agentType, TodoStaff staff, String eventType,
                                   boolean showReject, boolean showCancelled) {
        if (getModel() == null || start == null || end == null) {
            return;
        }
        // One day is added past end's time so end's own day is included: with start on the 1st and
        // end on the 7th, both at the day's start, the query runs up to the start of the 8th.
        getModel().searchScheduleTimes(condition(start.getTimeInMillis(), end.getTimeInMillis() + DAY_MILLIS, agentType,
                staff, eventType, showReject, showCancelled), new SignCallback<List<ScheduleTime>>() {
            @Override
            public void onSuccess(List<ScheduleTime> times) {
                ScheduleCallbacks.ScheduleListener view = listener();
                if (view != null) {
                    view.onCalendarsChanged(toCalendars(times));
                }
            }

            @Override
            public void onError(ApiError apiError) {
                ScheduleCallbacks.ScheduleListener view = listener();
                if (view != null) {
                    view.onAddError(apiError);
                }
            }
        });
    }

    /**
     * Marks the days from start to end that have schedules and loads the selected day's schedules:
     * onCalendarsLoaded once both have arrived.
     */
    public void loadSelectedSchedules(final Calendar selected, Calendar start, Calendar end, final String agentType,
                                      final TodoStaff staff, final boolean showReject, final boolean showCancelled) {
        if (getModel() == null || selected == null || start == null || end == null) {
            return;
        }
        // eventType is null here, so both this query and the day query below fall back to
        // conferences.
        getModel().searchScheduleTimes(condition(start.getTimeInMillis(), end.getTimeInMillis() + DAY_MILLIS, agentType,
                staff, null, showReject, showCancelled), new SignCallback<List<ScheduleTime>>() {
            @Override
            public void onSuccess(List<ScheduleTime> times) {
                // Converted once and captured, so both paths of the second query can hand the day
                // marks to the view.
                final List<Calendar> calendars = toCalendars(times);
                long dayStart = selected.getTimeInMillis();
                // The day query starts only after the range query succeeds; if the range query
                // fails, no day query is sent.
                getModel().searchSchedules(condition(dayStart, dayStart + DAY_MILLIS, agentType, staff, null, showReject,
                        showCancelled), new SignCallback<List<Schedule>>() {
                    @Override
                    public void onSuccess(List<Schedule> schedules) {
                        ScheduleCallbacks.ScheduleListener view = listener();
                        if (view != null) {
                            // schedules may be null or empty here; unlike loadDaySchedules, no
                            // onLoadStart is sent for that case.
                            view.onCalendarsLoaded(calendars, schedules);
                        }
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        ScheduleCallbacks.ScheduleListener view = listener();
                        if (view != null) {
                            // The marks already fetched are still shown before the day query's
                            // error is reported.
                            view.onCalendarsChanged(calendars);
                            view.onAddError(apiError);
                        }
                    }
                });
            }

            @Override
            public void onError(ApiError apiError) {
                ScheduleCallbacks.ScheduleListener view = listener();
                if (view != null) {
                    view.onAddError(apiError);
                }
            }
        });
    }

    /**
     * The accepted or unconfirmed conferences of staff from start to end, for the downloaded
     * schedule image: onSchedulesRemoved.
     */
    public void downloadSchedules(long start, long end, AgentType agentType, TodoStaff staff) {
        if (getModel() == null) {
            return;
        }
        // onRefresh belongs to ViewLifecycle, so any view gets it, not only a ScheduleListener; it
        // is sent before the query starts.
        if (getView() != null) {
            getView().onRefresh();
        }
        ScheduleProgrammeParam param = new ScheduleProgrammeParam();
        param.start = new TodoDateTimeDto(start);
        param.end = new TodoDateTimeDto(end);
        param.eventType = "conference";
        // agentType and staff are dereferenced without a check, so both must be non-null.
        param.agentType = agentType.value;
        param.principal = new Principal(staff.accountId, staff.displayName, staff.image, staff.authorityType);
        // The status and confirmation lists are fixed here; cancelled and rejected conferences are
        // never requested.
        List<String> status = new ArrayList<>();
        status.add("notStarted");
        status.add("inProgress");
        status.add("alreadyOver");
        param.status = status;
        List<String> confirmStatus = new ArrayList<>();
        confirmStatus.add("accepted");
        confirmStatus.add("unconfirmed");
        param.confirmStatus = confirmStatus;
        getModel().queryProgrammedSchedules(param, new SignCallback<List<Schedule>>() {
            @Override
            public void onSuccess(List<Schedule> schedules) {
                ScheduleCallbacks.ScheduleListener view = listener();
                if (view == null) {
                    return;
                }
                // onShown is sent on both the success and the error path once the reply is in.
                view.onShown();
                if (schedules != null) {
                    view.onSchedulesRemoved(schedules);
                } else {
                    view.onRemoveError(new TodoErrorMsg());
                }
            }

            @Override
            public void onError(ApiError apiError) {
                ScheduleCallbacks.ScheduleListener view = listener();
                if (view != null) {
                    view.onShown();
                    view.onRemoveError(apiError);
                }
            }
        });
    }

    /** The principals whose calendars the user may see, with the authorities in item. */
    public void loadPrincipals(TextItem item) {
        if (agencyApi == null) {
            agencyApi = new AgencyApiImpl();
        }
        // A null item sends a null text to the principal query.
        agencyApi.queryPrincipals(item != null ? item.text : null, new SignCallback<List<Principal>>() {
            @Override
            public void onSuccess(List<Principal> principals) {
                ScheduleCallbacks.ScheduleListener view = listener();
                if (view == null) {
                    return;
                }
                // No principals is reported through onLoadFinish rather than as an empty list.
                if (principals == null || principals.isEmpty()) {
                    view.onLoadFinish();
                } else {
                    view.onPrincipalsLoaded(principals);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                ScheduleCallbacks.ScheduleListener view = listener();
                if (view != null) {
                    view.onPrincipalError(apiError);
                }
            }
        });
    }

    /** The first page of the workflow tasks waiting for the user. */
    public void loadWorkflowTasks() {
        if (workflowSearcher == null) {
            workflowSearcher = new WorkflowTaskApiImpl();
        }
        // The arguments are fixed, so every call repeats the same query.
        workflowSearcher.search(new WorkflowSearchCondition("todo", "", 1, 20), new SignCallback<PageInfo<WorkflowTask>>() {
            @Override
            public void onSuccess(PageInfo<WorkflowTask> pageInfo) {
                ScheduleCallbacks.ScheduleListener view = listener();
                if (view != null) {
                    view.onWorkflowTasksLoaded(pageInfo);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                ScheduleCallbacks.ScheduleListener view = listener();
                if (view != null) {
                    view.onWorkflowError(apiError);
                }
            }
        });
    }

    /**
     * Asks whether the schedules of accountId on date (yyyy-MM-dd) may still be read. Without the
     * agent privilege the view gets onMessage2 with the server's message.
     */
    public void requestDayInfo(String accountId, String date) {
        // A blank account id or date ends the call with nothing sent to the view.
        if (getModel() == null || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(date)) {
            return;
        }
        long start;
        try {
            // A date that fails to parse also ends the call silently; otherwise start is the
            // parsed date's time.
            start = DateFormats.dateFormat().parse(date).getTime();
        } catch (java.text.ParseException e) {
            return;
        }
        // The staff carries only the account id, so the principal built in condition has its other
        // fields unset.
        TodoStaff staff = new TodoStaff();
        staff.accountId = accountId;
        // The user's own account is queried as MINE, any other account as AGENT.
        AgentType agentType = TodoUtils.isCurrentUser(staff) ? AgentType.MINE : AgentType.AGENT;
        getModel().searchSchedules(condition(start, start + DAY_MILLIS, agentType.value, staff, null, false, false),
                new SignCallback<List<Schedule>>() {
                    @Override
                    public void onSuccess(List<Schedule> schedules) {
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        ScheduleCallbacks.ScheduleListener view = listener();
                        // Only the HAS_NO_AGENT_PRIVILEGE error reaches the view; any other error
                        // is dropped.
                        if (view != null && apiError != null
                                && TextUtils.equals(apiError.errorCode, "HAS_NO_AGENT_PRIVILEGE")) {
                            view.onMessage2(apiError.errorMsg);
                        }
                    }
                });
    }

    /**
     * Fetches the user's to-do settings for the settings page: the config goes to onConfigLoaded
     * (not by push), a failure to onError. Null when no request could be made.
     */
    public Cancelable getAgentSetting() {
        // A new repository is made on each call, and whatever fetchUserConfig returns is handed
        // back to the caller.
        return new TodoUserConfigRepository().fetchUserConfig(new SignCallback<TodoUserConfig>() {
            @Override
            public void onSuccess(TodoUserConfig config) {
                ScheduleCallbacks.ScheduleListener l = listener();
                // A null config is dropped without telling the view.
                if (l != null && config != null) {
                    l.onConfigLoaded(config, false);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                ScheduleCallbacks.ScheduleListener l = listener();
                if (l != null) {
                    l.onError(apiError);
                }
            }
        });
    }
}
