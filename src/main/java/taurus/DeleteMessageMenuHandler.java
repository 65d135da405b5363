/*
 * Deletes the selected message after a confirm dialog. Before the dialog, a gray switch may record
 * a tap on deleting an offline message. On confirm, the handler removes the offline cache entry
 * for offline or sending messages of types 202 and 254, records chat_delete_success with an
 * optional retail flag, and deletes the message.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

public class DeleteMessageMenuHandler implements MenuActionHandler {
    @Override
    public void handle(final Context context, final Conversation conversation, final Message selectedMessage,
                       long seed, ChatMenuParams chatMenuParams , MenuItem2 item) {
        if (selectedMessage == null) {
            return;
        }
        // reportDeleteFailure records Button-failure_del_click only for OFFLINE messages and only
        // while the gray switch is on. The event fires as soon as the menu item is chosen, whether
        // or not the delete is confirmed.
        if(ImGrayConfig.isMsgSendingForwardDelEnabled()) {
            reportDeleteFailure(selectedMessage);
        }
        final Map<String, String> map = new HashMap<String, String>();
        // The map is filled now and read only when the positive button is pressed.
        if (conversation != null && conversation.tag() == 16L) {
            map.put("isretail", String.valueOf(true));
        }
        new DDAppCompatAlertDialog.Builder(context).setMessage(ResourceIds.AltStringIds.dt_msg_delete_confirm)
                .setPositiveButton(ResourceIds.AltStringIds.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Status and type are read at click time, not when the dialog opened. A
                        // message that finished sending in the meantime therefore skips the cache
                        // removal.
                        if ((selectedMessage.status() == Message.MessageStatus.OFFLINE || selectedMessage.status() == Message.MessageStatus.SENDING) && selectedMessage.messageContent() != null && (selectedMessage.messageContent().type() == 202 || selectedMessage.messageContent().type() == 254)) {
                            // 离线的和发送中的消息要删除缓存
                            OfflineMessageManager.getInstance().remove(selectedMessage.messageId());
                        }
                        // Tracked as a delete success once the user confirms.
                        UserTracker.getTracker().ctrlClicked("chat_delete_success", map);
                        // A null callback is passed, so the outcome of the delete is not observed
                        // here.
                        selectedMessage.delete(null);
                    }
                }).setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void reportDeleteFailure(Message selectedMessage) {
        if (Message.MessageStatus.OFFLINE == selectedMessage.status()) {
            DoraemonUT.ctrlClicked("Button-failure_del_click", null);
        }
    }
}
