/*
 * Toggles or requests a translation of a chat message from the message menu. When the message's
 * local extras already hold a translation, a status of "1" is switched to "2" and the flow stops.
 * Any other status is set to "1", the stored result is cleared, and a cached translation for the
 * app language is applied if one exists. Otherwise the text is taken from the message content by
 * type and passed to MessageLinkResolver.translate. A result whose source and target languages
 * match adds a local tip message to the open chat, once per chat activity.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.models.idl.TranslateResult;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;

import java.util.Arrays;
import java.util.Map;

public class TranslateMenuHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, final Conversation conversation, final Message message, long mode, final ChatMenuParams params, MenuItem2 item) {
        if(message != null && context != null){
            ReplyTracker.trackEvent(conversation, "more_translate_click");
            // Binds the conversation to the translate manager before any extras are read or a
            // translation is requested.
            TranslateManager.getInstance().bindConversation(conversation, null, false);
            Map<String, String> extras = message.localExtras();
            if (extras != null && !extras.isEmpty()) {
                String oldStatus = extras.get("translate_status");
                String oldTranslation = extras.get("translate");
                // Only a stored status together with non-empty translation text counts as an
                // earlier translation; otherwise a new request is made.
                if (oldStatus != null && !TextUtils.isEmpty(oldTranslation)) {
                    if ("1".equals(oldStatus)) {
                        extras.put("translate_status", "2");
                        message.updateLocalExtras(extras);
                        return;
                    } else {
                        extras.put("translate_status", "1");
                        extras.put("MsgTranslateResult", "");
                        message.updateLocalExtras(extras);
                        // If no cached translation applies, control falls through and a new
                        // translation is requested.
                        if (TranslateCacheHelper.applyCachedTranslation(message, ActivityUtils.getAppLanguage())) {
                            return;
                        }
                    }
                }
            }
            // The text stays null for other content types, and for type 700 when the third-party
            // object is not an AnnounceMessageDo; it is still passed to translate.
            String text = null;
            if (message.messageContent() != null) {
                switch (message.messageContent().type()) {
                    case 1:
                        text = ((MessageContent.TextContent) message.messageContent()).text();
                        text = MessageTextRenderer.trimTrailingNewline(text);
                        break;
                    case 700:
                        Object extra = MessageExtras.getThirdPartyDo(message);
                        if (extra != null && extra instanceof AnnounceMessageDo) {
                            text = ((AnnounceMessageDo) extra).text;
                        }
                        break;
                    case 1200:
                        text = CardTextExtractor.extractText(message);
                        // Type 1200 content with no extracted text stops here without requesting a
                        // translation.
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        break;
                    case 1205:
                        text = MessageUtils2.getFallbackSummary(message);
                        break;
                }
            }
            // Without params there is no activity to show a tip in, so translate receives a null
            // callback.
            MessageLinkResolver.translate(message, text, params != null ? new Callback<TranslateResult>() {
                private void handleResult(TranslateResult translateResult) {
                    if (translateResult == null) {
                        TraceUtil.trace("im", null, StringUtils3.concat(new String[]{"[MenuTranslateHandler]translateResult=null"}));
                    } else if (translateResult.from != null && translateResult.from.equals(translateResult.to)) {
                        TraceUtil.trace("im", null, StringUtils3.concat(new String[]{"[MenuTranslateHandler]translateResult. from=", translateResult.from, " to=", translateResult.to}));
                        Activity activity = params.getActivity();
                        if (activity instanceof ChatMsgActivity) {
                            ChatMsgActivity chatMsgActivity = (ChatMsgActivity) activity;
                            // The activity property limits the same-language tip to once per chat
                            // activity instance.
                            if (chatMsgActivity.getProperty("Translation_same_language_tip") == null) {
                                chatMsgActivity.setProperty("Translation_same_language_tip", true);
                                TranslateMenuHandler.this.sendSameLanguageTip(conversation, translateResult.from, chatMsgActivity.getMessageListener());
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(TranslateResult translateResult) {
                    handleResult(translateResult);
                }

                @Override
                public void onException(String code, String reason) {
                    TraceUtil.trace("im", null, StringUtils3.concat(new String[]{"[MenuTranslateHandler]on Exception: code=", code, " msg=", reason}));
                }

                @Override
                public void onProgress(TranslateResult translateResult, int i) {

                }
            } : null);
        }
    }

    /**
     * Builds a local tip from the same-language tip string followed by the source language's
     * label, and hands it to the chat's message listener as a newly added normal message. Nothing
     * happens when the conversation, the tip or the listener is null.
     */
    private void sendSameLanguageTip(Conversation conversation, String sourceLanguage, MessageListener messageListener) {
        if (conversation == null) {
            return;
        }
        final Message message = MessageUtils2.createLocalTipMessage(conversation, StringUtils3.concat(new String[]{AppContext2.getInstance().getApplication().getString(ResourceIds.altStringIds.dt_translation_same_language_tip), TranslateLanguageUtils.getLanguageLabel(sourceLanguage)}), 0L);
        if (message != null && messageListener != null) {
            messageListener.onAdded(Arrays.asList(new Message[]{message}), MessageListener.DataType.NORMAL);
        }

    }
}
