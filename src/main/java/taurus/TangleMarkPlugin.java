/*
 * Offers a collaborative image-mark menu item. Once storage permission is held, it downloads the
 * current item with a mark callback built by extraInfo. canShow gates on the TangleManager gray
 * switch and per-message mark checks, and a separate config flag can still leave the item out.
 */
package taurus;

import android.Manifest;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.photoui.activitys.PicViewActivity;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.lightapp.runtime.TangleManager;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "im_chat_photo_browser_tangle")
public class TangleMarkPlugin implements MenuItemProvider {
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext menuContext) {
        if (canShow(menuContext)) {
            final List<MenuItem2> newOptionMenuItems = new ArrayList<>();
            // With this flag off, the method returns an empty list rather than null. This lets the
            // result tell "applies but hidden" apart from "does not apply".
            if (GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "5140x_tangle_preview_show_menu_item", true)) {
                newOptionMenuItems.add(new MenuItem2(R.string.dt_collaborative_image_mark,
                        R.string.dt_collaborative_image_mark,
                        R.string.icon_together_label_outlined,
                        false));
            }
            return newOptionMenuItems;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(final MenuItem2 item, final PhotoMenuContext menuContext) {
        // The download call uses both browserFragment and extraInfo, so if either is null the
        // click does nothing.
        if (item != null && menuContext != null && menuContext.browserFragment != null && menuContext.extraInfo != null) {
            if (R.string.dt_collaborative_image_mark == item.id) {
                UserTracker.getInstance().ctrlClicked("img_view_menu_mark_together");
                // Permission is checked with the fragment's context but requested through its
                // activity.
                if (!PermissionManager2.hasPermissions(menuContext.browserFragment.getContext(), PERMISSIONS)) {
                    PermissionManager2.requestPermissionsWithCallback(menuContext.browserFragment.getActivity(), 1041, PERMISSIONS, new AbstractPermissionListener() {
                        @Override
                        public void grant() {
                            // The current index is read when permission is granted, not at the
                            // tap.
                            menuContext.browserFragment.downloadPhotoAt(menuContext.browserFragment.getCurrentIndex(), false,
                                    menuContext.extraInfo.createMarkCallback((PicViewActivity)menuContext.browserFragment.getActivity(), menuContext.chatMessage));
                        }

                        @Override
                        public void onDenied() {
                            super.onDenied();
                        }

                        @Override
                        public void onNeverAsk() {
                            super.onNeverAsk();
                        }
                    });
                } else {
                    menuContext.browserFragment.downloadPhotoAt(menuContext.browserFragment.getCurrentIndex(), false,
                            menuContext.extraInfo.createMarkCallback((PicViewActivity)menuContext.browserFragment.getActivity(), menuContext.chatMessage));
                }
            }
        }
    }

    boolean canShow(final PhotoMenuContext menuContext) {
        // The gray switch is checked first. When it is off, no other condition is evaluated.
        if (!TangleManager.isGrayOpen()) {
            return false;
        }
        boolean result = false;
        if (menuContext != null && menuContext.browserFragment != null) {
            final Object data = menuContext.browserFragment.getExtra();
            // Both branches require an item flagged as video and not image, and
            // MessageUtils.isTangleMarkEnabled on the chat message with the first-load and
            // multi-select flags. Message extras also need a space record.
            if (MessageUtils.isMessage(data)) {
                if (MessageUtils2.getSpaceDo((Message) data) != null) {
                    if (!menuContext.isImage && menuContext.isVideo) {
                        if(MessageUtils.isTangleMarkEnabled(menuContext.chatMessage, menuContext.isFirstLoad, menuContext.isMultiSelect)) {
                            result = true;
                        }
                    }
                }
            } else {
                if (!menuContext.isImage && menuContext.isVideo) {
                    if(MessageUtils.isTangleMarkEnabled(menuContext.chatMessage, menuContext.isFirstLoad, menuContext.isMultiSelect)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
