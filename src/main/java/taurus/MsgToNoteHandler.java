/*
 * Saves a chat message as a note and reports the outcome through one shared callback. handle
 * builds that callback, binds it to the Activity when there is one, and then picks one save path.
 * NoteSaver is used when ImGrayConfig.isMsgToNoteUpgradeEnabled() is true. Otherwise there is
 * plain text for decrypted encrypted text and forwarded text, saveToMyNote for robot markdown that
 * links a shared note, and msgToNote for everything else. Success shows a one-time image guide and
 * toasts after that; failure reports the error and records a trace.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsDialog;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.android.note.base.interfaces.NoteInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * 1. 加密消息，走纯文本逻辑
 * 2. 非加密消息，走富文本逻辑
 * 3. 支持机器人富文本转笔记消息<br/>
 * 4. 转发消息只能转文本<br/>
 */
public class MsgToNoteHandler implements MenuActionHandler {

    @Override
    public void handle(final Context context, final Conversation conversation, final Message message, final long
            actionId, final ChatMenuParams params, MenuItem2 menuItem) {

        // Content is required up front because several branches below read messageContent without
        // further null checks.
        if (message == null || message.messageContent() == null) {
            return;
        }

        DataCallback2 dataCallback2 = new DataCallback2<Void>() {
            @Override
            public void onDataReceived(Void aVoid) {
                onNoteSaved(aVoid);
            }

            public void onNoteSaved(Void aVoid) {
                UserTracker.statistics().ctrlClicked("chat_note_success");
                // The tip preference defaults to true, so the first successful save shows the
                // guide dialog and clears it; later saves only toast.
                if (PreferenceStore.getBoolean("pref_key_show_msg_to_note_tip", true)) {
                    PreferenceStore.putBoolean("pref_key_show_msg_to_note_tip", false);
                    showNoteGuide(context);
                } else {
                    DtToastTool.showSuccess(ResourceUtils.getString(ResourceIds.AltStringIds.dt_save_note_success), 0);
                }
            }

            @Override
            public void onException(String s, String s2) {
                UserTracker.statistics().ctrlClicked("chat_note_fail");
                ActivityUtils.showError(s, s2);
                TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"Menu Msg to Ding note fail, code : ", s, " msg: ", s2}));
            }

            @Override
            public void onProgress(Void aVoid, int i) {

            }
        };

        //有Activity则将回调与页面绑定
        if (context instanceof Activity) {
            // The bound callback replaces the original, so every save path below receives the
            // Activity-bound version.
            dataCallback2 = UserTracker.bindCallback(dataCallback2, DataCallback2.class, (Activity) context);
        }

        // With this switch on, this path takes every message and none of the type checks below
        // run.
        if (ImGrayConfig.isMsgToNoteUpgradeEnabled()) {
            saveToNote(conversation, message, dataCallback2);
            return;
        }

        if (message.messageType() == Message.MessageType.ENCRYPT) {
            // An encrypted message that is not decrypted, or is not text, skips this branch and
            // continues to the forward, markdown and generic checks.
            if (message.isDecrypted() && message.messageContent() instanceof MessageContent.TextContent) {
                UserTracker.statistics().ctrlClicked("chat_note_1");
                NoteInterface.getInterfaceImpl().createNoteWithEncryptTextMsg(message.messageId(), ((MessageContent
                        .TextContent) message.messageContent()).text(), dataCallback2);
                return;
            }
        }
        if (ForwardChecker.getInstance().isForwardTextMessage(message)) {
            UserTracker.statistics().ctrlClicked("chat_note_1");
            // The cast succeeds only when the content is TextContent, so this branch depends on
            // the forward check above accepting only text content.
            NoteInterface.getInterfaceImpl().createNoteWithEncryptTextMsg(message.messageId(), ((MessageContent
                    .TextContent) message.messageContent()).text(), dataCallback2);
            return;
        }
        if (MessageUtils2.isMarkdownMsg(message)) {
            if (message.messageContent() instanceof MessageContent.RobotMarkdownContent) {
                MessageContent.RobotMarkdownContent markdownContent = (MessageContent
                        .RobotMarkdownContent) message.messageContent();

                // A single_url whose query holds sharedNoteId=abc saves the existing shared note
                // "abc". A missing or empty parameter falls through to the generic msgToNote path.
                if (markdownContent.extension() != null && markdownContent.extension().get("single_url") != null) {
                    Uri uri = Uri.parse(markdownContent.extension().get("single_url"));
                    String sharedNoteId = uri.getQueryParameter("sharedNoteId");
                    if (!TextUtils.isEmpty(sharedNoteId)) {
                        UserTracker.statistics().ctrlClicked("chat_note_3");
                        NoteInterface.getInterfaceImpl().saveToMyNote(sharedNoteId, dataCallback2);
                        return;
                    }
                }
            }
        }
        // Types 1 and 2 only choose which statistic is logged; every message that reaches this
        // point goes to msgToNote regardless of type.
        if (message.messageContent().type() == 1) {
            UserTracker.statistics().ctrlClicked("chat_note_1");
        } else if (message.messageContent().type() == 2) {
            UserTracker.statistics().ctrlClicked("chat_note_2");
        }
        NoteInterface.getInterfaceImpl().msgToNote(message.messageId(), dataCallback2);
    }

    private void saveToNote(Conversation conversation, Message message, DataCallback2<Void> dataCallback) {
        NoteSaver memoHelper = NoteSaver.INSTANCE;
        memoHelper.msgToMemo2(conversation, message, dataCallback);
    }

    /**
     * The guide image is chosen by locale, and the button only dismisses the dialog.
     */
    private void showNoteGuide(Context context) {
        AdsDialog dialog = new AdsDialog(context);
        dialog.setImageResource(ActivityUtils.isChineseLocale() ? ResourceIds.DrawableIds.im_msg_to_note_new_guide
                : ResourceIds.DrawableIds.im_msg_to_note_new_guide_en);
        dialog.setTitle(ResourceUtils.getString(ResourceIds.AltStringIds.dt_save_note_success));
        dialog.setMessage(ResourceUtils.getString(ResourceIds.AltStringIds.dt_msg_to_note_guide_tips));
        dialog.setButtonText(ResourceUtils.getString(ResourceIds.AltStringIds.dt_common_i_know));
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
