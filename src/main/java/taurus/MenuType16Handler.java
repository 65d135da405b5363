package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Shield (menu type 16): once the user confirms, the message is marked shielded in its local
 * extension ("message_is_shield" = "1") and then recalled as the recall item does.
 */
public class MenuType16Handler extends RecallMenuHandler2 {
    @Override
    public void handle(final Context context, final Conversation conversation, final Message message, final long id,
                       final ChatMenuParams params, final MenuItem2 menuItem) {
        // The dialog needs an Activity; any other context, or no message, does nothing.
        if (message == null || !(context instanceof Activity)) {
            return;
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder.setMessage(context.getString(ResourceIds.AltStringIds.dt_message_shield_actionsheet_title));
        builder.setPositiveButton(ResourceIds.AltStringIds.dt_message_shield_tip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                message.updateLocalExtension("message_is_shield", "1");
                MenuType16Handler.super.handle(context, conversation, message, id, params, menuItem);
            }
        });
        builder.setNegativeButton(ResourceIds.AltStringIds.cancel, null);
        builder.setAutoDismiss(true);
        builder.setCancelable(true);
        builder.show();
    }
}
