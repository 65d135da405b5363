/*
 * Shows a day's all-day events as a vertical stack of fixed-height event views inside a scrollable
 * container. refresh replaces the event list and sorts it. If the sorted list differs from the one
 * last shown, it posts a rebuild that clears the container and adds one view per event. The view's
 * own height is capped at a maximum, so longer lists scroll. Sizes come from one of two dimension
 * sets, chosen by the new-style feature switch.
 */
package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources11;
import taurus.CachedResourceUtil;
import taurus.CalendarEvent;
import taurus.EventLayout;
import taurus.EventListUtil;
import taurus.FeatureSwitch2;

public class CalendarAllDayView extends ScrollView {
    /**
     * The row height and the height cap are read once in the constructor from the same feature
     * switch that later picks the view subclass, so the sizes match the style in use.
     */
    private final int allDayItemHeight;
    private final int allDayMaxHeight;
    private final int verticalPadding;
    /**
     * events is the pending sorted list; lastEvents is a copy of what was last scheduled for
     * display and is used only to skip unchanged refreshes.
     */
    private final List<CalendarEvent> events = new ArrayList<CalendarEvent>();
    private final List<CalendarEvent> lastEvents = new ArrayList<CalendarEvent>();
    private final LinearLayout container;

    public CalendarAllDayView(Context context) {
        this(context, null);
    }

    public CalendarAllDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.verticalPadding = CachedResourceUtil.getCachedResourceD(AppResources11.dimen.calendar_all_day_events_view_padding_vertical);
        if (FeatureSwitch2.isNewStyleEnabled()) {
            allDayMaxHeight = CachedResourceUtil.getCachedResourceD(AppResources11.dimen.calendar_all_day_events_view_max_height_v2);
            allDayItemHeight = CachedResourceUtil.getCachedResourceD(AppResources11.dimen.calendar_all_day_events_view_item_height_v2);
        } else {
            allDayMaxHeight = CachedResourceUtil.getCachedResourceD(AppResources11.dimen.calendar_all_day_events_view_max_height);
            allDayItemHeight = CachedResourceUtil.getCachedResourceD(AppResources11.dimen.calendar_all_day_events_view_item_height);
        }
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // The same vertical padding is counted twice in the height computed by rebuildViews.
        container.setPadding(0, verticalPadding, 0, verticalPadding);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears both lists as well as the views, so the next refresh rebuilds even when it gets the
     * same events as before.
     */
    public void reset() {
        events.clear();
        lastEvents.clear();
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
    }

    /**
     * A null collection is treated as empty: the list becomes empty and, unless it was already
     * empty, the rows are removed.
     */
    public void refresh(Collection<CalendarEvent> collections) {
        events.clear();
        if (collections != null) {
            events.addAll(collections);
        }
        updateEventList();
    }

    private void updateEventList() {
        EventListUtil.sortEvents(events);
        // List equality compares the elements in order, which is why the list is sorted first; the
        // same events arriving in another order cause no rebuild.
        if (events.equals(lastEvents)) {
            return;
        }
        lastEvents.clear();
        if (events != null) {
            lastEvents.addAll(events);
        }
        // The rebuild is posted to the view's message queue. It reads the events field when it
        // runs, not a snapshot taken here.
        post(new Runnable() {
            @Override
            public void run() {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                rebuildViews();
            }
        });
    }

    private void rebuildViews() {
        // Without layout params the height cannot be set, so nothing is built.
        if (getLayoutParams() == null) {
            return;
        }
        // Example: with a 40px row, 8px padding and 3 events, 40*3+16=136; if the cap is 120, the
        // height becomes 120 and the list scrolls.
        getLayoutParams().height = Math.min(allDayItemHeight * events.size() + verticalPadding * 2, allDayMaxHeight);
        setLayoutParams(getLayoutParams());

        for (int i = 0; i <= events.size() - 1; i++) {
            final CalendarEvent calendarEvent = events.get(i);
            EventLayout eventLayout = new EventLayout(calendarEvent, 0.0F, 1.0F);
            final BaseCalendarDiurnalEventView clickedView;
            if (FeatureSwitch2.isNewStyleEnabled()) {
                clickedView = new CalendarDiurnalEventViewPureColorBackground(getContext(), eventLayout);
            } else {
                clickedView = new CalendarDiurnalEventView(getContext(), eventLayout);
            }
            // Each row gets no left padding, 1dp right padding and the same row height as its
            // layout params.
            clickedView.setLeftPadding(0);
            clickedView.setRightPadding(ActivityUtils.dp2px(getContext(), 1.0F));
            clickedView.setDraggingAnchorRadius(CachedResourceUtil.getCachedResourceD(AppResources11.dimen.calendar_all_day_events_view_anchor_radius));
            clickedView.setShowHeight(allDayItemHeight);
            container.addView(clickedView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, allDayItemHeight));
            // The listener captures this iteration's final view, so each row dispatches the click
            // to its own dealClick.
            clickedView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickedView.dealClick();
                }
            });
            clickedView.refresh();
        }
    }

    /**
     * Returns the internal list itself, not a copy, so callers see later refreshes.
     */
    public List<CalendarEvent> getEvents() {
        return events;
    }

    public int getAllDayMaxHeight() {
        return allDayMaxHeight;
    }

    public int getAllDayItemHeight() {
        return allDayItemHeight;
    }
}
