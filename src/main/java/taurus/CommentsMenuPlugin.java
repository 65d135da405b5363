/*
 * Adds a comments entry for photos backed by a space file. When clicked, it opens the space
 * comment page for that file's id, space id and title. The entry appears only when
 * menuContext.spaceFile is set and the "space_pic_preview_menu_comment" switch in group "general"
 * is on, which is its default.
 */
package taurus;

import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin(value = "im_chat_photo_browser_comments", cacheType = PluginCacheType.NO_CACHE)
public class CommentsMenuPlugin implements MenuItemProvider {

    @Override
    public List<MenuItem2> buildMenuItems(PhotoMenuContext menuContext) {
        if (shouldShow(menuContext)) {
            List<MenuItem2> menus = new ArrayList<MenuItem2>();
            menus.add(new MenuItem2(AppResources14.AppIds.dt_common_comments, AppResources14.AppIds.dt_common_comments, AppResources14.AppIds.icon_comments, false));
            return menus;
        }
        // Null means no entry.
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuId, PhotoMenuContext menuContext) {
        if (menuId == null || menuContext == null) {
            return;
        }
        if (AppResources14.AppIds.dt_common_comments == menuId.id) {
            // The space file is checked again at click time, so a click without one does nothing.
            if (menuContext.spaceFile != null) {
                SpaceInterface.getInterfaceImpl().navToCommentPage(menuContext.browserFragment.getActivity(), menuContext.spaceFile.fileId, menuContext.spaceFile.spaceId, 0, menuContext.spaceFile.title);
            }
        }
    }

    boolean shouldShow(final PhotoMenuContext menuContext) {
        // The spaceFile check comes first, so the switch is looked up only for space-file photos.
        return menuContext.spaceFile != null
                && MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("general", "space_pic_preview_menu_comment", true);
    }
}
