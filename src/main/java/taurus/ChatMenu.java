package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.action.EpSortMenu;

/**
 * Sortable menu bound to a MenuContext2, with an extra hook to attach to the hosting activity.
 */
public abstract class ChatMenu extends EpSortMenu<MenuContext2> {

    public abstract void attach(Activity activity);
}
