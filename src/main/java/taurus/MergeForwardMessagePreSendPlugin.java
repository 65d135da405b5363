/*
 * Prepares a merge-forward message by copying each bundled file, folder and reply-referenced file
 * into the current conversation's disk space, then encrypts it if the feature is open. process
 * runs copyMergeForwardFiles first and stops with trace code "290" and a copy-failure tip on any
 * failure. Only after all copies succeed does it commit "1000" and release or encrypt.
 * copyMergeForwardFiles walks the JSON entries held in localExtras and dispatches each to
 * copyAttachmentFile or transferReplyMessage, which edit the entry in place. The rewritten array
 * is then stored back into both the extension and localExtras.
 */
package taurus;

import android.util.Base64;

import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.ReplyMergeForwardModel;
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.DiskFolder;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.XPNInfo;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;
import com.alibaba.wukong.im.adapter.message.object.CustomExtensionObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理合并转发消息的发送插件：先拷贝其中的文件与文件夹，再按需加密发送。
 *
 */
public class MergeForwardMessagePreSendPlugin extends BasePreSendPlugin {
    @Override
    public void process(Message msg, XpnCallback callback) {
        if (!checkSizeLimit(msg.messageContent(), callback)) {
            return;
        }

        // Copying runs before buildXpnInfo and encryption, so both see the rewritten content.
        boolean ret = copyMergeForwardFiles(msg);
        if (!ret) {
            FullLinkTracer.INSTANCE.commitSendDonePoint(msg, "290");
            callback.onError(0, TaurusManager.getApplication().getString(AppResources.StringIds.im_msg_copy_fail));
            TaurusLogger.error("_IM_GD_", "MergeForwardMessagePreSendPlugin", "message file or folder copy failed!");
            return;
        }
        FullLinkTracer.INSTANCE.commitSendDonePoint(msg, "1000");
        XPNInfo xpnInfo = XpnInfoBuilder.buildXpnInfo(msg);
        if (OpenEncryptModule.getInstance().isFeatureOpen()) {
            boolean retEnc = MessageEncryptHelperV2.encryptMessage(msg);
            if (retEnc) {
                callback.onXpnReceived(msg, xpnInfo, true);
            } else {
                callback.onError(0, TaurusManager.getApplication().getString(AppResources.StringIds.im_msg_encrypt_fail));
                TaurusLogger.error("_IM_GD_", "MergeForwardMessagePreSendPlugin", "message encrypt failed!");
            }
        } else {
            callback.onXpnReceived(msg, xpnInfo, true);
        }
    }

    /**
     * Returns true when nothing needs copying or every copy succeeded. It returns false at the
     * first failed entry, before anything is written back, so later entries are not attempted and
     * the extension is not replaced. Messages of any type other than 6005 pass through untouched.
     */
    private boolean copyMergeForwardFiles(Message message) {
        MessageContent content = message.messageContent();
        int msgContentType = content.type();

        // 合并转发消息：从 localExtras 读取内容，拷贝其中的文件、文件夹及回复消息引用的文件
        if (msgContentType == 6005) {
            CustomContentImpl customMessageContent = (CustomContentImpl) content;
            // The new extension is built only from the title and content held in localExtras.
            Map<String, String> ext = new HashMap<>(2);
            ext.put("title", message.localExtras().get("title")) ;
            ext.put("content", message.localExtras().get("content"));
            JSONArray contentArray = JSON.parseArray(ext.get("content"));
            // Each entry's msgContentType picks the handler: 6003 copies a file, 6002 a folder,
            // and 1205 a reply's referenced file; other types are left as they are. For example,
            // entries typed [6003, 1, 6002] give two copies, and the middle entry is skipped.
            for (int i = 0; i < contentArray.size(); i++) {
                JSONObject attachObject = contentArray.getJSONObject(i);
                int msgType = attachObject.getIntValue("msgContentType");
                if (msgType == 6003) {
                    boolean ret = copyAttachmentFile(message, attachObject, false);
                    if (!ret) {
                        return ret;
                    }
                } else if (msgType == 6002) {
                    boolean ret = copyAttachmentFile(message, attachObject, true);
                    if (!ret) {
                        return ret;
                    }
                } else if (msgType == 1205) {
                    boolean ret = transferReplyMessage(message, attachObject);
                    if (!ret) {
                        return ret;
                    }
                }
            }
            // The array's objects were edited in place, so serializing it now captures every new
            // id. The same string also goes to localExtras so later reads see the copies.
            ext.put("content", contentArray.toJSONString());
            customMessageContent.setExtension(ext);
            message.localExtras().put("content", contentArray.toJSONString());
        }

        return true;
    }

    /**
     * Copies the one file or folder named by the entry's "file" or "folder" key into the
     * conversation's "im" space, passing the same id as the target's third argument. On success it
     * replaces that key with the copy's id and sets spaceId, plus mediaId for files. It returns
     * false, leaving the entry unchanged, when the disk service is missing or the copy fails or
     * returns no data.
     */
    private boolean copyAttachmentFile(Message message, JSONObject attachObject, boolean isFolder) {
        DiskService2 diskService = TaurusSdk.getService(DiskService2.class);

        if (diskService != null) {
            if (isFolder) {
                BizSpaceDentry source = BizSpaceDentry.asSource(attachObject.getString("folder"));
                BizSpaceDentry target = BizSpaceDentry.asTarget("im",
                        message.conversation().conversationId(),
                        attachObject.getString("folder"));
                CopyDentryModel copyDentryModel = new CopyDentryModel(source, target);
                SignResponse<DiskFolder> copyFolderRes = diskService.copyFolder(copyDentryModel);

                if (copyFolderRes.isSuccess() && copyFolderRes.getData() != null) {
                    attachObject.put("folder", copyFolderRes.getData().getId());
                    attachObject.put("spaceId", copyFolderRes.getData().getSpaceId());
                    return true;
                }

            } else {
                BizSpaceDentry source = BizSpaceDentry.asSource(attachObject.getString("file"));
                BizSpaceDentry target = BizSpaceDentry.asTarget("im",
                        message.conversation().conversationId(),
                        attachObject.getString("file"));
                CopyDentryModel copyDentryModel = new CopyDentryModel(source, target);
                SignResponse<DiskFile> copyFileRes = diskService.copyFile(copyDentryModel);

                if (copyFileRes.isSuccess() && copyFileRes.getData() != null) {
                    attachObject.put("file", copyFileRes.getData().getId());
                    attachObject.put("spaceId", copyFileRes.getData().getSpaceId());
                    attachObject.put("mediaId", copyFileRes.getData().getMediaId());
                    return true;
                }
            }

        }
        return false;
    }

    // 转存合并消息中回复消息所引用的空间文件
    private boolean transferReplyMessage(Message message, JSONObject attachObject) {
        // The reply model may be stored as a JSON string or as a nested object, so both forms are
        // read into the same type.
        Object replyModel = attachObject.get("replyMessageModel");
        ReplyMergeForwardModel.ReplyMessageModel replyMessageModel;
        try {
            if (replyModel instanceof String) {
                replyMessageModel = JSON.parseObject((String) replyModel, ReplyMergeForwardModel.ReplyMessageModel.class);
            } else {
                replyMessageModel = attachObject.getObject("replyMessageModel", ReplyMergeForwardModel.ReplyMessageModel.class);
            }

            if (replyMessageModel == null) {
                ImLog.logError("MergeForwardMessagePreSendPlugin", "transferReplyMsg replyMessageModel is invalid");
                return false;
            }

            // Only custom-content sources whose custom type is 6003 hold a disk file to copy;
            // every other source returns true and is left as is.
            JSONObject sourceMessageModel = JSON.parseObject(replyMessageModel.sourceMessageModel);
            int sourceType = sourceMessageModel.getIntValue("sourceType");
            if (sourceType != AIMMsgContentType.CONTENT_TYPE_CUSTOM.getValue()) {
                return true;
            }
            JSONObject sourceContent = sourceMessageModel.getJSONObject("sourceContent");
            JSONObject sourceContentJSONObject = sourceContent.getJSONObject("content");
            JSONObject customJSONObject = sourceContentJSONObject.getJSONObject("custom");
            int type = customJSONObject.getIntValue("type");
            if (type != 6003) {
                return true;
            }

            // 回复的引用文件和合并消息同样需要转存
            DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
            // Unlike the skipped cases, a missing disk service fails the whole forward.
            if (diskService == null) {
                return false;
            }

            // The custom data is Base64 text. Backslashes are removed before decoding it, and the
            // first attachment of the decoded JSON supplies the dentryId to copy.
            byte[] decodeModel = Base64.decode(customJSONObject.getString("data").replace("\\", ""), Base64.NO_WRAP);
            CustomExtensionObject tempCustomExtensionObject = JSON.parseObject(new String(decodeModel), CustomExtensionObject.class);
            CustomExtensionObject.AttachmentObject attachmentObject = tempCustomExtensionObject.getAttachments().get(0);
            Map<String, String> tempExt = attachmentObject.getExtension();
            BizSpaceDentry source = BizSpaceDentry.asSource(tempExt.get("dentryId"));
            BizSpaceDentry target = BizSpaceDentry.asTarget("im",
                    message.conversation().conversationId(),
                    tempExt.get("dentryId"));
            CopyDentryModel copyDentryModel = new CopyDentryModel(source, target);
            SignResponse<DiskFile> copyResult = diskService.copyFile(copyDentryModel);
            if (copyResult.isSuccess() && copyResult.getData() != null) {
                if (message != null && message.localExtras() != null) {
                    // Keyed by the copy's id, with the original dentryId as the value.
                    message.localExtras().put(copyResult.getData().getId(), tempExt.get("dentryId"));
                }
                tempExt.put("dentryId", copyResult.getData().getId());
                tempExt.put("spaceId", copyResult.getData().getSpaceId());

                attachmentObject.setExtension(tempExt);

                // Rebuilds the chain from the inside out. The edited attachment goes into
                // custom.data as UTF-8 bytes and sourceContent is stored back as a JSON string.
                // The whole source model is then re-serialized into the reply model, which
                // replaces the entry's replyMessageModel as an object.
                String sourceCustomData = JSON.toJSONString(tempCustomExtensionObject);
                customJSONObject.put("data", sourceCustomData.getBytes(StandardCharsets.UTF_8));
                sourceContentJSONObject.put("custom", customJSONObject);
                sourceContent.put("content", sourceContentJSONObject);
                sourceMessageModel.put("sourceContent", sourceContent.toJSONString());
                replyMessageModel.sourceMessageModel = JSON.toJSONString(sourceMessageModel);
                attachObject.put("replyMessageModel", replyMessageModel);
                return true;
            } else {
                // Failure is logged only when a result object is present; the method returns false
                // either way.
                if (copyResult.getResult() != null) {
                    ImLog.logError("MergeForwardMessagePreSendPlugin", "copyReplySpaceFile copyFile failed" +
                            ",code:" + copyResult.getResult().errorCode +
                            ",msg:" + copyResult.getResult().errorMsg);
                }
                return false;
            }
        } catch (Throwable e) {
            // Any exception while parsing or rebuilding, such as a missing key along the
            // sourceContent.content.custom path, becomes a false return.
            ImLog.logInfo("MergeForwardMessagePreSendPlugin", "get reply meta failed:", e);
            return false;
        }
    }

}
