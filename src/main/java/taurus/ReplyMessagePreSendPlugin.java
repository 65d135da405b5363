/*
 * Prepares reply messages whose source was forwarded, so the quoted content stays usable in the
 * current conversation. process releases anything that is not a reply, or is a reply without a
 * forward_source extension, unchanged. Otherwise copyReplySourceFile tries to copy a quoted disk
 * file, and process stops when that helper has handled the message. If it has not and encryption
 * is on, transferReplySourceImage re-wraps the key of an encrypted quoted image or video for the
 * current conversation; the open-crypto extension is then removed and the message released. Every
 * release here passes false as the callback's last flag.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.IMEncryptMetaWrap;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.XPNInfo;
import com.alibaba.wukong.im.adapter.message.object.CustomExtensionObject;
import com.alibaba.wukong.im.adapter.message.object.SourceMessage;
import com.alibaba.wukong.im.model.MessageModel;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * 处理回复（引用）消息的发送插件。
 *
 */
public class ReplyMessagePreSendPlugin extends BasePreSendPlugin {

    @Override
    public void process(Message msg, XpnCallback callback) {
        XPNInfo xpnInfo = XpnInfoBuilder.buildXpnInfo(msg);
        MessageContent content = msg.messageContent();
        int msgContentType = content.type();
        boolean ret;
        // Both the type code and the content class must match; the casts in the helpers rely on
        // this instanceof check.
        if (msgContentType == 1205 && content instanceof MessageContent.ReplyMessageContent) {
            if (TextUtils.isEmpty(msg.extension("forward_source"))) {
                callback.onXpnReceived(msg, xpnInfo, false);
                return;
            }

            // A true return means the callback has already been called, with success or error.
            // False means the source is not a type-6003 file or no disk service exists, and
            // processing continues.
            ret = copyReplySourceFile(msg, xpnInfo, callback);
            if (ret) {
                return;
            }
            /**
             * 开启端加密时，若源消息是加密的图片或视频，需要把其 cwk 转换到当前会话，
             * 否则转发后无法正确解密。
             */
            if (OpenEncryptModule.getInstance().isFeatureOpen()) {
                ret = transferReplySourceImage(msg);
                // Removed whether or not the transfer succeeded, and before the callback is made.
                ExtensionUtil.removeOpenCryptoExtension(msg);

                if (ret) {
                    callback.onXpnReceived(msg, xpnInfo, false);
                } else {
                    callback.onError(0, TaurusManager.getApplication().getString(AppResources.StringIds.im_msg_encrypt_fail));
                    TaurusLogger.error("_IM_GD_", "ReplyMessagePreSendPlugin", "forward message encrypt failed!");
                }
            } else {
                callback.onXpnReceived(msg, xpnInfo, false);
            }
            return;
        }

        callback.onXpnReceived(msg, xpnInfo, false);
    }


    /**
     * Returns false only for failures that should block sending. Sources that are not image or
     * video, and errors in release builds, return true so the reply is still sent. The quoted
     * message's key is rewritten in two places, the open_crypto_cwk in the source extension and
     * the multimedia encryption meta. Each is re-encrypted from the source conversation to the
     * current one.
     */
    private boolean transferReplySourceImage(Message message) {
        try {
            MessageContent.ReplyMessageContent replyMessageContent = (MessageContent.ReplyMessageContent) message.messageContent();
            Map<String, String> extension = replyMessageContent.extension();
            JSONObject sourceMessageModel = JSON.parseObject(extension.get("sourceMessageModel"));
            int sourceType = sourceMessageModel.getIntValue("sourceType");
            if (sourceType != AIMMsgContentType.CONTENT_TYPE_IMAGE.getValue() &&
                    sourceType != AIMMsgContentType.CONTENT_TYPE_VIDEO.getValue()) {
                return true;
            }

            JSONObject sourceContent = sourceMessageModel.getJSONObject("sourceContent");
            JSONObject contentJSONObject = sourceContent.getJSONObject("extension");

            // encryptionMetas may be a JSON string or an object; a parse failure here is logged
            // and sending goes on.
            Object encryptionMetas = contentJSONObject.get("encryptionMetas");
            IMEncryptMetaWrap imEncryptMetaWrap = null;
            try {
                if (encryptionMetas instanceof String) {
                    imEncryptMetaWrap = JSON.parseObject((String) encryptionMetas, IMEncryptMetaWrap.class);
                } else {
                    imEncryptMetaWrap = contentJSONObject.getObject("encryptionMetas", IMEncryptMetaWrap.class);
                }
            } catch (Throwable e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "ReplyMessagePreSendPlugin", "get reply msg encrypt meta failed:", e);
                //这里是catch后直接返回 true
                return true;
            }

            String cwk = contentJSONObject.getString("open_crypto_cwk");
            // A source that already carries targetCid had its key converted for that conversation,
            // so targetCid wins over cid. For example, a source with cid A and targetCid B has its
            // cwk converted from B to the current conversation.
            String cid = sourceContent.getString("targetCid");
            if (TextUtils.isEmpty(cid)) {
                cid = sourceContent.getString("cid");
            }
            String targetCid = message.conversation().conversationId();
            // When re-encryption returns empty, the extension is left as it was and the method
            // does not fail.
            if (!TextUtils.isEmpty(cwk)) {
                String targetCwk = MessageEncryptHelperV2.encryptMergeForwardHeader(cid, cwk, targetCid);
                if (!TextUtils.isEmpty(targetCwk)) {
                    sourceContent.put("targetCid", targetCid);
                    contentJSONObject.put("open_crypto_cwk", targetCwk);
                    sourceContent.put("extension", contentJSONObject);
                    // sourceContent and sourceMessageModel are stored back as JSON strings at each
                    // level, so the reply's extension holds the updated key.
                    sourceMessageModel.put("sourceContent", JSON.toJSONString(sourceContent));
                    extension.put("sourceMessageModel", sourceMessageModel.toJSONString());
                    replyMessageContent.setExtension(extension);
                }
            }

            // Only encrypted multimedia meta is handled here. A method other than GK, or missing
            // params, fails in debug builds and is ignored in release builds.
            if (imEncryptMetaWrap != null && imEncryptMetaWrap.multimedia != null && imEncryptMetaWrap.multimedia.encrypted) {
                EncryptMeta encryptMeta = imEncryptMetaWrap.multimedia;
                if (encryptMeta.isGKMethod() && encryptMeta.params != null) {
                    EncryptMeta.Params encryptParams = encryptMeta.params;
                    // A missing key or cid leaves the meta untouched and still allows sending.
                    if (TextUtils.isEmpty(encryptParams.cwk) || TextUtils.isEmpty(encryptParams.cid)) {
                        return true;
                    }
                    ImLog.logDebug("ReplyMessagePreSendPlugin", encryptParams.cid + " reply msg(source image) start transfer");
                    String reEncryptCwk = MessageEncryptHelperV2.encryptMergeForwardHeader(encryptParams.cid, encryptParams.cwk, targetCid);
                    if (!TextUtils.isEmpty(reEncryptCwk)) {
                        // The meta now names the current conversation, matching the key
                        // re-encrypted for it.
                        encryptParams.cwk = reEncryptCwk;
                        encryptParams.cid = targetCid;
                        contentJSONObject.put("encryptionMetas", JSON.toJSONString(imEncryptMetaWrap));
                        sourceContent.put("extension", contentJSONObject);
                        sourceMessageModel.put("sourceContent", JSON.toJSONString(sourceContent));
                        extension.put("sourceMessageModel", sourceMessageModel.toJSONString());
                        replyMessageContent.setExtension(extension);

                        ImLog.logDebug("ReplyMessagePreSendPlugin", encryptParams.cid + " reply msg(source image) transfer success");
                    } else {
                        ImLog.logError("ReplyMessagePreSendPlugin", encryptParams.cid + " reply msg(source image) transfer failed");
                        // Debug builds surface the failure as an error; release builds send the
                        // reply with the original meta.
                        return TaurusManager.isDebug() ? false : true;
                    }
                } else {
                    return TaurusManager.isDebug() ? false : true;
                }
            }
            return true;
        } catch (Exception e) {
            ImLog.logInfo("ReplyMessagePreSendPlugin", "parse sourceMessageModel exception" + e.getMessage(),e);
            // The exception is reported to tracing before the same debug-only failure rule
            // applies.
            TraceFacade.reportStatusWithArgs("IM", "reply_forward_transfer","-1", "reply forward exception", null);
            return TaurusManager.isDebug() ? false : true;
        }
    }

    /**
     * 回复消息的源消息为空间文件时，先将文件拷贝到当前会话空间再发送。
     *
     * @return 已处理并回调结果时返回 true
     */
    private boolean copyReplySourceFile(Message msg, XPNInfo xpnInfo, XpnCallback callback) {
        // Copies the quoted file into the conversation's "im" space and rewrites the reply's
        // sourceMessageModel to point at the copy. Every path past the type and service checks
        // calls the callback and returns true, including copy failure and exceptions, which report
        // code -1.
        MessageContent.ReplyMessageContent replyMessageContent = (MessageContent.ReplyMessageContent) msg.messageContent();
        MessageContent sourceContent = replyMessageContent.getSourceMessage().messageContent();

        if (sourceContent.type() != 6003) {
            return false;
        }

        MessageContent.CustomMessageContent sourceCustomMessageContent = (MessageContent.CustomMessageContent) sourceContent;
        DiskService2 diskService = TaurusSdk.getService(DiskService2.class);

        if (diskService == null) {
            ImLog.logError("ReplyMessagePreSendPlugin", "diskService is null");
            return false;
        }

        try {
            Map<String, String> sourceExtension = sourceCustomMessageContent.extension();
            Map<String, String> replyExtension = replyMessageContent.extension();

            // 发起网盘拷贝接口
            BizSpaceDentry source = BizSpaceDentry.asSource(sourceExtension.get("dentryId"));
            BizSpaceDentry target = BizSpaceDentry.asTarget("im",
                    msg.conversation().conversationId(),
                    sourceExtension.get("dentryId"));
            CopyDentryModel copyDentryModel = new CopyDentryModel(source, target);
            SignResponse<DiskFile> copyResult = diskService.copyFile(copyDentryModel);

            if (copyResult.isSuccess() && copyResult.getData() != null) {
                if (msg != null && msg.localExtras() != null) {
                    // Maps the copy's id to the original dentryId, keyed by the new id.
                    msg.localExtras().put(copyResult.getData().getId(), sourceExtension.get("dentryId"));
                }

                // 修改本地SourceMessageModel JSON
                sourceExtension.put("dentryId", copyResult.getData().getId());
                // The source content's own extension map is edited in place, so the copy's ids
                // also appear in the attachment built below.
                sourceExtension.put("spaceId", copyResult.getData().getSpaceId());

                // The stored model is parsed twice: first the outer SourceMessage, then its
                // sourceContent string as a MessageModel. Only custom.data is replaced, with a
                // one-attachment object built from the updated extension and serialized as UTF-8
                // bytes.
                SourceMessage sourceMessage = JSON.parseObject(replyExtension.get("sourceMessageModel"), SourceMessage.class);
                MessageModel sourceMessageModel = JSON.parseObject(sourceMessage.getSourceContent(), MessageModel.class);

                CustomExtensionObject.AttachmentObject attachmentObject = new CustomExtensionObject.AttachmentObject();
                attachmentObject.setExtension(sourceExtension);
                CustomExtensionObject customExtensionObject = new CustomExtensionObject();
                customExtensionObject.setAttachments(Arrays.asList(attachmentObject));

                sourceMessageModel.content.custom.data = JSON.toJSONString(customExtensionObject).getBytes(StandardCharsets.UTF_8);
                sourceMessage.setSourceContent(JSON.toJSONString(sourceMessageModel));
                // Re-serialized from the inner model outward and written back to the reply's
                // extension before release.
                replyExtension.put("sourceMessageModel", JSON.toJSONString(sourceMessage));
                replyMessageContent.setExtension(replyExtension);

                // 释放消息发送
                callback.onXpnReceived(msg, xpnInfo, false);
                return true;
            } else {
                callback.onError(-1, copyResult.getResult().errorMsg);
                return true;
            }
        } catch (Exception e) {
            ImLog.logInfo("ReplyMessagePreSendPlugin", "copySpaceFile exception",e);
            callback.onError(-1, "forward exception");
            return true;
        }
    }
}
