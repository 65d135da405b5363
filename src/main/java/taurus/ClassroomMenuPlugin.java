/*
 * Adds one photo-browser menu entry that starts creating a classroom from the chat message being
 * viewed. buildMenuItems asks ClassroomCreator whether a classroom can be created for the
 * fragment's activity and message, and returns the single item only in that case.
 * onMenuItemClicked matches that item's id, clears the stored highlight flag, logs the click, and
 * passes the same activity and message pair to ClassroomCreator.createClassroom.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin(value = "im_chat_photo_browser_classroom", cacheType = PluginCacheType.NO_CACHE)
public class ClassroomMenuPlugin implements MenuItemProvider {

    @Override
    public List<MenuItem2> buildMenuItems(PhotoMenuContext menuContext) {
        if (shouldShow(menuContext)) {
            List<MenuItem2> menus = new ArrayList<MenuItem2>();
            // The fourth MenuItem2 argument comes from the "k_point_online_class" preference. It
            // defaults to true and is set to false on the first click, so it stays true only until
            // the item has been clicked once.
            boolean point = PreferenceStore.getBoolean("k_point_online_class", true);
            menus.add(new MenuItem2(AppResources14.AppIds.dt_classroom_alias_video_tutorial, AppResources14.AppIds.dt_classroom_alias_video_tutorial, AppResources14.AppIds.icon_book, point));
            return menus;
        }
        // A null list, not an empty one, means this plugin adds no entry.
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuId, PhotoMenuContext menuContext) {
        if (menuId == null || menuContext == null) {
            return;
        }
        if (AppResources14.AppIds.dt_classroom_alias_video_tutorial == menuId.id) {
            PreferenceStore.putBoolean("k_point_online_class", false);
            UserTracker.getInstance().ctrlClicked("classroom_image_preview_popup_create_classroom");
            ClassroomCreator creator = new ClassroomCreator();
            ClassroomCreator.ClassroomParams params = new ClassroomCreator.ClassroomParams(menuContext.browserFragment.getActivity(), menuContext.chatMessage);
            creator.createClassroom(params);
        }
    }

    /**
     * menuContext and its browserFragment must be non-null, because both are dereferenced without
     * a check.
     */
    boolean shouldShow(PhotoMenuContext menuContext) {
        ClassroomCreator.ClassroomParams params = new ClassroomCreator.ClassroomParams(menuContext.browserFragment.getActivity(), menuContext.chatMessage);
        return ClassroomCreator.canCreateClassroom(params);
    }
}
