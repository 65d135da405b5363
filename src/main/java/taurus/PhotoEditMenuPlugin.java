/*
 * Adds an edit item to the photo browser menu and, on click, downloads the current photo and opens
 * it in PhotoDealActivity. The click path checks storage write permission first; if it is missing,
 * it requests the permission and downloads only from the grant callback. EditCallback receives the
 * local path on success and starts the editor, and on failure only shows the error.
 */
package taurus;

import android.Manifest;
import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.mobileim.kit.photodeal.PhotoDealActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "im_chat_photo_browser_edit")
public class PhotoEditMenuPlugin implements MenuItemProvider {
    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext context) {
        if (canShowMenu(context)) {
            List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
            // Item id and label share dt_photo_edit, which onMenuItemClicked matches.
            menuItems.add(new MenuItem2(R.string.dt_photo_edit, R.string.dt_photo_edit, R.string.icon_edit, false));
            return menuItems;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuItem, final PhotoMenuContext context) {
        if (null == menuItem || null == context) {
            return;
        }

        // Activity and index are read before the id check and before any permission request, so a
        // later grant still uses the index shown at click time.
        final Activity activity = context.browserFragment.getActivity();
        final int position = context.browserFragment.getCurrentIndex();
        if (R.string.dt_photo_edit == menuItem.id) {
            // The click is tracked before the permission check.
            UserTracker.getInstance().ctrlClicked("img_view_menu_edit");
            if (!PermissionManager2.hasPermissions(activity, storagePermissions)) {
                //没有存储权限时先申请
                PermissionManager2.requestPermissionsWithCallback(activity,
                        1041, storagePermissions, new AbstractPermissionListener() {
                            /**
                             * 在权限申请完成后，才去编辑图片
                             */
                            @Override
                            public void grant() {
                                // The download starts only once permission is granted; denial and
                                // never-ask use the listener's default handling.
                                context.browserFragment.downloadPhotoAt(position, false, new EditCallback(activity));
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
                // Permission is already held, so the download starts at once.
                context.browserFragment.downloadPhotoAt(position, false, new EditCallback(activity));
            }
        }
    }

    boolean canShowMenu(PhotoMenuContext context) {
        if (null != context && context.browserFragment != null) {
            Object extra = context.browserFragment.getExtra();
            // For a message extra the message must also carry a space file; both branches require
            // isImage false and isVideo true.
            if (MessageUtils.isMessage(extra)) {
                // Example: a message with a space file, isImage false and isVideo true gives true;
                // with isImage true it gives false.
                return MessageUtils2.getSpaceDo((Message) extra) != null && !context.isImage && context.isVideo;
            } else {
                return !context.isImage && context.isVideo;
            }
        }
        return false;
    }

    /**
     * 编辑图片
     */
    class EditCallback implements Callback {
        /**
         * 上下文
         */
        Activity activity;

        /**
         * 构造方法
         *
         * @param activity 上下文
         */
        EditCallback(Activity activity) {
            this.activity = activity;
        }

        /**
         * Takes the download result as the local path and opens the editor on it.
         */
        @Override
        public void onSuccess(Object data) {
            //打开编辑界面
            openEditor((String) data);
        }

        /**
         * Does nothing; progress reports end here.
         */
        public void updateProgress(String id, int progress) {
        }

        @Override
        public void onProgress(Object data, int progress) {
            String id = (String) data;
            updateProgress(id, progress);
        }

        public void openEditor(String imgPath) {
            // Starts the editor from the activity captured at click time.
            PhotoDealActivity.startWithCustom(activity, imgPath, true);
        }

        @Override
        public void onException(String code, String reason) {
            // A failure only shows the error, and no editor opens.
            ActivityUtils.showError(code, reason);
        }
    }
}
