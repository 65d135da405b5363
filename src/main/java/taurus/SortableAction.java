package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.action.EpSortableAction;

/**
 * Abstract EpSortableAction that subclasses complete with a key, a checkable flag, binding to a
 * MenuContext2 and attaching to an activity.
 */
public abstract class SortableAction extends EpSortableAction {

    public abstract String getKey();

    public abstract boolean isCheckable();

    public abstract void bindMenuData(final MenuContext2 data);

    public abstract void attach(final Activity activity);
}
