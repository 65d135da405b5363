/*
 * Lays out one day as a FrameLayout whose height is fixed by the hour height, with each event card
 * as a child placed by its margins. refresh builds the cards from the events, and layoutEvents
 * positions them through timeToY. onDraw paints the grid, the current-time line and any marked
 * hour behind the cards. The zoom lives in the static scale shared by all instances, while
 * layoutScale records what this page was last laid out with. Every touch passes through both
 * gesture detectors first, and pinch and long-press states stop the parent pager and scroll view
 * while they last.
 */
package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import taurus.ActivityUtils;
import taurus.AppResources11;
import taurus.CachedResourceUtil;
import taurus.CalendarEvent;
import taurus.EventLayout;
import taurus.FeatureSwitch2;
import taurus.MainThreadHandler;
import taurus.TimeFormatter;

/**
 * The timed events of one day on a 24-hour grid: an hour column on the left, a line for every
 * hour, a line at the current time, and a card for every event, side by side where events
 * overlap. A pinch changes the hour height (for every day page at once); a long press on the grid
 * marks an hour to create an event in, which follows the finger until it is let go.
 */
public class CalendarDiurnalView extends FrameLayout {

    /** Tells the page's scroll position against the first and the last event. */
    public interface OnShowViewChangeListener {
        void onShowViewChanged(int height, int scrollY, float firstEventBottom, float lastEventTop);
    }

    /** Tells where the event cards start (the hour column's width) when the time format changes. */
    public interface OnHour12Or24ChangeListener {
        void onHour12Or24Changed(int hour);
    }

    /** Asked to create an event between the two times (milliseconds) marked by a long press. */
    public interface OnRequestCreateListener {
        void onRequestCreate(long startMillis, long endMillis);
    }

    private static final long HOUR_MILLIS = 3600000L;
    private static final long HALF_HOUR_MILLIS = HOUR_MILLIS / 2;
    /**
     * Pinch zoom is clamped between half and twice the base hour height.
     */
    private static final float MIN_SCALE = 0.5F;
    private static final float MAX_SCALE = 2.0F;
    /** The hour height factor, shared by all day pages so that paging keeps the zoom. */
    private static float scale = 1.0F;

    private long dayStartMillis;
    /**
     * The zoom this page was last laid out with. refreshIfScaleChanged compares it with the shared
     * scale to tell whether another page zoomed meanwhile.
     */
    private float layoutScale = scale;
    /**
     * 56 dp in pixels. getHourHeight multiplies it by layoutScale and rounds the result.
     */
    private final int baseHourHeight;
    private final int dividerMargin;
    private final int eventGap;
    /**
     * The x where hour lines, the now line and cards start, to the right of the hour labels; it
     * depends on the 12- or 24-hour format.
     */
    private int eventLeft;
    /**
     * Null until updateHourFormat first reads the system format, so the first call always sets
     * eventLeft and notifies.
     */
    private Boolean hour24;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint createPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * events holds the data and eventViews holds the cards built from it in the same order. A
     * rebuild clears and remakes every card.
     */
    private final List<CalendarEvent> events = new ArrayList<CalendarEvent>();
    private final List<BaseCalendarDiurnalEventView> eventViews = new ArrayList<BaseCalendarDiurnalEventView>();

    private ScrollControlViewPager viewPager;
    private ScrollControlScrollView scrollView;
    private OnShowViewChangeListener showViewChangeListener;
    private OnHour12Or24ChangeListener hour12Or24ChangeListener;
    private OnRequestCreateListener requestCreateListener;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean scaling;
    private boolean dragging;
    /** Start of the hour marked for a new event; -1 while none is marked. */
    private long createStartMillis = -1;

    /** Redraws the current-time line every minute while the day is shown. */
    private final Runnable refreshTimeRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Removing pending posts first keeps repeated run calls, such as those from init, from
            // stacking several timers. The delay reaches the next whole minute: at 45 s past the
            // minute it is 15000 ms.
            MainThreadHandler.getHandler().removeCallbacks(this);
            MainThreadHandler.getHandler().postDelayed(this, 60000L - System.currentTimeMillis() % 60000L);
        }
    };

    public CalendarDiurnalView(Context context, long dayStartMillis) {
        super(context);
        this.dayStartMillis = dayStartMillis;
        // FrameLayout skips onDraw unless this flag is cleared, and the grid and lines are drawn
        // there.
        setWillNotDraw(false);
        baseHourHeight = ActivityUtils.dp2px(context, 56.0F);
        dividerMargin = ActivityUtils.dp2px(context, 10.0F);
        eventGap = ActivityUtils.dp2px(context, 1.0F);

        linePaint.setColor(0xFFE6E6E6);
        linePaint.setStrokeWidth(ActivityUtils.dp2px(context, 0.5F));
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(ActivityUtils.dp2px(context, 11.0F));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        nowPaint.setColor(CachedResourceUtil.getColor(AppResources11.ColorRes.ui_common_blue1_color));
        nowPaint.setStrokeWidth(ActivityUtils.dp2px(context, 1.0F));
        createPaint.setColor(Color.argb(0x40, 0x00, 0x89, 0xFF));

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                // The pager and scroll view are told they cannot scroll for the length of the
                // pinch, so their own gestures do not compete with the zoom.
                setParentsCanScroll(false);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: scale 1.8 pinched by a factor of 1.2 gives 2.16, which is clamped to
                // 2.0. The static value changes for every page, but only this page is laid out at
                // once; others catch up when refreshIfScaleChanged or init runs on them.
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                refreshIfScaleChanged();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
                setParentsCanScroll(true);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // No mark is made without a create listener, and none while a pinch is running.
                if (requestCreateListener == null || scaling) {
                    return;
                }
                dragging = true;
                setParentsCanScroll(false);
                markCreateHour(e.getY());
            }
        });
    }

    public void setDayStartMillis(long dayStartMillis) {
        this.dayStartMillis = dayStartMillis;
    }

    /**
     * Readies the view for its day: a reused view (first false) forgets the events and the mark
     * of the day it showed before.
     */
    public void init(boolean first) {
        // A first init keeps state. A reused view drops the old day's events, cards, mark and
        // gesture flags.
        if (!first) {
            events.clear();
            removeEventViews();
            createStartMillis = -1;
            dragging = false;
            scaling = false;
        }
        updateHourFormat();
        // Takes up any zoom another page set while this view was idle.
        layoutScale = scale;
        requestLayout();
        // Running the runnable directly draws now and starts the once-a-minute repost loop, which
        // stops only through removeRefreshTimeRunnable.
        refreshTimeRunnable.run();
    }

    public void setScrollControlViewPager(ScrollControlViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setScrollControlScrollView(final ScrollControlScrollView scrollView) {
        this.scrollView = scrollView;
        // Each scroll step, and the settle after it, reports the page's position against the
        // events to the show-view listener.
        scrollView.setOnScrollViewChangerListener(new ScrollControlScrollView.OnScrollListener() {
            @Override
            public void onScrolled() {
                notifyShowViewChanged();
            }

            @Override
            public void onScrollSettled() {
                notifyShowViewChanged();
            }
        });
    }

    public void setOnShowViewChangeListener(OnShowViewChangeListener listener) {
        this.showViewChangeListener = listener;
    }

    public void setOnHour12Or24ChangeListener(OnHour12Or24ChangeListener listener) {
        this.hour12Or24ChangeListener = listener;
        if (listener != null) {
            // The current eventLeft is sent at once; before the first updateHourFormat it is still
            // 0.
            listener.onHour12Or24Changed(eventLeft);
        }
    }

    public void setOnRequestCreateListener(OnRequestCreateListener listener) {
        this.requestCreateListener = listener;
    }

    public Runnable getRefreshTimeRunnable() {
        return refreshTimeRunnable;
    }

    public void removeRefreshTimeRunnable() {
        MainThreadHandler.getHandler().removeCallbacks(refreshTimeRunnable);
    }

    /** Takes back a marked hour; false when there is none, so back goes on to the page. */
    public boolean onBackPressed() {
        if (createStartMillis < 0) {
            return false;
        }
        createStartMillis = -1;
        invalidate();
        return true;
    }

    public boolean isScaling() {
        return scaling;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Shows these events of the day, in place of the ones shown before. */
    public void refresh(List<CalendarEvent> dayEvents) {
        events.clear();
        if (dayEvents != null) {
            events.addAll(dayEvents);
        }
        refresh(true);
    }

    /** Lays the events out again; rebuild also makes their cards anew. */
    public void refresh(boolean rebuild) {
        updateHourFormat();
        if (rebuild) {
            removeEventViews();
            for (CalendarEvent event : events) {
                // The layout starts at 0 and 0; layoutEvents sets its real top and bottom before
                // the card is sized.
                EventLayout eventLayout = new EventLayout(event, 0.0F, 0.0F);
                // The feature switch picks either the plain pure-colour card or the card with the
                // indicator bar.
                final BaseCalendarDiurnalEventView eventView = FeatureSwitch2.isNewStyleEnabled()
                        ? new CalendarDiurnalEventViewPureColorBackground(getContext(), eventLayout)
                        : new CalendarDiurnalEventView(getContext(), eventLayout);
                eventView.setLeftPadding(0);
                eventView.setRightPadding(eventGap);
                eventView.setDraggingAnchorRadius(CachedResourceUtil.getCachedResourceD(AppResources11.DimenRes.calendar_day_events_view_anchor_radius));
                eventView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        eventView.dealClick();
                    }
                });
                eventViews.add(eventView);
                // The card has zero size until layoutEvents sets its width, height and margins.
                addView(eventView, new LayoutParams(0, 0));
            }
        }
        // Runs even without a rebuild, so a format change that moves eventLeft also moves the
        // cards.
        layoutEvents();
        notifyShowViewChanged();
    }

    /** Lays the day out again when another page changed the shared zoom. */
    public void refreshIfScaleChanged() {
        // Exact float comparison works here because layoutScale is only ever assigned from scale.
        if (layoutScale != scale) {
            layoutScale = scale;
            requestLayout();
            layoutEvents();
            notifyShowViewChanged();
        }
    }

    /** Top of the earliest event; 0 without events. */
    public float getFirstEventTop() {
        EventLayout first = firstEvent();
        return first == null ? 0 : first.getTop();
    }

    /** Bottom of the earliest event; beyond any scroll position without events. */
    public float getFirstEventBottom() {
        EventLayout first = firstEvent();
        return first == null ? Float.MAX_VALUE : first.getBottom();
    }

    /** Top of the event that ends last; 0 without events. */
    public float getLastEventTop() {
        EventLayout last = lastEvent();
        return last == null ? 0 : last.getTop();
    }

    /** Bottom of the event that ends last; 0 without events. */
    public float getLastEventBottom() {
        EventLayout last = lastEvent();
        return last == null ? 0 : last.getBottom();
    }

    /** Space above the 0:00 line and below the 24:00 line. */
    public int getDividerMargin() {
        return dividerMargin;
    }

    private int getHourHeight() {
        // Rounded to whole pixels, so the hour lines in onDraw and the height in onMeasure use the
        // same spacing.
        return Math.round(baseHourHeight * layoutScale);
    }

    private float timeToY(long millis) {
        // Example: with 112 px hours and a 20 px margin, 9:30 maps to 20 + 9.5 × 112 = 1084.
        return dividerMargin + (millis - dayStartMillis) * getHourHeight() / (float) HOUR_MILLIS;
    }

    private void updateHourFormat() {
        boolean is24 = TimeFormatter.is24HourFormat();
        // Nothing changes while the system format stays the same, so the listener hears only real
        // changes.
        if (hour24 != null && hour24 == is24) {
            return;
        }
        hour24 = is24;
        eventLeft = CachedResourceUtil.getCachedResourceD(is24
                ? AppResources11.DimenRes.calendar_day_events_view_divider_margin_left_hour_24
                : AppResources11.DimenRes.calendar_day_events_view_divider_margin_left_hour_12);
        if (hour12Or24ChangeListener != null) {
            hour12Or24ChangeListener.onHour12Or24Changed(eventLeft);
        }
    }

    private void removeEventViews() {
        for (View view : eventViews) {
            removeView(view);
        }
        eventViews.clear();
    }

    /**
     * Places every card: top and bottom from its shown times (cut to this day, at least a quarter
     * hour high); events that overlap share the width in columns.
     */
    private void layoutEvents() {
        long dayEnd = dayStartMillis + 24 * HOUR_MILLIS;
        List<BaseCalendarDiurnalEventView> sorted = new ArrayList<BaseCalendarDiurnalEventView>(eventViews);
        for (BaseCalendarDiurnalEventView view : sorted) {
            EventLayout layout = view.getViewEvent();
            // Start is clamped into this day, and end to at least a quarter hour after start. An
            // event from the day before therefore starts at the 0:00 line, and a zero-length event
            // still has height.
            long start = Math.max(dayStartMillis, Math.min(dayEnd, layout.getEvent().getShowStartTimeMillis()));
            long end = Math.max(start + HOUR_MILLIS / 4, Math.min(dayEnd, layout.getEvent().getShowEndTimeMillis()));
            layout.setTop(timeToY(start));
            layout.setBottom(timeToY(end));
        }
        // Sorting by top lets the cluster scan below walk the events in time order.
        Collections.sort(sorted, new Comparator<BaseCalendarDiurnalEventView>() {
            @Override
            public int compare(BaseCalendarDiurnalEventView a, BaseCalendarDiurnalEventView b) {
                return Float.compare(a.getViewEvent().getTop(), b.getViewEvent().getTop());
            }
        });
        // Before the first layout the width is 0, so the measured width is used; onSizeChanged
        // lays out again once the real width is known.
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        int index = 0;
        while (index < sorted.size()) {
            // A cluster: events that overlap one another, directly or through others.
            List<BaseCalendarDiurnalEventView> cluster = new ArrayList<BaseCalendarDiurnalEventView>();
            List<Float> columnBottoms = new ArrayList<Float>();
            List<Integer> columns = new ArrayList<Integer>();
            float clusterBottom = -1;
            // An event joins the cluster while its top lies above the lowest bottom so far. One
            // that starts exactly where the cluster ends opens a new cluster.
            while (index < sorted.size() && (cluster.isEmpty() || sorted.get(index).getViewEvent().getTop() < clusterBottom)) {
                EventLayout layout = sorted.get(index).getViewEvent();
                int column = 0;
                // Each event takes the first column whose last bottom is at or above its top, or
                // else a new column. Example: A 9–10, B 9:30–11 and C 10–10:30 give A column 0, B
                // column 1 and C column 0 again, two columns in all.
                while (column < columnBottoms.size() && columnBottoms.get(column) > layout.getTop()) {
                    column++;
                }
                if (column == columnBottoms.size()) {
                    columnBottoms.add(layout.getBottom());
                } else {
                    columnBottoms.set(column, layout.getBottom());
                }
                cluster.add(sorted.get(index));
                columns.add(column);
                clusterBottom = Math.max(clusterBottom, layout.getBottom());
                index++;
            }
            // All events of a cluster share its column count, so with two columns each card gets
            // half of the width to the right of eventLeft.
            int columnWidth = Math.max(0, (width - eventLeft) / columnBottoms.size());
            for (int i = 0; i < cluster.size(); i++) {
                BaseCalendarDiurnalEventView view = cluster.get(i);
                EventLayout layout = view.getViewEvent();
                int height = Math.round(layout.getHeight());
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                lp.width = columnWidth;
                lp.height = height;
                lp.leftMargin = eventLeft + columns.get(i) * columnWidth;
                lp.topMargin = Math.round(layout.getTop());
                view.setShowHeight(height);
                view.setLayoutParams(lp);
                // The height goes both to the layout params and to setShowHeight before the card
                // refreshes.
                view.refresh();
            }
        }
    }

    private EventLayout firstEvent() {
        EventLayout first = null;
        for (BaseCalendarDiurnalEventView view : eventViews) {
            EventLayout layout = view.getViewEvent();
            // The strict comparison keeps the first card found among cards with equal tops.
            if (first == null || layout.getTop() < first.getTop()) {
                first = layout;
            }
        }
        return first;
    }

    private EventLayout lastEvent() {
        EventLayout last = null;
        for (BaseCalendarDiurnalEventView view : eventViews) {
            EventLayout layout = view.getViewEvent();
            if (last == null || layout.getBottom() > last.getBottom()) {
                last = layout;
            }
        }
        return last;
    }

    private void notifyShowViewChanged() {
        // Stays silent until both a listener and the scroll view are set, because the scroll view
        // supplies the height and position.
        if (showViewChangeListener != null && scrollView != null) {
            showViewChangeListener.onShowViewChanged(scrollView.getHeight(), scrollView.getScrollY(),
                    getFirstEventBottom(), getLastEventTop());
        }
    }

    private void setParentsCanScroll(boolean canScroll) {
        if (viewPager != null) {
            viewPager.setCanScroll(canScroll);
        }
        if (scrollView != null) {
            scrollView.setCanScroll(canScroll);
        }
    }

    /** Marks the hour that starts at the half hour under y. */
    private void markCreateHour(float y) {
        // Example: with 112 px hours and a 20 px margin, y = 1106.4 gives 9.7 h. Flooring to the
        // half hour gives 9:30, and the clamp to 0..23 h keeps the whole marked hour inside the
        // day.
        long offset = (long) ((y - dividerMargin) * HOUR_MILLIS / getHourHeight());
        offset = Math.max(0, Math.min(24 * HOUR_MILLIS - HOUR_MILLIS, offset / HALF_HOUR_MILLIS * HALF_HOUR_MILLIS));
        createStartMillis = dayStartMillis + offset;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the events while pinching, dragging a mark or touching with two fingers routes
        // those gestures to this view's onTouchEvent instead of the cards.
        return scaling || dragging || ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detectors see every event before the children do, so a pinch or long press that
        // starts on a card is still recognised.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                markCreateHour(event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Up and cancel both end the drag and free the parents, but only up asks for an
                // event. Either way the mark stays drawn until onBackPressed or a reused init
                // clears it.
                dragging = false;
                setParentsCanScroll(true);
                if (action == MotionEvent.ACTION_UP && requestCreateListener != null && createStartMillis >= 0) {
                    requestCreateListener.onRequestCreate(createStartMillis, createStartMillis + HOUR_MILLIS);
                }
            }
            return true;
        }
        // Claims the gesture so a long press and a pinch on the empty grid reach the detectors.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed whatever the parent asks: two margins plus 24 hours, for example 2 ×
        // 20 + 24 × 112 = 2728 px.
        int height = dividerMargin * 2 + getHourHeight() * 24;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change needs a new layout. It is posted so that it runs after the current
        // layout pass.
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    layoutEvents();
                    notifyShowViewChanged();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Half of ascent plus descent centres each label vertically on its hour line.
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        for (int hour = 0; hour <= 24; hour++) {
            float y = dividerMargin + hour * getHourHeight();
            canvas.drawLine(eventLeft, y, width, y, linePaint);
            // Labels are right-aligned and end four gaps to the left of eventLeft.
            canvas.drawText(hourLabel(hour), eventLeft - eventGap * 4, y + textOffset, textPaint);
        }
        long now = System.currentTimeMillis();
        // The now line is drawn only when the current time falls within this day.
        if (now >= dayStartMillis && now < dayStartMillis + 24 * HOUR_MILLIS) {
            float y = timeToY(now);
            canvas.drawLine(eventLeft, y, width, y, nowPaint);
            canvas.drawCircle(eventLeft, y, nowPaint.getStrokeWidth() * 3, nowPaint);
        }
        if (createStartMillis >= 0) {
            canvas.drawRect(eventLeft, timeToY(createStartMillis), width, timeToY(createStartMillis + HOUR_MILLIS), createPaint);
        }
    }

    private String hourLabel(int hour) {
        // Until the format has been read, labels use the 24-hour form.
        if (hour24 == null || hour24) {
            return String.format(Locale.getDefault(), "%02d:00", hour);
        }
        // In 12-hour labels, 0 and 24 read 12 AM, 12 reads 12 PM and 13 reads 1 PM.
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return h + (hour < 12 || hour == 24 ? " AM" : " PM");
    }
}
