/*
 * Re-encrypts a merge-forward message for its new conversation. encrypt rewrites the title and
 * each sub-message held as a JSON array in the content extension. Text parts are decrypted if
 * needed and encrypted again through transformText, and reply parts go through
 * transferReplyMessage. Media parts have their wrapped content key rewrapped from the
 * sub-message's conversation to the target one. The rewritten array is serialized back into the
 * extension, and any failure makes encrypt return false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.IMEncryptMetaWrap;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.ReplyMergeForwardModel;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

import java.util.Map;

public class MergeForwardMessageEncryptHandler implements MessageEncryptHandler {

  @Override
  public boolean encrypt(Message message, CryptoProvider cryptoProvider, EncryptParams params) {
    try {
      // Text is encrypted with parameters built from the message itself, while the passed params
      // only supply the target conversation id used when rewrapping keys.
      EncryptParams encryptParams = MessageEncryptHelperV2.buildEncryptParams(message);
      CustomContentImpl content = (CustomContentImpl) message.messageContent();
      Map<String, String> extension = content.extension();
      String title = transformText(extension.get("title"), cryptoProvider, message, encryptParams);
      if (TextUtils.isEmpty(title)) {
        TaurusLogger.error("_IM_GD_", "MergeForwardMessageEncryptHandler", "decryptMergeForwardMessage failed!");
        return false;
      }
      // The extension map is written in place, so the title is already replaced before the
      // sub-messages are processed.
      extension.put("title", title);
      JSONArray array = JSON.parseArray(extension.get("content"));
      for (int i = 0;i < array.size();i++) {
        JSONObject msg = array.getJSONObject(i);
        int contentType = msg.getIntValue("msgContentType");
        if(contentType == 1) {
          String text = transformText(msg.getString("text"), cryptoProvider, message, encryptParams);
          if(TextUtils.isEmpty(text)) {
            ImLog.logError("MergeForwardMessageEncryptHandler", "transferText text fail:" + msg.getString("text"));
            return false;
          } else {
            msg.put("text", text);
            JSONObject subExt = msg.getJSONObject("ext");
            // The outer message's open_crypto flags are copied in only when the sub-message has no
            // ext or an empty one; a non-empty ext is kept as it is.
            if(subExt == null || subExt.isEmpty()) {
              if(subExt == null) {
                subExt = new JSONObject();
              }
              subExt.put("open_crypto", message.extension("open_crypto"));
              subExt.put("open_crypto_version", message.extension("open_crypto_version"));
              msg.put("ext", subExt);
            }
          }
        } else if(msg.getIntValue("msgContentType") == 1205) {
          if(!transferReplyMessage(params, msg)) {
            return false;
          }
        } else {
          JSONObject ext = msg.getJSONObject("ext");
          if(ext != null) {
            String cwk = ext.getString("open_crypto_cwk");
            Object encryptionMetas = ext.get("encryptionMetas");
            IMEncryptMetaWrap metaWrap = null;
            try {
              // Metadata may be stored as a JSON string or as a nested object, and both are parsed
              // into the same wrapper; a parse error aborts the whole encryption.
              if(encryptionMetas instanceof String) {
                metaWrap = JSON.parseObject((String) encryptionMetas, IMEncryptMetaWrap.class);
              } else {
                metaWrap = ext.getObject("encryptionMetas", IMEncryptMetaWrap.class);
              }
            } catch (Throwable error) {
              TaurusLogger.errorWithThrowable("_IM_GD_", "MergeForwardMessageEncryptHandler", "get encrypt meta failed:", error);
              return false;
            }
            String subCid = msg.getString("cid");
            if(!TextUtils.isEmpty(cwk)) {
              // The key is rewrapped from the sub-message's cid to the target cid, and an empty
              // result aborts.
              cwk = MessageEncryptHelperV2.encryptMergeForwardHeader(subCid, cwk, params.getCid());
              if(TextUtils.isEmpty(cwk)) {
                return false;
              }
              ext.put("open_crypto_cwk", cwk);
            }
            if(metaWrap != null) {
              // Only a meta chosen for this content type that uses the GK method is rewrapped, and
              // its cid is then set to the target conversation.
              EncryptMeta multimedia = MessageEncryptUtil.selectEncryptMeta(metaWrap, msg.getIntValue("msgContentType"));
              if(multimedia != null && multimedia.params != null && multimedia.isGKMethod()) {
                multimedia.params.cwk = MessageEncryptHelperV2.encryptMergeForwardHeader(subCid, multimedia.params.cwk, params.getCid());
                if(TextUtils.isEmpty(multimedia.params.cwk)) {
                return false;
                }
                multimedia.params.cid = params.getCid();
              }
              // The wrapper is written back as an object even when it was read from a string.
              ext.put("encryptionMetas", metaWrap);
            }
          }
        }
      }
      extension.put("content", array.toJSONString());
      content.setExtension(extension);
    } catch (Exception e) {
      // Any exception, including one from a malformed content array, is logged and reported as
      // failure.
      TaurusLogger.errorWithThrowable("_IM_GD_", "MergeForwardMessageEncryptHandler", "encryptMergeForwardMessage failed:", e);
      return false;
    }
    return true;
  }

  /**
   * Returns the text encrypted with encryptParams, or null on failure. When the outer message is
   * marked open_crypto "1", the text is first decrypted with its resource extension. A
   * DECRYPT_FORMAT_INVALID error makes the input be treated as plaintext and used as it is; any
   * other SDK error yields null.
   */
  private String transformText(String text, CryptoProvider cryptoProvider, Message message, EncryptParams encryptParams) {
    String plainText = text;
    if ("1".equals(message.extension("open_crypto"))) {
      try {
        plainText = cryptoProvider.decrypt(new EncryptParams(0L, message.extension("resource")), text);
      } catch (EncryptSdkException e) {
        if (TextUtils.equals(e.getCode(), EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getCodeString())) {
          TaurusLogger.errorWithThrowable("_IM_GD_", "MergeForwardMessageEncryptHandler", "decryptMergeForwardTextMsg(DECRYPT_FORMAT_INVALID) mid:" + message.messageId(), e);
          plainText = text;
        } else {
          ImLog.logInfo("MergeForwardMessageEncryptHandler", "encryptMergeForwardMessage decryptMergeForwardTextMsg failed:", e);
          return null;
        }
      }
    }
    // An empty plaintext, whether it came from the input or from decryption, is refused rather
    // than encrypted.
    if(TextUtils.isEmpty(plainText)) {
      ImLog.logError("MergeForwardMessageEncryptHandler", "text decrypt fail:" + text);
      return null;
    }
    try {
      text = cryptoProvider.encryptText(encryptParams, plainText);
    } catch (Exception e) {
      ImLog.logInfo("MergeForwardMessageEncryptHandler", "encryptText failed: " + e.getMessage(), e);
      return null;
    }
    return text;
  }

  /**
   * Rewraps the keys inside a reply sub-message's source message. The source model is nested JSON:
   * replyMessageModel holds sourceMessageModel as a string, and its sourceContent holds an
   * extension with open_crypto_cwk and encryptionMetas. Each change is written back level by level
   * and re-serialized. Returns false for an unusable reply model, a failed cwk rewrap, or, in
   * debug builds, a media meta that is not GK with params or that fails to rewrap.
   */
  private boolean transferReplyMessage(EncryptParams encryptParams, JSONObject msg) {
    try {
      Object replyMsgModel = msg.get("replyMessageModel");
      ReplyMergeForwardModel.ReplyMessageModel replyMessageModel = null;
      try {
        if(replyMsgModel instanceof String) {
          replyMessageModel = JSON.parseObject((String) replyMsgModel, ReplyMergeForwardModel.ReplyMessageModel.class);
        } else {
          replyMessageModel = msg.getObject("replyMessageModel", ReplyMergeForwardModel.ReplyMessageModel.class);
        }
      } catch (Throwable error) {
        ImLog.logInfo("MergeForwardMessageEncryptHandler", "get reply meta failed:", error);
        return false;
      }
      if(replyMessageModel == null) {
        ImLog.logError("MergeForwardMessageEncryptHandler", "transferReplyMsg replyMessageModel is invalid");
        return false;
      }
      JSONObject sourceMsgModel = JSON.parseObject(replyMessageModel.sourceMessageModel);
      int sourceType = sourceMsgModel.getIntValue("sourceType");
      JSONObject sourceContent = sourceMsgModel.getJSONObject("sourceContent");
      JSONObject sourceExt = sourceContent.getJSONObject("extension");
      Object sourceEncryptionMeta = sourceExt.get("encryptionMetas");
      IMEncryptMetaWrap metaWrap = null;
      try {

        if(sourceEncryptionMeta instanceof String) {
          metaWrap = JSON.parseObject((String) sourceEncryptionMeta, IMEncryptMetaWrap.class);
        } else {
          metaWrap = sourceExt.getObject("encryptionMetas", IMEncryptMetaWrap.class);
        }
      } catch (Throwable error) {
        // Unlike encrypt, a metadata parse error here is only logged, and the method carries on
        // with no media meta.
        TaurusLogger.errorWithThrowable("_IM_GD_", "MergeForwardMessageEncryptHandler", "get reply msg encrypt meta failed:", error);
      }
      String cwk = sourceExt.getString("open_crypto_cwk");
      // The source key is wrapped for targetCid, falling back to the sub-message cid; after
      // success targetCid is set to the new conversation.
      String targetCid = msg.getString("targetCid");
      if(TextUtils.isEmpty(targetCid)) {
        targetCid = msg.getString("cid");
      }
      if(!TextUtils.isEmpty(cwk)) {
        String reCwk = MessageEncryptHelperV2.encryptMergeForwardHeader(targetCid, cwk, encryptParams.getCid());
        if(TextUtils.isEmpty(reCwk)) {
          return false;
        }
        msg.put("targetCid", encryptParams.getCid());
        sourceExt.put("open_crypto_cwk", reCwk);
        sourceContent.put("extension", sourceExt);
        sourceMsgModel.put("sourceContent", JSON.toJSONString(sourceContent));
        replyMessageModel.sourceMessageModel = sourceMsgModel.toJSONString();
        msg.put("replyMessageModel", replyMessageModel);

      }
      // This runs after the cwk step on the same sourceExt, so the re-serialized model carries
      // both updates.
      if(metaWrap != null && metaWrap.multimedia != null && metaWrap.multimedia.encrypted) {
        EncryptMeta msgEncryptMeta = metaWrap.multimedia;
        if(msgEncryptMeta.isGKMethod() && msgEncryptMeta.params != null) {
          EncryptMeta.Params params = msgEncryptMeta.params;
          if(!TextUtils.isEmpty(params.cwk) && !TextUtils.isEmpty(params.cid)) {
            ImLog.logDebug("MergeForwardMessageEncryptHandler", params.cid + " reply msg(source image) start transfer");
            String reCwk = MessageEncryptHelperV2.encryptMergeForwardHeader(params.cid, params.cwk, encryptParams.getCid());
            if(!TextUtils.isEmpty(reCwk)) {
              params.cwk = reCwk;
              params.cid = encryptParams.getCid();
              sourceExt.put("encryptionMetas", JSON.toJSONString(metaWrap));
              sourceContent.put("extension", sourceExt);
              sourceMsgModel.put("sourceContent", JSON.toJSONString(sourceContent));
              replyMessageModel.sourceMessageModel = sourceMsgModel.toJSONString();
              msg.put("replyMessageModel", replyMessageModel);
              ImLog.logDebug("MergeForwardMessageEncryptHandler", params.cid + " reply msg(source image) transfer success");
            } else {
              ImLog.logError("MergeForwardMessageEncryptHandler", params.cid + " reply msg(source image) transfer failed");
              if(TaurusManager.isDebug()) {
                return false;
              }
            }
          }
        } else if(TaurusManager.isDebug()) {
          return false;
        }
      }
      // An unsupported source type is only logged and does not fail the transfer.
      if(!DingMessageUtils.isDingSupportedType(sourceType)) {
        ImLog.logError("MergeForwardMessageEncryptHandler", StringUtils4.join("sourceType ", String.valueOf(sourceType), " not support"));
      }
    } catch (Exception e) {
      // Exceptions are logged and traced, but the method still returns true, so one broken reply
      // does not stop the forward.
      ImLog.logInfo("MergeForwardMessageEncryptHandler", e.getMessage(), e);
      TraceFacade.reportStatusWithArgs("IM", "merge_forward_reply_transfer", "-1", "reply merge forward exception", null);
    }
    return true;
  }
}
