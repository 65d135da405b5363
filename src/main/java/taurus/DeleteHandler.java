/*
 * Deletes the selected messages after a confirmation dialog, removing them by id from the given
 * conversation through the message service and then refreshing the host. Messages that
 * MessageUtils2 marks as unsupported fail isSupported, and getUnsupportedHint returns a
 * delete-specific hint as soon as any selected message is one of them.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.Collection;
import java.util.List;

public class DeleteHandler extends MessageSelectHandler {

    public DeleteHandler(Activity activity, ChatContext2 host) {
        super(activity, host);
    }

    @Override
    public boolean isSupported(Message message) {
        return !MessageUtils2.isUnsupported(message);
    }

    @Override
    public String getUnsupportedHint(Collection<Message> messages) {
        // Returns the hint at the first unsupported message, and null when there is none or the
        // collection is null or empty.
        if (!CollectionUtils2.isEmpty(messages)) {
            for (Message m : messages) {
                if (MessageUtils2.isUnsupported(m)) {
                    return ResourceUtils.getString(ResourceIds.AltStringIds.dt_message_preview_unsupported_delete);
                }
            }
        }
        return null;
    }

    /**
     * A null or empty selection shows no dialog. Ids are collected only when the user confirms,
     * and removeMessages is called with null as its first argument. The host refreshes right after
     * that call returns.
     */
    @Override
    public void forward(final Conversation conversation, final List<Message> messages) {
        if (messages != null && messages.size() > 0) {
            new DDAppCompatAlertDialog.Builder(activity).setMessage(ResourceIds.AltStringIds.message_more_delete_confirmation).setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(ResourceIds.AltStringIds.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int count = messages.size();
                    // Boxed array in selection order; for example, 3 selected messages give 3 ids,
                    // the first id taken from the first message.
                    Long[] mids = new Long[count];
                    for (int i = 0; i < count; i++) {
                        mids[i] = messages.get(i).messageId();
                    }
                    IMEngine.getIMService(MessageService.class).removeMessages(null, conversation.conversationId(), mids);
                    if (host != null) {
                        host.refresh();
                    }
                    dialog.dismiss();
                }
            }).show().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public int getCount() {
        // Returns the icon_delete resource id.
        return ResourceIds.AltStringIds.icon_delete;
    }

    @Override
    public void bindLabel(TextView label) {
        if (label == null) {
            return;
        }
        label.setText(activity.getText(ResourceIds.AltStringIds.message_more_delete));
    }

    @Override
    public void bindIcon(ImageView icon) {
    }

    @Override
    public void bindDescription(View view) {
        if (view == null) {
            return;
        }
        view.setContentDescription(activity.getText(ResourceIds.AltStringIds.message_more_delete));
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected String getStatEvent() {
        return "chat_more_delete_click";
    }
}
