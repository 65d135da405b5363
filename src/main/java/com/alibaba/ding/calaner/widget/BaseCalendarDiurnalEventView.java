/*
 * Abstract FrameLayout base for a view that shows one calendar event built from an EventLayout.
 * Callers such as the all-day list set its padding, shown height and dragging-anchor radius, then
 * call refresh to redraw and dealClick when the view is tapped. Subclasses supply the event, its
 * merged form and the drawing.
 */
package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.ding.calaner.data.object.MergeEvent;

import taurus.CalendarEvent;
import taurus.EventLayout;

public abstract class BaseCalendarDiurnalEventView extends FrameLayout {
    public BaseCalendarDiurnalEventView(Context context, EventLayout eventLayout) {
        super(context);
    }

    public abstract void dealClick();

    public abstract MergeEvent getMergeEvent();

    public abstract CalendarEvent getEvent();

    public abstract int getDraggingAnchorRadius();

    public abstract void setDraggingAnchorRadius(int draggingAnchorRadius);

    public abstract int getShowHeight();

    public abstract void setShowHeight(int showHeight);

    public abstract void setShowDraggingAnchors(boolean showDraggingAnchors);

    public abstract void setLeftPadding(int leftPadding);

    public abstract void setRightPadding(int rightPadding);

    public abstract void setTopPadding(int topPadding);

    /**
     * The body is empty rather than abstract, so a subclass that does not override it ignores the
     * text margin.
     */
    public void setTextTopMargin(int textTopMargin){

    }

    public abstract EventLayout getViewEvent();

    public abstract void refresh();

    public abstract void refreshTextContent();
}
