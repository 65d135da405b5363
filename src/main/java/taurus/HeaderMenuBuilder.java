/*
 * Builds the header menu in two lists, toolbar buttons and overflow drop-down entries.
 * collectMenuItems merges items from registered value providers with visible home-menu extensions.
 * getHeaderMenuItems splits them by displayLevel and the toolbar's slot limit. Each call collects
 * again from both sources, so asking for the toolbar and then the drop-down builds the menu twice.
 * The shared static menuSource feeds the home-menu half.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.openapi.home.extensionpoint.EpHomeMenu;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeaderMenuBuilder {

    /**
     * Shared by every call; its getHomeMenus result is sorted in place before conversion.
     */
    private static HomeMenuExtension menuSource = new HomeMenuExtension();


    /**
     * Items with displayLevel of 1 or more can go on the toolbar, at most two, or three when every
     * item qualifies and there are no more than three. For example, four qualifying items leave
     * two on the toolbar and two in the drop-down, plus a "more" button. Three qualifying items
     * all fit on the toolbar, and the drop-down stays empty.
     */
    public static final List<HeaderMenuItem> getHeaderMenuItems(EpHomeMenu.MenuHost host, boolean isToolBar) {
        List<HeaderMenuItem> menuItems = collectMenuItems(host);
        if (menuItems == null || menuItems.size() == 0) {
            return new ArrayList<>(0);
        }

        List<HeaderMenuItem> toolbarItems = new ArrayList<>();
        List<HeaderMenuItem> dropMenuItems = new ArrayList<>();
        int toolbarEligibleCount = 0;
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).displayLevel >= 1) {
                toolbarEligibleCount++;
            }
        }

        // 全部为工具栏菜单且不超过3个时全部展示，否则给"更多"留出位置
        int toolbarLimit = 2;
        if (menuItems.size() == toolbarEligibleCount && menuItems.size() <= 3) {
            toolbarLimit = 3;
        }
        for (int i = 0; i < menuItems.size(); i++) {
            // Items take toolbar slots in list order, so the earliest-sorted eligible items win;
            // later eligible ones spill into the drop-down.
            if (menuItems.get(i).displayLevel >= 1 && toolbarItems.size() < toolbarLimit) {
                toolbarItems.add(menuItems.get(i));
            } else {
                dropMenuItems.add(menuItems.get(i));
            }
        }
        boolean hasDropMenu = dropMenuItems.size() > 0;
        // The synthetic "more" button takes the slot held back when the limit stayed at two. It is
        // appended to the toolbar list only and gets displayLevel 2.
        if (hasDropMenu && toolbarItems.size() < 3) {

            HeaderMenuItem headerMenuItem = new HeaderMenuItem();
            headerMenuItem.displayLevel = 2;
            headerMenuItem.title = TaurusManager.getApplication().getString(AppResources9.StringIds.more);
            headerMenuItem.iconFont = TaurusManager.getApplication().getString(AppResources9.StringIds.dinggov_icon_add);
            headerMenuItem.tag = "Button-addbutton";
            toolbarItems.add(headerMenuItem);
        }
        if (isToolBar) {
            return toolbarItems;
        }
        return dropMenuItems;
    }

    /**
     * Provider items come first, sorted by compareMenuItems, and a provider value already in the
     * list (by equals) is skipped. Visible home menus follow in EpHomeMenu.sort order, each
     * converted through fillMenuItem and bound to the given host, without duplicate checks.
     */
    private final static List<HeaderMenuItem> collectMenuItems(EpHomeMenu.MenuHost host) {
        List<HeaderMenuItem> list = new ArrayList<>();
        ServiceRegistry2 registry = TaurusSdk.getService(ServiceRegistry2.class);
        if (registry != null) {
            List<ValueProvider<HeaderMenuItem>> providers = registry.getProviders(HeaderMenuItem.class);
            if (providers != null && providers.size() > 0) {
                Collections.sort(providers, (valueProvider, valueProvider2) -> compareMenuItems(valueProvider, valueProvider2));
                for (ValueProvider<HeaderMenuItem> injectValue : providers) {
                    // get() is called twice per provider, once for the check and once for the add.
                    if (injectValue != null && !list.contains(injectValue.get())) {
                        list.add(injectValue.get());
                    }
                }
            }
        }

        List<EpHomeMenu> menus = menuSource.getHomeMenus();
        EpHomeMenu.sort(menus);
        if (!CollectionUtils.isEmpty(menus)) {
            for (EpHomeMenu homeMenu : menus) {
                if (!homeMenu.isVisible()) {
                    continue;
                }
                HeaderMenuItem headerMenuItem = new HeaderMenuItem();
                homeMenu.setMenuHost(host);
                fillMenuItem(homeMenu, headerMenuItem);
                list.add(headerMenuItem);
            }
        }

        return list;
    }


    /**
     * Orders by displayLevel * 1000 + sortIndex ascending. Level 1 with index 5 gives 1005, and
     * level 2 with index 0 gives 2000, so the first sorts ahead.
     */
    private static int compareMenuItems(ValueProvider<HeaderMenuItem> menuItem, ValueProvider<HeaderMenuItem> menuItem2) {
        return (menuItem.get().displayLevel * 1000 + menuItem.get().getSortIndex()) - (menuItem2.get().displayLevel * 1000 + menuItem2.get().getSortIndex());
    }

    /**
     * Title doubles as tag, and the icon text is looked up from the menu's iconfont resource id.
     * Only TOOLBAR_MSG menus get displayLevel 2; others keep the item's default level.
     */
    private static void fillMenuItem(EpHomeMenu menu, HeaderMenuItem item) {
        if (menu != null && item != null) {
            item.title = menu.getMenuObject().title;
            item.iconFont = TaurusManager.getApplication().getString(menu.getMenuObject().iconfont.textResId);
            item.tag = menu.getMenuObject().title;
            // The click listener ignores the clicked item and forwards the context to the menu's
            // own performClick.
            item.menuClickListener = (context, headerMenuItem) -> launchMenu(menu, context, headerMenuItem);
            item.hidden = !menu.isVisible();
            item.setSortIndex(menu.getSortIndex().intValue());
            if (menu.getMenuType() == EpHomeMenu.MenuType.TOOLBAR_MSG) {
                item.displayLevel = 2;
            }
        }
    }

    private static void launchMenu(EpHomeMenu menu, Context context, HeaderMenuItem headerMenuItem) {
        menu.performClick(context);
    }
}
