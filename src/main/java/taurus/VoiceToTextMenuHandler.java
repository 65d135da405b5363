/*
 * Starts voice-to-text conversion for a message shown in an activity, by reporting status 19 to a
 * message updater and then dispatching the message. Encrypted messages and type 204 content first
 * need consent stored in the key_allow_trans_encrypt_voice preference. Until consent is given, a
 * privacy dialog asks for it, and only its OK button records consent and starts the conversion.
 * The updater comes from the chat activity itself or, failing that, from the menu parameters.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class VoiceToTextMenuHandler implements MenuActionHandler {
    @Override
    public void handle(final Context context, final Conversation conversation, final Message message, long mode, final ChatMenuParams params, MenuItem2 item) {
        if(context != null && message != null){
            // A context that is not an activity does nothing at all, not even the click statistic.
            if (context instanceof Activity) {
                UserTracker.getStatistics().ctrlClicked("chat_transtotext_click");
                if (((ForwardChecker.getInstance().isEncryptedMessage(message))||(message.messageContent()!=null&&message.messageContent().type()== 204))&&!PreferenceStore.getBoolean("key_allow_trans_encrypt_voice",false)) {
                    new DDAppCompatAlertDialog.Builder(context)
                            .setTitle(context.getString(ResourceIds.altStringIds.tip))
                            .setMessage(context.getString(ResourceIds.altStringIds.dt_message_encrypt_audio_to_text_privacy))
                            .setPositiveButton(context.getString(ResourceIds.altStringIds.ok), new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PreferenceStore.putBoolean("key_allow_trans_encrypt_voice", true);
                                    // The activity may have closed while the dialog was open, so
                                    // liveness is checked before the message is updated.
                                    if (ActivityUtils.isActivityAlive((Activity) context) && resolveMessageOperator(context, params) != null) {
                                        resolveMessageOperator(context, params).onMessageStatusUpdate(message, 19);
                                        ChatMessageDispatcher.getInstance().dispatch(message);
                                    }
                                }
                            })
                            .setNegativeButton(context.getString(ResourceIds.altStringIds.dt_permission_deny), new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining stores false, so the dialog appears again on the
                                    // next attempt.
                                    PreferenceStore.putBoolean("key_allow_trans_encrypt_voice", false);
                                }
                            }).show();
                    return;
                }

                // When no updater is found, the message is neither updated nor dispatched.
                if (resolveMessageOperator(context, params) != null) {
                    resolveMessageOperator(context, params).onMessageStatusUpdate(message, 19);
                    ChatMessageDispatcher.getInstance().dispatch(message);
                }
            }
        }
    }

    /**
     * Prefers a ChatMsgBaseActivity context's own updater, even when that updater is null, over
     * the one in params. Otherwise it returns the params updater, or null when params or its
     * updater is missing.
     */
    private MessageUpdater resolveMessageOperator(Context context, ChatMenuParams params) {
        if (context instanceof ChatMsgBaseActivity) {
            return ((ChatMsgBaseActivity) context).getMessageUpdater();
        } else if (params == null || params.getMessageUpdater() == null) {
            return null;
        } else {
            return params.getMessageUpdater();
        }
    }
}
