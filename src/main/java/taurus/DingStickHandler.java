/*
 * Turns a sent chat message into a pinned ding through CompanionGate.createDingPeg, and the first
 * time this happens it shows a guide dialog. handle records the click, rejects unsent messages
 * with a toast, and needs an Activity context plus content whose type is not -1. showPegGuide then
 * builds the dialog and posts it to the main thread.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class DingStickHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long actionId, ChatMenuParams params, MenuItem2 menuItem) {
        // Both values are required because the click tracking below uses the conversation before
        // any status check runs.
        if (message == null || conversation == null) {
            return;
        }
        ReplyTracker.track(conversation, "more_dingstick_click");
        if (message.status() != Message.MessageStatus.SENT) {
            ActivityUtils.showToast(ResourceIds.AltStringIds.chat_menu_ding_forbidden);
        } else if ((context instanceof Activity) && message.messageContent() != null && message.messageContent().type() != -1) {
            CompanionGate.createDingPeg((Activity) context, conversation, message, false);
            if (message.conversation() != null) {
                PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "sended_ding_guide", true);
            }
            // 弹出 DING 指引
            if (!PreferenceStore.getBoolean("ding_peg_guide_first_show", false)) {
                PreferenceStore.putBoolean("ding_peg_guide_first_show", true);
                showPegGuide(context);
            }
        }
    }

    private void showPegGuide(Context context) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setIcon(ResourceIds.DrawableIds.ding_peg_guide_icon);
        dialog.setTitle(context.getString(ResourceIds.AltStringIds.dt_ding_guide_popview_title));
        dialog.setCloseButtonVisible(false);
        dialog.setContent(context.getString(ResourceIds.AltStringIds.ding_create_pin_first_use_content));
        dialog.setButtonText(context.getString(ResourceIds.AltStringIds.guide_text_i_know_that));
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The show is deferred by 500 ms through the main-thread handler rather than done inline;
        // the button only dismisses the dialog.
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 500);
    }
}
