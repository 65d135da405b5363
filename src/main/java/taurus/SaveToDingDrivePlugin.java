/*
 * Offers a menu item that saves the viewed file to cloud space. buildMenuItems shows it only when
 * canShow passes. onMenuItemClicked routes the save: a known space file is saved directly;
 * otherwise a file name is derived and the save targets the conversation, or the user profile when
 * the conversation id is 0.
 */
package taurus;

import android.support.v4.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "im_chat_photo_browser_saveToDingDrive")
public class SaveToDingDrivePlugin implements MenuItemProvider {
    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext menuContext) {
        if (canShow(menuContext)) {
            final List<MenuItem2> newOptionMenuItems = new ArrayList<>();
            // The string resource id doubles as the item id that onMenuItemClicked matches
            // against.
            newOptionMenuItems.add(new MenuItem2(R.string.space_save, R.string.space_save, R.string.icon_saveto_cloud, false));
            return newOptionMenuItems;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(final MenuItem2 item, final PhotoMenuContext menuContext) {
        if (item != null && menuContext != null) {
            if (R.string.space_save == item.id) {
                final Map<String, String> extParam = new HashMap<>();
                extParam.put("type", "3");
                UserTracker.getInstance().ctrlClicked("chat_image_save_to_space", extParam);
                final SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                final FragmentActivity activity = menuContext.browserFragment.getActivity();
                // A known space file is handed over as is, with 0L as the last argument, and no
                // file name is built.
                if (menuContext.spaceFile != null) {
                    spaceInterface.navForSave(activity, menuContext.spaceFile, 0L);
                } else {
                    final String originalUrl = MessageUtils.getOriginalUrl(menuContext.photoObject);
                    String filename;
                    // A URL that is already a file name is used as the name. Any other URL is
                    // combined with the source id and the photo's own filename. A null URL leaves
                    // the name null, which then goes through the same validity check.
                    if (originalUrl != null && !FileNameUtils.isFileName(originalUrl)) {
                        filename = MessageUtils.buildFileName(originalUrl, menuContext.sourceId, menuContext.photoObject.filename);
                    } else {
                        filename = originalUrl;
                    }
                    // An invalid name shows a toast and stops before any navigation.
                    if (!FileNameUtils.isValid(filename)) {
                        ActivityUtils.showToast(R.string.cmail_err_file_name_illegal);
                        return;
                    }
                    if (menuContext.hasOriginal) {
                        UserTracker.getInstance().ctrlClicked("mail_attachments_saveto_space_click");
                    }
                    // A conversation id of 0 sends the save through the user profile instead of a
                    // conversation.
                    if (menuContext.conversationId == 0L) {
                        spaceInterface.navForSave(activity, UserProfileManager.getInstance().getProfile(), null, filename);
                    } else {
                        spaceInterface.navForSave(activity, menuContext.conversationId, null, filename, spaceInterface.getEventListener());
                    }
                }
            }
        }
    }

    /**
     * Every branch that can return true also needs the space entrance, canShare false and a photo
     * without a special extension. Message extras also need a space record whose space type is 6.
     * Other extras need canDelete false, and when spaceFiles holds an entry at the current index,
     * spaceFile must have space type 6.
     */
    boolean canShow(final PhotoMenuContext menuContext) {
        boolean result = false;
        if (menuContext != null && menuContext.browserFragment != null) {
            final Object data = menuContext.browserFragment.getExtra();
            if (MessageUtils.isMessage(data)) {
                final SpaceDo spaceDo = MessageUtils2.getSpaceDo((Message) data);
                final SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                final boolean isSpecialExtension = MessageUtils.hasSpecialExtension(menuContext.photoObject);

                if (spaceDo != null && spaceInterface.getSpaceType(spaceDo.spaceId) == 6
                        && spaceInterface.hasSpaceEntrance() && !menuContext.canShare && !isSpecialExtension) {
                    result = true;
                }
            } else {
                if (!menuContext.canDelete) {
                    final boolean isSpecialExtension = MessageUtils.hasSpecialExtension(menuContext.photoObject);
                    final int index = menuContext.browserFragment.getCurrentIndex();
                    // The size check keeps get(index) in range. For example, with two files and
                    // index 2 the simpler branch below is used.
                    if (menuContext.spaceFiles != null && menuContext.spaceFiles.size() > index
                            && menuContext.spaceFiles.get(index) != null) {
                        final SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                        if (menuContext.spaceFile != null && spaceInterface.getSpaceType(menuContext.spaceFile.spaceId) == 6
                                && spaceInterface.hasSpaceEntrance() && !menuContext.canShare && !isSpecialExtension) {
                            result = true;
                        }
                    } else {
                        if (SpaceInterface.getInterfaceImpl().hasSpaceEntrance() && !menuContext.canShare && !isSpecialExtension) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }
}
