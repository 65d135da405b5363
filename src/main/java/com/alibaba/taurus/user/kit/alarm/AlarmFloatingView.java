/*
 * Floating alarm banner built on FloatRootView. It inflates a layout showing the given message as
 * its title and sets fixed side and bottom margins. Its top margin equals the system status bar
 * height, and it consumes every touch after passing it to the base class.
 */
package com.alibaba.taurus.user.kit.alarm;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taurus.uikit.widget.floatingview.FloatRootView;

import taurus.ResourceIds9;
import taurus.TaurusManager;

public class AlarmFloatingView extends FloatRootView {

    public AlarmFloatingView(Context context, String msg) {
        super(context, null);
        View v = inflate(context, ResourceIds9.layout.view_alarm_floating, this);
        ((TextView)v.findViewById(ResourceIds9.id.tv_alarm_title)).setText(msg);
        marginBottom = 20;
        marginLeft = 8;
        marginRight = 8;
        marginTop = getStatusBarHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if(event != null) {
            event.getAction();
        }
        // Returning true consumes the event whatever the base class returned, so touches never
        // fall through to views beneath.
        return true;
    }

    private static int getStatusBarHeight() {
        Resources resources = TaurusManager.getApplication().getResources();
        int  resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int  statusBarHeight = resources.getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }
}
