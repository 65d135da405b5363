package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.action.EpSortMenu;

/**
 * Sortable menu bound to MenuData, with an extra hook to attach to the hosting activity.
 */
public abstract class ChatMsgMenu extends EpSortMenu<MenuData> {

    public abstract void attach(Activity activity);

}
