/*
 * Asks the user to confirm and then deletes a set of chat messages, as one handler behind the
 * message menu. handle shows the dialog, and only its positive button reaches deleteMessages,
 * which picks a removal path for each message from its status.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.Collection;

public class DeleteMenuHandler implements MenuEntry.MenuHandler{

    private final Activity activity;

    public DeleteMenuHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null or empty collection shows no dialog at all; the cancel button only logs how many
     * messages were selected.
     */
    @Override
    public void handle(final Conversation conversation, final Collection<Message> messages) {
        if(!CollectionUtils.isEmpty(messages)) {
          new DDAppCompatAlertDialog.Builder(activity)
                    .setMessage(AppResources9.string.message_more_delete_confirmation)
                    .setPositiveButton(AppResources9.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ImLog.logDebug("DeleteMenuHandler", "delete messages: " + messages.size());
                            deleteMessages(conversation, messages);
                        }
                    }).setNegativeButton(AppResources9.string.cancel, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        ImLog.logDebug("DeleteMenuHandler", "cancel delete messages: " + messages.size());
                      }
                    }).show();
        }
    }

    /**
     * Deletion is offered for every message, and getFilterTip below gives no tip.
     */
    @Override
    public boolean isAvailable(Message message) {
        return true;
    }

    @Override
    public String getFilterTip(Collection<Message> data) {
        return null;
    }

    /**
     * Messages with OFFLINE status are removed from local storage by local id through
     * MessageService, one call per message; all others go through message.delete with no callback.
     * If the service is missing, that offline message stays and only an error is logged.
     */
    private void deleteMessages(Conversation conversation, Collection<Message> messages){
        if(!CollectionUtils.isEmpty(messages)){
            for(Message message : messages){
                if(message.status().typeValue() == Message.MessageStatus.OFFLINE.typeValue()){
                    MessageService messageService = IMEngine.getIMService(MessageService.class);
                    if(messageService != null){
                        messageService.removeLocalMessageByLocalIds(conversation.conversationId(), java.util.Collections.singletonList(message.localId()), null);
                    } else {
                        TaurusLogger.error("_IM_GD_", "DeleteMenuHandler", "messageService is null");
                    }
                } else {
                    message.delete(null);
                }
            }
        }
    }
}
