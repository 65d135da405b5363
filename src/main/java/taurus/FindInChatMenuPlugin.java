/*
 * Shows a find-in-chat item for photos opened from a chat and, on click, opens that conversation
 * anchored at the photo's id. canShowMenu and onMenuItemClicked both require a non-empty
 * "conversation_id" in the photo extension and a positive photo id. The click path passes an
 * IntentRewriter that sets extras and clears flags on the intent before the conversation page
 * starts.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.navigator.IntentRewriter;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "im_chat_photo_browser_navigate")
public class FindInChatMenuPlugin implements MenuItemProvider {
    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext context) {
        if (canShowMenu(context)) {
            List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
            menuItems.add(new MenuItem2(R.string.dt_im_find_in_chat, R.string.dt_im_find_in_chat, R.string.icon_message, false));
            return menuItems;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(final MenuItem2 menuItem, final PhotoMenuContext context) {
        if (null == menuItem || null == context) {
            return;
        }
        if (R.string.dt_im_find_in_chat == menuItem.id) {
            // Tracked before validation, so the click is counted even when navigation is skipped.
            UserTracker.getInstance().ctrlClicked("img_view_menu_locate_in_chat");
            if (null == context.photoObject || context.photoObject.extension == null) {
                return;
            }

            String conversationId = context.photoObject.extension.get("conversation_id");
            // Repeats the conversation id and photo id checks of canShowMenu before navigating.
            if (!TextUtils.isEmpty(conversationId) && context.photoObject.id > 0) {
                IMInterface.getInterfaceImpl().navToConversationPage(context.browserFragment.getActivity(), conversationId, new IntentRewriter() {

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // Passes the photo id as "anchor_id", with extras that turn off
                        // find-in-chat and view-all and hide the title bar right button and the
                        // input panel.
                        intent.putExtra("anchor_id", context.photoObject.id);
                        intent.putExtra("intent_key_find_in_chat", false);
                        intent.putExtra("is_disable_view_all", true);
                        intent.putExtra("intent_key_hide_title_bar_right_button", true);
                        intent.putExtra("intent_key_hide_input_panel", true);
                        // Replaces all flags already on the intent with none.
                        intent.setFlags(0);
                        return intent;
                    }
                });
            }
        }
    }

    private boolean canShowMenu(PhotoMenuContext context) {
        // Any failed condition hides the item: null context, not from chat, missing photo or
        // extension, empty conversation id, or a photo id of zero or less.
        return !(context == null || !context.isFromChat || context.photoObject == null || context.photoObject.extension == null
                || TextUtils.isEmpty((String) context.photoObject.extension.get("conversation_id"))
                || context.photoObject.id <= 0);
    }
}
