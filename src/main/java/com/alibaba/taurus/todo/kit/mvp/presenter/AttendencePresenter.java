/*
 * Fetches one page of a calendar's attendees through a ScheduleServiceImpl model, filtered by
 * confirm status, agent type and principal. queryAttendees fills a query condition, calls
 * onRefresh on the view and hands the model an anonymous SignCallback that reports loaded or empty
 * pages and then onShown. It returns the model's Cancelable so the caller can stop the request.
 */
package com.alibaba.taurus.todo.kit.mvp.presenter;

import com.alibaba.dinggov.ui.mvp.BasePresenter;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.AttendeeQueryCondition;

import taurus.ApiError;
import taurus.AttendeeCallbacks;
import taurus.Cancelable;
import taurus.PagedList;
import taurus.ScheduleApi;
import taurus.ScheduleServiceImpl;
import taurus.SignCallback;

public class AttendencePresenter extends BasePresenter<ScheduleApi, AttendeeCallbacks.AttendeeListener> {
    public AttendencePresenter(AttendeeCallbacks.AttendeeListener view) {
        super(new ScheduleServiceImpl(), view);
    }

    /**
     * offset goes straight into startCursor with a fixed page size of 20. Example: offset 40 asks
     * for up to 20 attendees starting at cursor 40.
     */
    public Cancelable queryAttendees(String calendarId, int offset, String confirmStatus,
                                     String agentType, String principalId, String principalName) {
        AttendeeQueryCondition condition = new AttendeeQueryCondition();
        condition.calendarId = calendarId;
        condition.returnTotalSize = true;
        condition.startCursor = offset;
        condition.confirmStatus = confirmStatus;
        condition.pageSize = 20;
        condition.agentType = agentType;
        condition.principalAccountId = principalId;
        condition.principalDisplayName = principalName;
        if (getView() != null) {
            getView().onRefresh();
        }
        if (getModel() != null) {

            return getModel().queryAttendees(condition, new SignCallback<PagedList<Attendee>>() {
                @Override
                public void onError(ApiError apiError) {
                    handleError(apiError);
                }

                @Override
                public void onSuccess(PagedList<Attendee> attendeePagedList) {
                    handleAttendees(attendeePagedList);
                }

                public void handleError(ApiError error) {
                    if (getView() != null) {
                        getView().onError(error);
                        getView().onShown();
                    }
                }

                // A null page, a null item list and an empty item list all call onAttendeesEmpty.
                // onShown follows in every case, but only when a view is present.
                public void handleAttendees(PagedList<Attendee> pagedList) {
                    if (getView() != null) {
                        if (pagedList != null) {
                            if (pagedList.getItems() != null && pagedList.getItems().size() > 0) {
                                getView().onAttendeesLoaded(pagedList);
                            } else {
                                getView().onAttendeesEmpty();
                            }
                        } else {
                            getView().onAttendeesEmpty();
                        }
                        getView().onShown();
                    }
                }


            });
        }
        // Reached only when there is no model; the view has already received onRefresh, and
        // callers get null instead of a Cancelable.
        return null;
    }

}
