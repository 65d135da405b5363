/*
 * Adds a forward-to-chat item for a photo with a positive id and, on click, opens the message
 * forward page for that id. canShowMenu decides visibility from the browser's data source and the
 * context flags. onMenuItemClicked fills a Bundle with the choose mode, the session id and, when
 * present, the conversation id, then navigates with the photo id as a string.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发到聊天
 */
@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "im_chat_photo_browser_forward")
public class ForwardMenuPlugin implements MenuItemProvider {
    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext context) {
        if (canShowMenu(context)) {
            List<MenuItem2> menus = new ArrayList<MenuItem2>();
            // The style switch here comes from ImGrayConfig, not from MessageUtils.isNewMenuStyle.
            if (ImGrayConfig.isEmotionMenuNewStyleEnabled()) {
                menus.add(new MenuItem2(R.string.chat_menu_forward, R.string.chat_menu_forward, null, Integer.valueOf(context.browserFragment.getActivity().getResources().getColor(R.color.ui_common_blue1_color)), false, 0, R.string.icon_transpond_fill));
            } else {
                menus.add(new MenuItem2(R.string.chat_menu_forward, R.string.chat_menu_forward, R.string.icon_transpond, false));
            }
            return menus;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuItem, final PhotoMenuContext context) {
        if (null == menuItem || R.string.chat_menu_forward != menuItem.id || null == context) {
            return;
        }
        Bundle param = new Bundle();
        UserTracker.getInstance().ctrlClicked("chat_image_view_transmit");
        // choose_mode is 1 when MessageUtils.useAltChooseMode accepts the photo, otherwise 0.
        if (MessageUtils.useAltChooseMode(context.photoObject)) {
            param.putInt("choose_mode", 1);
        } else {
            param.putInt("choose_mode", 0);
        }
        // Without a photo object there is no id to forward, so the page does not open.
        if (null != context.photoObject) {
            // The context's sessionId is passed under "intent_key_menu_seed".
            param.putLong("intent_key_menu_seed", context.sessionId);
            if(context.photoObject.extension != null && context.photoObject.extension.containsKey("conversation_id")){
                param.putString("conversation_id", context.photoObject.extension.get("conversation_id"));
            }
            IMInterface.getInterfaceImpl().nav2MsgForwardPage(context.browserFragment.getActivity(), String.valueOf(context.photoObject.id), param);
        }
    }

    boolean canShowMenu(PhotoMenuContext context) {
        if (context == null || context.browserFragment == null) {
            return false;
        }
        // Visible only if the data source is not a message, the context is not deletable, the
        // photo id is positive, there are no space files, there is no original and the context is
        // not editable; e.g. id 7 with one space file is hidden.
        return !(MessageUtils.isMessage(context.browserFragment.getDataSource()) || context.canDelete) &&
                context.photoObject != null && context.photoObject.id > 0 &&
                (context.spaceFiles == null || context.spaceFiles.size() == 0) &&
                !context.hasOriginal &&
                !context.isEditable;
    }
}
