package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.action.EpSortMenu;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sortable menu bound to a MenuContext2, with an extra hook to attach to the hosting activity.
 */
public abstract class ChatMenu extends EpSortMenu<MenuContext2> {

    public abstract void attach(Activity activity);

    /**
     * Orders menus in place by sort index, lower first (equal indexes keep their order), and
     * returns the same list. Null gives null.
     */
    public static <T extends EpSortMenu> List<T> sort(List<T> menus) {
        if (menus == null) {
            return null;
        }
        Collections.sort(menus, new Comparator<EpSortMenu>() {
            @Override
            public int compare(EpSortMenu a, EpSortMenu b) {
                Integer ia = a.getSortIndex();
                Integer ib = b.getSortIndex();
                return Integer.compare(ia == null ? 0 : ia, ib == null ? 0 : ib);
            }
        });
        return menus;
    }
}
