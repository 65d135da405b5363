/*
 * Lets a downward drag that starts while the content is at its top move a WorkPanelView instead of
 * scrolling the content. onInterceptTouchEvent watches the gesture and claims it past a threshold.
 * After that, onTouchEvent feeds the drag distance to the panel and, on release, asks the panel
 * for a target state and scrolls to it. Both handlers share initialDownY and activePointerId, with
 * -1 meaning no tracked gesture. setPanel and setContent must be called before touches arrive, and
 * a true web_can_pull_panel user config skips all of this for plain FrameLayout handling.
 */
package com.alibaba.taurus.web.kit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.kit.work.workpanel.WorkPanelView;

import taurus.TaurusSdk;

public class WorkPanelLayout extends FrameLayout  {

    private WorkPanelView panel;
    private View content;

    /**
     * Starts true and is cleared after the first read, so the config is fetched once per instance.
     */
    private boolean configLoaded = true;
    private boolean canPullPanel;

    public WorkPanelLayout(Context context) {
        this(context, null);
    }

    public WorkPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twice the system touch slop. Example: a slop of 8 px gives 16, so a gesture that started
        // at y 100 is claimed only past y 116.
        scrollThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    public void setPanel(WorkPanelView panel) {
        this.panel = panel;
    }

    public void setContent(View content) {
        this.content = content;
    }


    /**
     * Y of the gesture start, and after interception the point where the panel drag begins; -1
     * when idle.
     */
    private int initialDownY = -1;
    private int activePointerId = -1;
    private int scrollThreshold;

    // Intercepts a downward drag once the content is scrolled to its top.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent interceptTouchEvent) {
        if (isPanelPullEnabled()) {
            return super.onInterceptTouchEvent(interceptTouchEvent);
        }
        final int action = interceptTouchEvent.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                initialDownY = (int) interceptTouchEvent.getY();
                // Records the pointer that went down first; any later ACTION_POINTER_UP ends
                // tracking, even when a different finger lifts.
                activePointerId = interceptTouchEvent.getPointerId(interceptTouchEvent.getActionIndex());
                Log.d("PanelLayout","mInitialDownY= " + initialDownY + "mActivePointerId=" + activePointerId);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1) {
                    break;
                }
                final int pointerIndex = interceptTouchEvent.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                if (content == null) {
                    break;
                }
                int scrollY = content.getScrollY();
                // A WebView reports its position through getWebViewScrollY instead of the View
                // scroll offset.
                if (content instanceof WebView) {
                    scrollY = ((WebView) content).getWebViewScrollY();
                }
                if (scrollY != 0) {
                    break;
                }
                final int y = (int) interceptTouchEvent.getY(pointerIndex);
                Log.d("PanelLayout","mInitialDownY= " + initialDownY  + "scrollThreshold=" + scrollThreshold);
                if (y > initialDownY + scrollThreshold) {
                    // Moving the start to the interception point makes the panel distance begin at
                    // zero.
                    initialDownY = y;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                initialDownY = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                activePointerId = -1;
                initialDownY = -1;
                break;
        }

        return super.onInterceptTouchEvent(interceptTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isPanelPullEnabled()) {
            return super.onTouchEvent(event);
        }
        boolean p = false;
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1) {
                    return super.onTouchEvent(event);
                }
                // Find the index of the active pointer and fetch its position
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    return super.onTouchEvent(event);
                }
                final int y = (int) event.getY(pointerIndex);
                // The distance is measured from the interception point and is positive downward.
                panel.scrollDistance(y - initialDownY);
                p = (y >= initialDownY);
                // Moving back above the start ends tracking, so later moves go to super and a
                // release does not settle the panel; this move itself still returns false.
                if (!p) {
                    activePointerId = -1;
                    initialDownY = -1;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (activePointerId != -1) {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        // On release, the total distance picks the panel's target state, and true
                        // is passed to scrollTo.
                        panel.initFrequentApps();
                        int y = (int) event.getY(pointerIndex);
                        WorkPanelView panel = this.panel;
                        panel.scrollTo(panel.getTargetStateByDistance(y - initialDownY), true);
                    }
                }
                activePointerId = -1;
                initialDownY = -1;
                break;
            default:
                // ACTION_DOWN and all other actions get FrameLayout's default handling.
                p = super.onTouchEvent(event);
        }
        return p;

    }

    private boolean isPanelPullEnabled() {
        if (this.configLoaded) {
            try {
                ConfigService configService = TaurusSdk.getService(ConfigService.class);
                if (configService != null) {
                    // Reads the flag as a string that defaults to false; a missing service or any
                    // exception also yields false.
                    this.canPullPanel = Boolean.parseBoolean(configService.getConfig("user_config", "web_can_pull_panel", "false"));
                } else {
                    this.canPullPanel = false;
                }
            } catch (Exception e) {
                this.canPullPanel = false;
            }
            this.configLoaded = false;
        }
        return this.canPullPanel;
    }
}
