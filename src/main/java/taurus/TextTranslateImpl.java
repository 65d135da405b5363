/*
 * Translates a message's text and records the outcome in two string maps on the message:
 * localExtras holds the request status, and extension carries the source text, the language codes
 * and the provider data. translate first moves the status into localExtras and saves both maps. It
 * then leaves early with callback.onSuccess when no request is needed. Otherwise it swaps emotions
 * and name tokens out of the text, requests a translation, and in the async callback writes status
 * and provider fields, puts the restored text into the message content and saves again. The same
 * two map objects are shared with the callback, so each save writes their latest state.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.TranslateResult;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.TextTranslate;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息翻译接口实现
 */
public class TextTranslateImpl implements TextTranslate {

    @Override
    public void translate(final Message message, final Callback<Void> callback) {
        // A null message returns at once and never reaches callback.
        if (message == null) {
            return;
        }

        // translate_rpc_status 从 extension 移到 localExtras
        Map<String, String> localExtras = message.localExtras();
        // A missing map is replaced by a fresh empty one, so later steps can write without null
        // checks; saveTranslateExtras then hands that new map to the message.
        final Map<String, String> msgLocalExtra = localExtras == null ? new HashMap<String, String>(16) : localExtras;
        Map<String, String> extension = message.extension();
        final Map<String, String> msgExtension = extension == null ? new HashMap<String, String>(16) : extension;

        // The status moves from extension to localExtras and is saved before anything else, even
        // when callback is null. A status missing from both maps is put as null.
        String rpcStatus = msgExtension.get("translate_rpc_status");
        if (rpcStatus == null) {
            rpcStatus = msgLocalExtra.get("translate_rpc_status");
        }
        msgLocalExtra.put("translate_rpc_status", rpcStatus);
        msgExtension.remove("translate_rpc_status");

        saveTranslateExtras(message, msgLocalExtra, msgExtension);

        if (callback == null) {
            return;
        }

        // A message whose status already says success is not requested again, and this is reported
        // as success with no payload.
        if ("translate_rpc_status_success".equals(rpcStatus)) {
            callback.onSuccess(null);
            return;
        }

        // The source text and both language codes come from extension; if any of them is empty
        // there is nothing to translate, and this counts as success rather than failure.
        String text = msgExtension.get("msg_trans_original");
        String transFrom = msgExtension.get("trans_from");
        String transTo = msgExtension.get("trans_to");

        if (StringUtils3.isEmpty(text) || StringUtils3.isEmpty(transFrom)
                || StringUtils3.isEmpty(transTo)) {
            callback.onSuccess(null);
            return;
        }

        // The request needs the conversation id, so a message without a conversation also ends as
        // success.
        if (message.conversation() == null) {
            callback.onSuccess(null);
            return;
        }

        // Filled by replaceEmotionsWithPlaceholders and read by restoreEmotions in handleResult to
        // put the emotions back into the translated text.
        final Map<String, String> emotionMap = new HashMap<>();
        String transString = text;
        if (ImSwitchUtils.msgTranslationEmotionFixEnabled()) {
            transString = EmotionUtils.replaceEmotionsWithPlaceholders(text, emotionMap);
        }

        final String atReplacedText;

        // Filled by replaceNameTokensWithIds and read later by replaceIdTokensWithText on the
        // translated text.
        final Map<Long, String> atCustomRomaingRoles = new HashMap<>();
        transString = AtRoleHelper.replaceNameTokensWithIds(transString, message.atCustomRoleIds(), atCustomRomaingRoles);

        // Keeps the exact string sent for translation; handleResult compares the result with it to
        // detect an unchanged translation.
        atReplacedText = transString;

        // 需要发起翻译
        MessageLinkResolver.requestTranslate(message.conversation().conversationId(),
                message.messageId(), transString, transFrom, transTo,
                "chat_auto", "send_tranx",
                new DataCallback2<TranslateResult>() {

                    @Override
                    public void onDataReceived(TranslateResult translateResult) {
                        handleResult(translateResult);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // The failure path is also used by handleResult for a null result and for
                        // unsupported content. The status becomes failed ("2") in both maps, the
                        // request key is dropped, both maps are saved, and only then is the error
                        // passed to callback.
                        TraceUtil.recordTrace("im", "TextTranslateImpl",
                                StringUtils3.join("Translate error: code=[", code, "], message=[",
                                        reason, "]."));
                        applyRpcResult(msgLocalExtra, null);
                        applyTranslateResult(msgExtension, null);
                        saveTranslateExtras(message, msgLocalExtra, msgExtension);

                        callback.onException(code, reason);
                    }

                    @Override
                    public void onProgress(TranslateResult o, int i) {

                    }

                    void handleResult(TranslateResult translateResult) {
                        // A null result is treated as a request failure, not as success.
                        if (null == translateResult) {
                            onException("TextTranslateImpl", "Translate result null");
                            return;
                        }

                        // An unchanged result removes every translation key from both maps, so a
                        // later translate call finds no source text in extension and stops early
                        // with success.
                        if (atReplacedText.equals(translateResult.result)) {
                            // 如果翻译结果和原始输入一致，则清空原始翻译字段，并返回成功。
                            clearTranslateFields(msgLocalExtra, msgExtension);
                            saveTranslateExtras(message, msgLocalExtra, msgExtension);

                            callback.onSuccess(null);
                        } else {
                            // Provider fields and the success status are written before the
                            // content type is checked. If the content is neither text nor reply,
                            // onException then overwrites the status with the failed values, while
                            // the provider fields stay.
                            applyRpcResult(msgLocalExtra, translateResult);
                            applyTranslateResult(msgExtension, translateResult);

                            String formattedResult = translateResult.result;
                            // Id tokens are turned back into names before emotions are restored,
                            // the reverse of the order used before the request.
                            if (message.messageContent() instanceof MessageContent.TextContent) {
                                formattedResult = AtRoleHelper.replaceIdTokensWithText(formattedResult, atCustomRomaingRoles);
                                if (ImSwitchUtils.msgTranslationEmotionFixEnabled()) {
                                    formattedResult = EmotionUtils.restoreEmotions(formattedResult, emotionMap);
                                }
                                ((MessageContent.TextContent) message.messageContent()).setText(formattedResult);
                            } else if (message.messageContent() instanceof MessageContent.ReplyMessageContent) {
                                formattedResult = AtRoleHelper.replaceIdTokensWithText(formattedResult, atCustomRomaingRoles);
                                if (ImSwitchUtils.msgTranslationEmotionFixEnabled()) {
                                    formattedResult = EmotionUtils.restoreEmotions(formattedResult, emotionMap);
                                }
                                ((MessageContent.ReplyMessageContent) message.messageContent()).setReplyText(formattedResult);
                            } else {
                                onException("TextTranslateImpl", "Message content incorrect");
                                return;
                            }

                            saveTranslateExtras(message, msgLocalExtra, msgExtension);
                            callback.onSuccess(null);
                        }
                    }
                });
    }

    /**
     * A null result stands for a failed request. The rpc status written here is the value
     * translate later checks to skip a second request.
     */
    private static void applyRpcResult(Map<String, String> localExtras,
                                       TranslateResult result) {
        if (null != result) {
            localExtras.put("msg_trans_provider", result.provider);
            localExtras.put("trans_provider_url", result.providerUrl);
            localExtras.put("trans_rate", result.rateThisTranslation);
            localExtras.put("translate_rpc_status", "translate_rpc_status_success");
            //translate_status=1,翻译成功
            localExtras.put("translate_status", "1");
        } else {
            localExtras.put("translate_rpc_status", "translate_rpc_status_failed");
            localExtras.put("translate_status", "2");
        }

        // 结果有了，请求key可以移除了
        localExtras.remove("translate");
    }

    /**
     * Mirrors applyRpcResult on extension but never writes translate_rpc_status, which translate
     * keeps only in localExtras.
     */
    private static void applyTranslateResult(Map<String, String> extension,
                                             TranslateResult translateResult) {
        if (null != translateResult) {
            extension.put("msg_trans_provider", translateResult.provider);
            extension.put("trans_provider_url", translateResult.providerUrl);
            extension.put("trans_rate", translateResult.rateThisTranslation);
            // 表示翻译的结果是ok的
            extension.put("translate_status", "1");
        } else {
            extension.put("translate_status", "2");
        }

        // 移除请求数据
        extension.remove("translate");
    }

    /**
     * Strips every translation key from both maps. translate_rpc_status is removed only from
     * localExtras, because translate already moved it out of extension. A null map is skipped.
     */
    private static void clearTranslateFields(Map<String, String> localExtras,
                                             Map<String, String> extension) {
        if (localExtras != null) {
            localExtras.remove("msg_trans_original");
            localExtras.remove("msg_trans_provider");
            localExtras.remove("trans_provider_url");
            localExtras.remove("trans_rate");
            localExtras.remove("translate_rpc_status");
            localExtras.remove("translate_status");
            localExtras.remove("trans_from");
            localExtras.remove("trans_to");
            localExtras.remove("send_trans_format");
        }
        if (extension != null) {
            extension.remove("msg_trans_original");
            extension.remove("msg_trans_provider");
            extension.remove("trans_provider_url");
            extension.remove("trans_rate");
            extension.remove("translate_status");
            extension.remove("trans_from");
            extension.remove("trans_to");
            extension.remove("send_trans_format");
        }
    }

    /**
     * Pushes both maps back onto the message. It is called after every change, because either map
     * may be a new one created in translate that the message does not hold yet.
     */
    private static void saveTranslateExtras(Message message, Map<String, String> localExtras,
                                            Map<String, String> extension) {
        if (null != message) {
            message.updateLocalExtras(localExtras);
            message.updateExtension(extension);
        }
    }
}
