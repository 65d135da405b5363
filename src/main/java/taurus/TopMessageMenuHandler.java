/*
 * Pins or unpins a chat message depending on whether it is already pinned, using the media service
 * and one callback for both directions. A message that cannot be pinned gets a failure toast
 * matching the intended direction, and no service call is made. After the first successful pin on
 * the device, a guide dialog appears instead of the success toast, and a preference flag records
 * that it was shown.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsDialog;
import com.alibaba.android.dingtalkim.views.TopGuideDialog;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class TopMessageMenuHandler implements MenuActionHandler {
    @Override
    public void handle(final Context context, final Conversation conversation, Message message, long mode, ChatMenuParams params, MenuItem2 item) {
        // Captured once before the call, so every toast and log in the callback reflects the pin
        // state at tap time, not after the change.
        final boolean isPinned = MessageUtils2.isTopMessage(message);
        if (!MessageUtils2.canBeTopped(message)) {
            Logger3.log("MenuTopHandler", "message can not be pinned.");
            // Even an unpin is refused when canBeTopped is false, and it shows the unpin failure
            // text.
            if (isPinned) {
                DtToastTool.showFailToast(ResourceUtils.getString(ResourceIds.altStringIds.dt_msg_menu_un_top_fail), 0);
            } else {
                DtToastTool.showFailToast(ResourceUtils.getString(ResourceIds.altStringIds.dt_msg_menu_top_fail), 0);
            }
            return;
        }
        DataCallback2<Void> topCb = new DataCallback2<Void>() {
            private void handleTopResult(Void aVoid) {
                if (isPinned) {
                    DtToastTool.showSuccessToast(ResourceUtils.getString(ResourceIds.altStringIds.dt_msg_menu_un_top_success), 0);
                } else {
                    // The msg_top_guide flag defaults to false, so the first pin success shows the
                    // guide and later ones show the plain success toast.
                    boolean userHasTopedMessage = PreferenceStore.getBoolean("msg_top_guide", false);
                    if (!userHasTopedMessage) {
                        showTopGuide(context);
                        PreferenceStore.putBoolean("msg_top_guide", true);
                    } else {
                        DtToastTool.showSuccessToast(ResourceUtils.getString(ResourceIds.altStringIds.dt_msg_menu_top_success), 0);
                    }
                }
            }

            @Override
            public void onDataReceived(Void aVoid) {
                handleTopResult(aVoid);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("MenuTopHandler", "operate message top, status: ", Boolean.valueOf(isPinned), ", error code: ", code, ", error reason: ", reason);
                if (isPinned) {
                    DtToastTool.showFailToast(ResourceUtils.getString(ResourceIds.altStringIds.dt_msg_menu_un_top_fail), 0);
                } else {
                    DtToastTool.showFailToast(ResourceUtils.getString(ResourceIds.altStringIds.dt_msg_menu_top_fail), 0);
                }
            }

            @Override
            public void onProgress(Void o, int i) {

            }
        };
        // A context that is not an activity uses the callback unwrapped.
        if(context instanceof Activity){
            topCb = UserTracker.bindToActivity(topCb,DataCallback2.class,(Activity)context);
        }
        if (isPinned) {
            ServiceHub.getInstance().getMediaService().unpinMessage(conversation.conversationId(), message.messageId(), topCb);
        } else {
            ServiceHub.getInstance().getMediaService().pinMessage(conversation.conversationId(), message.messageId(), topCb);
        }
    }

    /**
     * Builds the top-message guide from string resources, including its image URL. It is set
     * non-dismissible, and its button shows the pin success toast that the guide replaced, then
     * dismisses the dialog.
     */
    private void showTopGuide(Context context) {
        final AdsDialog topGuide = new TopGuideDialog(context);
        topGuide.setImageUrl(ResourceUtils.getString(ResourceIds.altStringIds.dt_im_msg_top_alert_image));
        topGuide.setTitleText(ResourceUtils.getString(ResourceIds.altStringIds.dt_im_top_message_alert_title));
        topGuide.setMessageText(ResourceUtils.getString(ResourceIds.altStringIds.dt_im_top_message_alert_message));
        topGuide.setButtonText(ResourceUtils.getString(ResourceIds.altStringIds.dt_common_i_know));
        topGuide.setDismissible(false);
        topGuide.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DtToastTool.showSuccessToast(ResourceUtils.getString(ResourceIds.altStringIds.dt_msg_menu_top_success), 0);
                topGuide.dismiss();
            }
        });
        topGuide.show();
    }
}
