package com.alibaba.taurus.todo.kit.mvp.presenter;

import com.alibaba.dinggov.ui.mvp.BasePresenter;

import taurus.ScheduleApi;
import taurus.ScheduleServiceImpl;
import taurus.ViewLifecycle;

/**
 * Presenter of the calendar pages (calendar, calendar settings), on the schedule service.
 */
public class ScheduleCalenderPresenter extends BasePresenter<ScheduleApi, ViewLifecycle> {

    public ScheduleCalenderPresenter(ViewLifecycle view) {
        super(new ScheduleServiceImpl(), view);
    }
}
