/*
 * Reads the tab's arguments when the view is created, sets up the list and presenter, and asks for
 * the first page at once. Each request passes the number of attendees already held as its offset,
 * so pages append in order. The scroll listener asks for the next page only while hasMore is set
 * and loading is not. Loaded pages extend the one shared list, an empty answer ends paging, and
 * errors show a toast.
 */
package com.alibaba.taurus.todo.kit.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.ui.mvp.BaseMVPFragment;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.todo.kit.mvp.presenter.AttendencePresenter;
import com.alibaba.taurus.todo.model.Attendee;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.AppResources11;
import taurus.AttendeeCallbacks;
import taurus.AttendeeDetailAdapter;
import taurus.PagedList;

/**
 * One tab of the attendee details: the attendees of the schedule CALENDAR_ID whose answer is
 * ATTEND_TYPE (0 no response, 1 accepted, 2 rejected), a page at a time; the next page loads when
 * the list is scrolled to its end.
 */
public class AttendeeDetailFragment extends BaseMVPFragment<AttendencePresenter> implements AttendeeCallbacks.AttendeeListener {

    /** The confirm status that each ATTEND_TYPE asks the server for. */
    private static final String[] CONFIRM_STATUS = {"unconfirmed", "accepted", "rejected"};

    /**
     * The one list the adapter shows and whose size is the next page's offset.
     */
    private final List<Attendee> attendees = new ArrayList<>();
    private AttendeeDetailAdapter adapter;
    private String calendarId;
    private String confirmStatus;
    private String agentType;
    private String principalId;
    private String principalDisplayName;
    /**
     * False until the first page says more follow, so the scroll listener does nothing before
     * then.
     */
    private boolean hasMore;
    /**
     * Set when a page is requested and cleared only in onShown, not when the page arrives.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources11.LayoutRes.todo_fragment_attendee_detail, container, false);
        // Without arguments the ids stay null and ATTEND_TYPE reads as 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        calendarId = args.getString("CALENDAR_ID");
        // ATTEND_TYPE indexes the array directly: 1 gives "accepted", a missing value gives 0 and
        // "unconfirmed", and a value outside 0..2 throws.
        confirmStatus = CONFIRM_STATUS[args.getInt("ATTEND_TYPE", 0)];
        agentType = args.getString("agentType");
        principalId = args.getString("principalId");
        principalDisplayName = args.getString("principalDisplayName");

        RecyclerView list = view.findViewById(AppResources11.IdRes.rv_attendee_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        adapter = new AttendeeDetailAdapter(attendees);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires when the last visible row reaches the last attendee: with 20 attendees,
                // once position 19 is visible.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= attendees.size() - 1) {
                    loadPage();
                }
            }
        });
        setPresenter(new AttendencePresenter(this));
        loadPage();
        return view;
    }

    private void loadPage() {
        if (presenter != null) {
            loading = true;
            // With 40 attendees held, the next request starts at 40.
            presenter.queryAttendees(calendarId, attendees.size(), confirmStatus, agentType, principalId, principalDisplayName);
        }
    }

    @Override
    public void onAttendeesLoaded(PagedList<Attendee> page) {
        // The adapter is handed the same list again after it grows.
        attendees.addAll(page.getItems());
        hasMore = page.isHasMore();
        adapter.setItems(attendees);
    }

    @Override
    public void onAttendeesEmpty() {
        // Stops further page requests; the rows from earlier pages stay.
        hasMore = false;
        adapter.setItems(attendees);
    }

    @Override
    public void onError(ApiError error) {
        // Without a context nothing is shown, and loading is not cleared here.
        if (error != null && getContext() != null) {
            ToastUtil.showToast(getContext(), error.errorMsg);
        }
    }

    @Override
    public void onShown() {
        // Only after this callback can the scroll listener request another page.
        loading = false;
    }
}
