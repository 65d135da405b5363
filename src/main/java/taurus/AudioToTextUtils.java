/*
 * Decides whether received voice messages are turned into text automatically, starts that
 * conversion, and manages the user's consent for converting encrypted voice. isAudioToTextEnabled
 * reads the stored "im_auto_audio_to_text_mode" preference. Its default depends on a gray switch,
 * the user's overseas status and the account's activation time. autoConvertAudio runs a chain of
 * guards that includes that check, then hands the message to the chat screen's floating dialog.
 * The "key_allow_trans_encrypt_voice" preference is shared state: showEncryptVoicePrivacyDialog
 * writes it and autoConvertAudio reads it, so encrypted voice is converted only after the user
 * accepts the dialog.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * 语音转文字 工具方法
 *
 */
public class AudioToTextUtils {
    /**
     * Locale codes in language_COUNTRY form, the same form that
     * TranslateLanguageUtils.getLanguageLabel switches on.
     */
    public static final String[] supportedLocales = {"zh_CN", "zh_TW", "en_US", "ru_RU", "es_ES",
        "th_TH", "vi_VN", "id_ID", "ja_JP", "ms_MY", "fr_FR"};

    /**
     * A stored preference always wins when present; only its default differs. With the
     * voice-translate gray switch on, or for overseas users, the default is off. Otherwise the
     * default is on unless the user counts as new.
     */
    public static boolean isAudioToTextEnabled(Context context) {
        if (ImGrayConfig.isVoiceTranslateOptEnabled()) {
            return PreferenceStore.getBoolean("im_auto_audio_to_text_mode", false);
        } else {
            if (ContactInterface.getInterfaceImpl().isCurrentUserOverseas(context)) {
                return PreferenceStore.getBoolean("im_auto_audio_to_text_mode", false);
            } else {
                // 非海外用户根据用户的激活时间来决定初始值
                UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
                // A user is new when the profile's activeTime is at or after the configured
                // threshold. For example, with threshold T, an activeTime of T+1 makes isNewUser
                // true and the default off. A null profile counts as not new, so the default
                // becomes on.
                boolean isNewUser = userProfileObject != null && userProfileObject.activeTime >= ImConfigs.getVoiceTranslateNewUserTime();

                return PreferenceStore.getBoolean("im_auto_audio_to_text_mode", !isNewUser);
            }
        }
    }

    public static boolean isAutoAudioToTextMessage() {
        // Only the presence of the key is checked, not its value, so once
        // setAutoAudioToTextMessage has run this keeps returning true.
        return PreferenceStore.hasKey(AppContext2.getInstance().getApplication(), "auto_audio_to_text_message");
    }

    public static void setAutoAudioToTextMessage() {
        PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "auto_audio_to_text_message", true);
    }

    private static boolean isAllowTransEncryptVoice() {
        return PreferenceStore.getBoolean("key_allow_trans_encrypt_voice", false);
    }

    /**
     * 自动将收到的语音消息转为文字.
     */
    public static void autoConvertAudio(Context context, Message message) {
        // Each guard returns silently. The null checks come first because every later guard calls
        // into message.
        if (context == null || message == null || message.messageContent() == null) {
            return;
        }
        if (ConversationUtils2.isFilteredConversation(message.conversation())) {
            return;
        }
        if (MessageUtils2.isSystemMessage(message)) {
            return;
        }
        if (!isAudioToTextEnabled(context)) {
            return;
        }
        // Messages sent by the current user are never converted.
        if (message.senderId() == AppContext2.getInstance().getAppDelegate().getUserId()) {
            return;
        }
        if (VoiceTranslateUtils.isVoiceTranslateOff(message)) {
            return;
        }

        // Plain audio always qualifies; encrypted audio qualifies only after the user has accepted
        // the privacy dialog. The context must be a ChatMsgActivity, because its floating dialog
        // performs the conversion.
        if ((message.messageContent() instanceof MessageContent.AudioContent)
            || (message.messageContent() instanceof MessageContent.EncryptAudioContent && isAllowTransEncryptVoice())) {
            ((ChatMsgActivity) context).getSwFloatDialog().convertAudioToText(message);
            // Once conversion has been requested, the message's conversation and creation time are
            // recorded with TranslateManager as a read audio.
            TranslateManager.getInstance().recordAudioRead(message.conversation(), message.createdAt());
        }
    }

    /**
     * Does nothing for an activity that is no longer alive. If consent is not stored yet, a
     * dialog's OK button writes true and its deny button writes false to the same preference
     * autoConvertAudio reads. Dismissing it without either button leaves the preference unchanged.
     * If consent was already given, only a toast appears.
     */
    public static void showEncryptVoicePrivacyDialog(final Activity context) {
        if (ActivityUtils.isAlive(context)) {
            if (!PreferenceStore.getBoolean("key_allow_trans_encrypt_voice", false)) {
                (new DDAppCompatAlertDialog.Builder(context))
                    .setTitle(context.getString(ResourceIds.AltStringIds.tip))
                    .setMessage(context.getString(ResourceIds.AltStringIds.dt_message_encrypt_audio_to_text_privacy))
                    .setPositiveButton(context.getString(ResourceIds.AltStringIds.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceStore.putBoolean("key_allow_trans_encrypt_voice", true);
                        }
                    })
                    .setNegativeButton(context.getString(ResourceIds.AltStringIds.dt_permission_deny), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceStore.putBoolean("key_allow_trans_encrypt_voice", false);
                        }
                    })
                    .show();
            } else {
                ToastHelper.showToast(context, context.getString(ResourceIds.AltStringIds.dt_encrypt_audio_no_need_authorization_message));
            }
        }
    }
}
