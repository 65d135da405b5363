/*
 * Abstract sort-menu entry for calendar details: each subclass supplies its menu object and
 * handles clicks on the menu's view.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.extension.action.EpSortMenu;
import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalk.openapi.calendar.model.CalendarDetails;

public abstract class CalendarSortMenu extends EpSortMenu<CalendarDetails> {
    @Override
    public abstract MenuObject getMenuObject();

    public abstract void onClick(View view);
}
