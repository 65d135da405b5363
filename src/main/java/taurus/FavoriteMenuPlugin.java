/*
 * Adds a favorite item to the photo browser menu and, when it is clicked, opens the global tag
 * screen for the chat message behind the shown image. buildMenuItems picks the item style from
 * MessageUtils.isNewMenuStyle and relies on canShowMenu. canShowMenu accepts either a favoritable
 * space-file or message-id case, or a fallback based on the current photo URL. onMenuItemClicked
 * records the click and rejects missing, secret or encrypted messages; openTagEntity then builds
 * the tag parameter from the message id and the conversation id.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.globaltag.base.GlobalTagInterface;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagEntityParam;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagEntityTypeEnum;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagMsgSubTypeEnum;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagSourceEnum;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "im_chat_photo_browser_favorite")
public class FavoriteMenuPlugin implements MenuItemProvider {

    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext context) {
        if (canShowMenu(context)) {
            List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
            // The new style uses the constructor that takes a colour and a filled icon; the colour
            // is resolved through the fragment's activity, so an activity must be attached at this
            // point.
            if (MessageUtils.isNewMenuStyle()) {
                menuItems.add(new MenuItem2(R.string.user_favorite, R.string.user_favorite, null, Integer.valueOf(context.browserFragment.getActivity().getResources().getColor(R.color.ui_common_orange1_color)), false, 0, R.string.icon_collect_fill));
            } else {
                menuItems.add(new MenuItem2(R.string.user_favorite, R.string.user_favorite, R.string.icon_collect, false));
            }
            return menuItems;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuItem, final PhotoMenuContext context) {
        if (null == menuItem || null == context) {
            return;
        }
        if (R.string.user_favorite == menuItem.id) {
            // The click is tracked before the message check, so it is recorded even when nothing
            // opens.
            UserTracker.getInstance().ctrlClicked("pic_collection_click");
            if (context.chatMessage == null) {
                return;
            }
            // Secret or encrypted messages get a toast instead of the tag screen.
            if (MessageUtils.isSecretMessage(context.chatMessage) || MessageUtils2.isEncryptMessage(context.chatMessage)) {
                ActivityUtils.showToast(context.browserFragment.getString(R.string.dt_encrypt_message_can_not_favorite));
                return;
            }
            final Activity activity = context.browserFragment.getActivity();
            openTagEntity(activity, context.chatMessage);
        }
    }

    boolean canShowMenu(PhotoMenuContext context) {
        // Message-backed extras and deletable contexts never show the item; both branches below
        // sit inside this guard.
        if (null != context && context.browserFragment != null && !MessageUtils.isMessage(context.browserFragment.getExtra())
                && !context.canDelete) {
            // A "favorite_enter_hide" key in the photo extension hides the item in both branches
            // below.
            final boolean favoriteEnterHide = context.photoObject.extension != null
                    && context.photoObject.extension.containsKey("favorite_enter_hide");
            // 非加密文件，且有 messageId 或文件 id
            if ((context.spaceFile == null || !context.spaceFile.isEncrypt() && !MessageUtils.isRestrictedSpaceFile(context.spaceFile))
                    && (context.photoObject.id > 0 || context.spaceFiles != null && context.spaceFiles.size() > 0)
                    && !favoriteEnterHide) {
                // With the favorite switch on, a positive photo id is required even when the first
                // rule passed through space files alone; e.g. id 0 with one space file returns
                // false.
                if (PicViewSwitches.isFavoriteOptEnabled()) {
                    return context.photoObject != null && context.photoObject.id > 0;
                }
                return true;
            }
            // Fallback path, reached when the first rule fails, for instance with an encrypted
            // file, or with no id and no space files.
            int curPosition = context.browserFragment.getCurrentIndex();
            // This path applies only when there is no space file at the current index (null list,
            // index past its end, or null entry) and the photo has no original.
            if ((context.spaceFiles == null || context.spaceFiles.size() <= curPosition || context.spaceFiles.get(curPosition) == null)
                    && !context.hasOriginal) {
                String url = context.browserFragment.getPhotoUrlAt(curPosition);
                // The URL at the current index must be one that FileNameUtils does not reject.
                if (!favoriteEnterHide && !FileNameUtils.isUnsupportedUrl(url)) {
                    if (PicViewSwitches.isFavoriteOptEnabled()) {
                        return context.photoObject != null && context.photoObject.id > 0;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 打开标签对象
     *
     * @param activity 上下文
     */
    private void openTagEntity(Activity activity, Message chatMessage) {
        // Without a conversation or a message id above zero there is nothing to tag, so nothing
        // opens.
        if (null == chatMessage || null == chatMessage.conversation() || chatMessage.messageId() <= 0) {
            return;
        }

        // The entity id is built by appending the message id, "~" and the conversation id, in that
        // order.
        GlobalTagEntityParam param = new GlobalTagEntityParam.Builder()
                .setEntityType(GlobalTagEntityTypeEnum.ChatMsg.getEntityType())
                .setEntityId(CommonUtils.getAppendString(Long.valueOf(chatMessage.messageId()), "~", chatMessage.conversation().conversationId()))
                .setSubType(GlobalTagMsgSubTypeEnum.IM_IMAGE.getType())
                .setSource(GlobalTagSourceEnum.IM_MSG_LIST.getSource())
                .build();
        GlobalTagInterface globalTagInterface = GlobalTagInterface.getInterfaceImpl();
        // Returns silently when no tag implementation is available.
        if (null == globalTagInterface) {
            return;
        }

        globalTagInterface.nav2TagEntity(activity, param);
    }
}
