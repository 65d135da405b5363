package com.alibaba.android.dingtalk.openapi.home.extensionpoint;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.action.EpSortMenu;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A menu an extension adds to the home page's header: a button of the top toolbar or an entry of
 * the "+" list. The host that shows it is attached before the menu can be clicked.
 */
public abstract class EpHomeMenu extends EpSortMenu<Object> {

    /** Where the menu shows: the top toolbar, or the "+" list. */
    public enum MenuType {
        TOOLBAR_MSG,
        MORE
    }

    /** The page that shows the home menus. */
    public interface MenuHost {
    }

    private MenuHost menuHost;

    public void setMenuHost(MenuHost menuHost) {
        this.menuHost = menuHost;
    }

    public MenuHost getMenuHost() {
        return menuHost;
    }

    public abstract MenuType getMenuType();

    /** Runs the menu's action from the host page's context. */
    public abstract void performClick(Context context);

    /**
     * Orders the menus by sort index, lowest first; a null list or menu, or a null index, sorts
     * as position 0.
     */
    public static void sort(List<? extends EpHomeMenu> menus) {
        if (menus == null || menus.size() < 2) {
            return;
        }
        Collections.sort(menus, new Comparator<EpHomeMenu>() {
            @Override
            public int compare(EpHomeMenu a, EpHomeMenu b) {
                return Integer.compare(indexOf(a), indexOf(b));
            }
        });
    }

    private static int indexOf(EpHomeMenu menu) {
        Integer index = menu == null ? null : menu.getSortIndex();
        return index == null ? 0 : index;
    }
}
