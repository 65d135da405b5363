/*
 * Offers a save-to-phone menu item and saves the current item to the album once storage permission
 * is held. For tangle-mark messages under the TangleManager gray switch, a pre-save check runs
 * first, and the save happens only if that check succeeds.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.dingtalk.photoui.activitys.PicViewActivity;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.lightapp.runtime.TangleManager;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "im_chat_photo_browser_save")
public class SaveToPhonePlugin implements MenuItemProvider {
    /**
     * Checked before saving and requested when missing, with request code 1041.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext menuContext) {
        if (canShow(menuContext)) {
            final List<MenuItem2> newOptionMenuItems = new ArrayList<>();
            newOptionMenuItems.add(new MenuItem2(R.string.save_to_phone, R.string.save_to_phone, R.string.icon_savereplay, false));
            return newOptionMenuItems;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(final MenuItem2 item, final PhotoMenuContext menuContext) {
        if (item != null && menuContext != null) {
            if (R.string.save_to_phone == item.id) {
                UserTracker.getInstance().ctrlClicked("img_view_menu_save");
                // All five conditions must hold for the pre-save check; in every other case the
                // item is saved at once. extraInfo.isReady is called before chatMessage is checked
                // for null.
                if (TangleManager.isGrayOpen() && !menuContext.isMultiSelect && menuContext.extraInfo.isReady() && menuContext.chatMessage != null
                        && MessageUtils.isTangleMarkMessage(menuContext.chatMessage)) {
                    menuContext.extraInfo.checkBeforeSave(menuContext.chatMessage, (PicViewActivity) menuContext.browserFragment.getActivity(),
                            menuContext.browserFragment, new Callback<Integer>() {

                                @Override
                                public void onProgress(Integer data, int progress) {

                                }

                                @Override
                                public void onSuccess(Integer data) {
                                    saveToAlbum(menuContext);
                                }

                                @Override
                                public void onException(String code, String reason) {

                                }
                            }, null);
                } else {
                    saveToAlbum(menuContext);
                }
            }
        }
    }

    /**
     * Shows only for items flagged as video and not image. When the extra is a message, it must
     * also carry a space record.
     */
    boolean canShow(final PhotoMenuContext menuContext) {
        boolean result = false;
        if (menuContext != null && menuContext.browserFragment != null) {
            final Object data = menuContext.browserFragment.getExtra();
            if (MessageUtils.isMessage(data)) {
                if (MessageUtils2.getSpaceDo((Message) data) != null) {
                    if (!menuContext.isImage && menuContext.isVideo) {
                        result = true;
                    }
                }
            } else {
                if (!menuContext.isImage && menuContext.isVideo) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void saveToAlbum(final PhotoMenuContext menuContext) {
        UserTracker.getInstance().ctrlClicked("chat_image_save_to_album");
        final FragmentActivity activity = menuContext.browserFragment.getActivity();
        // The index is read before any permission prompt, so a later grant loads the item that was
        // current at the tap.
        final int index = menuContext.browserFragment.getCurrentIndex();
        if (!PermissionManager2.hasPermissions((Context) activity, PERMISSIONS)) {
            // On grant the item is loaded the same way as the direct path. Denial and never-ask
            // fall back to the base listener's handling.
            PermissionManager2.requestPermissionsWithCallback(activity, 1041, PERMISSIONS, new AbstractPermissionListener() {
                @Override
                public void grant() {
                    menuContext.browserFragment.loadPhotoAt(index, true);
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
            menuContext.browserFragment.loadPhotoAt(index, true);
        }
    }
}
