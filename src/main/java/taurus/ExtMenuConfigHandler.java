/*
 * Opens a configurable extension entry from the chat message menu. handle first sets the red-dot
 * preference. Then, for a ChatMenuConfigObject with a jump URL, it builds a URL from the
 * conversation and the selected message and opens it in a common web view. It tracks that click
 * with the message type. A non-empty biz type is tracked as its own event, independently of the
 * URL.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.menu.model.ChatMenuConfigObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExtMenuConfigHandler implements MenuActionHandler {

    @Override
    public void handle(Context context, Conversation conversation, Message selectMsg, long actionId, ChatMenuParams params, MenuItem2 menuItem) {

        // This is written before the null checks, so every call sets the flag, even one that
        // returns early.
        PreferenceUtil.putBoolean("pref_key_msg_ext_config_red_dot", true);
        if (context == null || menuItem == null || selectMsg == null) {
            return;
        }

        if (!(menuItem.data instanceof ChatMenuConfigObject)) {
            return;
        }

        ChatMenuConfigObject object = (ChatMenuConfigObject) menuItem.data;
        if (!TextUtils.isEmpty(object.mJumpUrl)) {
            // buildUrl receives a one-element list holding only the selected message.
            String url = object.buildUrl(conversation, Collections.singletonList(selectMsg));
            Logger3.log("MenuExtConfigHandler", new String[]{"ext menu click url:", url});

            Bundle bundle = new Bundle();
            bundle.putString("url", url);

            LightAppRuntimeReverseInterface runtimeInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
            runtimeInterface.navToCommonWebView(context, bundle);
            PreferenceUtil.putBoolean("pref_key_msg_ext_config_first_click", false);
            //埋点
            Map<String, String> propsMap = new HashMap<>();
            // When content is missing, the click is tracked with an empty property map.
            if (selectMsg.messageContent() != null) {
                propsMap.put("messagetype", String.valueOf(selectMsg.messageContent().type()));
            }
            ReplyTracker.track(conversation, "Chat_Menu_Button-Shortcuts", propsMap);
        }

        if (!TextUtils.isEmpty(object.mBizType)) {
            ReplyTracker.track(conversation, object.mBizType);
        }
    }
}
