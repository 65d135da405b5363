/*
 * Location entry of the add-app panel. When the isSdkAtLeast23 check passes, a click tracks the
 * tap, shows a send-or-share menu, clears the badge preference and starts real-time sharing.
 * Otherwise the click sends a location directly. The badge is decided once at construction, from
 * the same SDK check and a preference that defaults to true. Both send paths track an event and
 * then open location sending through the chat context.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 位置
 */
public class LocationAppEntry extends ChatAddEntry {

    public LocationAppEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Gis);
        setup(
                BaseResourceIds.StringIds.icon_gps_fill,
                BaseResourceIds.StringIds.chat_app_title_gis,
                shouldShowShareBadge()
        );
    }

    /**
     * The badge shows on newer SDKs until the click handler stores false under this key.
     */
    private boolean shouldShowShareBadge() {
        return ImGrayConfig.isSdkAtLeast23()
                && PreferenceUtil.getBooleanOr("pref_key_realtime_location_share_not_clicked", true);
    }

    @Override
    public void onClick(View v) {
        if (ImGrayConfig.isSdkAtLeast23()) {
            chatContext.track("chat_location_button_click", null);
            showLocationMenu();
            // The menu does not block: the badge preference is cleared and real-time sharing is
            // started in the same click, before any menu choice.
            PreferenceUtil.setBoolean("pref_key_realtime_location_share_not_clicked", false);
            chatContext.startRealtimeShare();
        } else {
            sendLocation();
        }
    }

    @Override
    public boolean isEnabled() {
        return roleChecker == null || roleChecker.allows(12);
    }


    private void showLocationMenu() {
        // 弹出菜单栏
        ActionMenuDialog actionMenuDialog = new ActionMenuDialog(activity);

        ActionMenuDialog.MenuWrapper sendLocationMenu
                = new ActionMenuDialog.MenuWrapper(null, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_location_send));
        sendLocationMenu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);

        ActionMenuDialog.MenuWrapper shareLocationMenu
                = new ActionMenuDialog.MenuWrapper(null, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_location_share));
        shareLocationMenu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);

        actionMenuDialog.addMenu(sendLocationMenu);
        actionMenuDialog.addMenu(shareLocationMenu);

        actionMenuDialog.setMenuClickListener(new ActionMenuDialog.MenuClickListener() {
            @Override
            public void onMenuClick(DialogInterface dialog, int which) {
                // Indices follow addMenu order, so 0 is send and 1 is share; other indices do
                // nothing.
                switch (which) {
                    case 0:
                        sendLocation();
                        break;
                    case 1:
                        shareLocation();
                        break;
                }
            }
        });
        actionMenuDialog.show();
    }

    private void sendLocation() {
        Map<String, String> track = new HashMap<String, String>(2);
        Conversation conversation = getConversation();
        // Conversation tag 16 adds an isretail flag to the tracking map.
        if (conversation != null && conversation.tag() == 16L) {
            track.put("isretail", String.valueOf(true));
        }
        // On newer SDKs this runs from the menu, so the action-sheet event is logged; otherwise it
        // is the direct button event.
        if (ImGrayConfig.isSdkAtLeast23()) {
            chatContext.track("location_actionsheet_send_button_click", track);
        } else {
            chatContext.track("chat_location_button_click", track);
        }
        chatContext.openLocationSend();
    }

    /**
     * Tracks the share choice, then opens location sharing.
     */
    private void shareLocation() {
        chatContext.track("location_actionsheet_share_button_click", null);
        chatContext.openLocationShare();
    }

}
