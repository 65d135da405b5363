/*
 * Chat app entry backed by a MicroAPPObject; the constructor builds its button from the app's name
 * and icon when a conversation is present. onClick dispatches on the type OAInterface reports:
 * YunPan goes to the space send flow, Email to a mail picker, QianDao to check-in tracking, and
 * any other type is launched through MicroAppLauncher. isAvailable hides YunPan apps and ids 2, -4
 * and -8 in conversations ConversationHelper2.isTypeB accepts, then defers to the chat context's
 * feature flag for the app id.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.MicroAppType;
import com.alibaba.wukong.im.Conversation;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.HashMap;
import java.util.Map;

public class MicroAppEntry extends ChatAppEntry {

    private final MicroAPPObject microApp;

    public MicroAppEntry(Activity activity, ChatContext chatContext, MicroAPPObject microApp) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.MicroAPP);

        this.microApp = microApp;

        // The button is built only when a conversation exists at construction time; otherwise
        // the button is not set here.
        initIcon(getConversation());
    }


    private void initIcon(Conversation conversation) {
        if (conversation == null) {
            return;
        }

        String name;
        // The YunPan type uses the localized space_name string instead of the app's own name.
        if (OAInterface.getInterfaceImpl().getMicroAppType(microApp) == MicroAppType.MicroAppTypeYunPan) {
            name = ResourceUtils.getString(R.string.space_name);
        } else {
            name = microApp.getLocalizedName();
        }

        int defaultIconId = R.drawable.oa_entry_icon_default;
        String iconIM = microApp.iconIM;
        // Falls back to the general icon when iconIM is empty, then converts a media-id URI to an
        // HTTP URL; a conversion error is ignored and the unconverted value kept.
        if (TextUtils.isEmpty(iconIM)) {
            iconIM = microApp.icon;
        }
        try {
            if (MediaIdManager.isMediaIdUri(iconIM)) {
                iconIM = MediaIdManager.transferToHttpUrl(iconIM);
            }
        } catch (Exception e) {
        }

        // The default drawable id is passed alongside the icon URL and name to build the button.
        addAppButton = new AddAppButton(activity, defaultIconId, iconIM, name, false, this, null);
    }

    public MicroAPPObject getMicroApp() {
        return microApp;
    }

    @Override
    public void onClick(View v) {
        MicroAppType microAppType = OAInterface.getInterfaceImpl().getMicroAppType(microApp);
        Conversation conversation = getConversation();
        if (microAppType == MicroAppType.MicroAppTypeYunPan) {
            chatAnalytics.trackEvent("chat_space_button_click", null);
            SpaceInterface.getInterfaceImpl().navForSend(activity, microApp.appId, conversation);
        } else if (microAppType == MicroAppType.MicroAppTypeEmail) {
            chatAnalytics.trackEvent("chat_mail_button_click", null);
            MailInterface.getInterfaceImpl().nav2MailPicker(activity, chatAnalytics.getCurrentChatId());
        } else if (microAppType == MicroAppType.MicroAppTypeQianDao) {
            Map<String, String> propertyMap = new HashMap<>();
            propertyMap.put("id", String.valueOf(microApp.appId));
            chatAnalytics.trackEvent("chat_checkin_click", propertyMap);

            chatAnalytics.trackCheckIn(false, microApp);
        } else {
            if (microAppType == MicroAppType.MicroAppTypeShenPi) {
                chatAnalytics.trackEvent("chat_process_click", null);
            } else if (microAppType == MicroAppType.MicroAppTypeRiZhi) {
                chatAnalytics.trackEvent("chat_log_button_click", null);
            }

            // Launch happens only from a DingtalkBaseActivity; in other activities the click only
            // tracks the event for ShenPi or RiZhi types.
            if (activity instanceof DingtalkBaseActivity) {
                MicroAppLauncher.launch((DingtalkBaseActivity) activity, conversation, microApp);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // For example, an app with id -4 in a conversation accepted by isTypeB returns false
        // before any other check.
        if (ConversationHelper2.isTypeB(getConversation()) &&
                (microApp.appId == 2L ||
                        microApp.appId == -4L ||
                        microApp.appId == -8L)) {
            return false;
        }

        if (OAInterface.getInterfaceImpl().getMicroAppType(microApp) == MicroAppType.MicroAppTypeYunPan) {
            return false;
        }

        // With a null chatContext every remaining app is available; otherwise the app id is used
        // as the feature key.
        return chatContext == null || chatContext.isFeatureEnabled(microApp.appId);
    }

}
