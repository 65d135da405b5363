package taurus;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.android.dingtalk.extension.action.EpSortMenu;

/**
 * Sortable menu bound to MenuData, with an extra hook to attach to the hosting activity.
 */
public abstract class ChatMsgMenu extends EpSortMenu<MenuData> {

    public abstract void attach(Activity activity);

    /**
     * A copy of menus ordered by sort index, lower first; menus with equal indexes keep their
     * order. Null gives null.
     */
    public static List<ChatMsgMenu> sort(List<ChatMsgMenu> menus) {
        if (menus == null) {
            return null;
        }
        List<ChatMsgMenu> sorted = new ArrayList<ChatMsgMenu>(menus);
        Collections.sort(sorted, new Comparator<ChatMsgMenu>() {
            @Override
            public int compare(ChatMsgMenu a, ChatMsgMenu b) {
                Integer ia = a.getSortIndex();
                Integer ib = b.getSortIndex();
                return Integer.compare(ia == null ? 0 : ia, ib == null ? 0 : ib);
            }
        });
        return sorted;
    }

}
