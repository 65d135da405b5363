/*
 * Adds a delete entry when the context allows deletion and the browser's data source is not empty.
 * On click it passes the currently selected photo to viewCallback.onPhotoLoaded, so the listener
 * decides what deleting means.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin(value = "im_chat_photo_browser_delete", cacheType = PluginCacheType.NO_CACHE)
public class DeleteMenuPlugin2 implements MenuItemProvider {

    @Override
    public List<MenuItem2> buildMenuItems(PhotoMenuContext menuContext) {
        if (shouldShow(menuContext)) {
            List<MenuItem2> menus = new ArrayList<MenuItem2>();
            menus.add(new MenuItem2(AppResources14.AppIds.preview_menu_delete, AppResources14.AppIds.preview_menu_delete, AppResources14.AppIds.icon_delete, false));
            return menus;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuId, PhotoMenuContext menuContext) {
        if (menuId == null || menuContext == null) {
            return;
        }
        // Without a viewCallback the click is ignored.
        if (AppResources14.AppIds.preview_menu_delete == menuId.id && menuContext.viewCallback != null) {
            menuContext.viewCallback.onPhotoLoaded(menuContext.browserFragment.getSelectedPhoto());
        }
    }

    boolean shouldShow(PhotoMenuContext menuContext) {
        // Unlike the other plugins' checks, this one accepts a null context or fragment and
        // returns false for them.
        return menuContext != null && menuContext.browserFragment != null
                && !MessageUtils.isDataSourceEmpty(menuContext.browserFragment.getDataSource())
                && menuContext.canDelete;
    }
}
