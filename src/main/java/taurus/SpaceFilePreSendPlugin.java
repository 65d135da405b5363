/*
 * Prepares a cloud-space file message before it is sent. process validates the size, conversation,
 * extension and disk service. It then uses the extension's dentryId, mediaId and spaceId to choose
 * between copying an existing space file into the conversation's "im" target and uploading a local
 * file. Both routes rewrite the content extension with the resulting file's id, name, size,
 * spaceId and mediaId before calling onXpnReceived; failures call onError with code 0. Encrypted
 * upload needs the encrypt feature open and an encrypted conversation, and an oversize file first
 * asks the user through a main-thread dialog.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.FileServerSpaceDentry;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.XPNInfo;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.Map;

public class SpaceFilePreSendPlugin extends BasePreSendPlugin {

    /**
     * Checks run in this order, and each failure returns right after reporting. Later steps can
     * therefore rely on a conversation with a non-empty id and a non-empty content extension. When
     * the inherited size check returns false, processing stops before anything else runs.
     */
    @Override
    public void process(final Message message, final XpnCallback callback) {
        if (!checkSizeLimit(message.messageContent(), callback))
            return;

        // This XPN info is built once, and the same object is handed to onXpnReceived on every
        // success route below.
        final XPNInfo xpnMessage = XpnInfoBuilder.buildXpnInfo(message);
        final MessageContent.CustomMessageContent content = (MessageContent.CustomMessageContent) message.messageContent();
        if (message.conversation() == null || StringUtils4.isEmpty(message.conversation().conversationId())) {
            callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_msg_send_invalid_conv));
            TaurusLogger.error("_IM_GD_", "SpaceFileMessagePreSendPlugin", "message.conversation().conversationId() is empty!");
            return;
        }

        Map<String, String> extension = content.extension();
        if (extension == null || extension.size() == 0) {
            callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_msg_send_invalid_message));
            TaurusLogger.error("_IM_GD_", "SpaceFileMessagePreSendPlugin", "message extension is empty!");
            return;
        }

        // A missing disk service is reported with the same server-exception text used for copy
        // failures.
        DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
        if (diskService == null) {
            ImLog.logError("SpaceFileMessagePreSendPlugin", "diskService is null");
            callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_send_cspace_file_server_exception));
            return;
        }
        if (isDentryForward(message)) {
            copyForward(diskService, message, callback, xpnMessage);
        } else {
            uploadFile(diskService, message, callback, xpnMessage);
        }
    }

    /**
     * Returns false for a null message, null content or an empty extension, which selects the
     * upload route.
     */
    private boolean isDentryForward(final Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        Map<String, String> extension = ((MessageContent.CustomMessageContent) message.messageContent()).extension();
        if (extension == null || extension.size() == 0) {
            TaurusLogger.error("_IM_GD_", "SpaceFileMessagePreSendPlugin", "message extension is empty!");
            return false;
        }
        // Example: dentryId "/sdcard/a.pdf" with no spaceId and no media id goes to upload.
        // dentryId "123", or any non-empty spaceId even alongside a path, goes to copy forward.
        String dentryId = extension.get("dentryId");
        String mediaId = extension.get("mediaId");
        String spaceId = extension.get("spaceId");
        /** 满足以下任一条件走copy转发，否则走上传
         * MediaIdManager.isMediaIdString(mediaId) 老文件的转发
         * MediaIdManager.isMediaIdUri(mediaId)
         * spaceId 不为空
         * dentryId 不为空且不含"/"（不是本地路径）
         * */
        return MediaIdManager.isMediaIdString(mediaId) || MediaIdManager.isMediaIdUri(mediaId)
                || !TextUtils.isEmpty(spaceId)
                || (!TextUtils.isEmpty(dentryId) && !dentryId.contains("/"));
    }

    private void copyForward(DiskService2 diskService, final Message message, final XpnCallback callback, final XPNInfo xpnMessage) {
        final Conversation conversation = message.conversation();
        final MessageContent.CustomMessageContent content = (MessageContent.CustomMessageContent) message.messageContent();
        final Map<String, String> extension = content.extension();
        final String dentryId = extension.get("dentryId");
        final String mediaId = extension.get("mediaId");

        /**
         * clear last editor metadata if forward
         */
        if (message.extension() != null) {
            // A forwarded copy drops the source message's last-editor fields and its local file
            // path, so neither carries over to the new message.
            message.extension().remove("lastEditorId");
            message.extension().remove("lastEditorName");
            message.extension().remove("lastEditTime");
        }
        if (message.localExtras() != null) {
            message.localExtras().remove("localFilePath");
        }

        // 兼容老文件的转发逻辑
        boolean isOldFileForward = (TextUtils.isEmpty(dentryId) && MediaIdManager.isMediaIdString(mediaId));
        // Only an empty dentryId together with a media id in string form counts as an old file. A
        // media id in URI form, or any non-empty dentryId, goes through the copyFile call below,
        // which returns its response directly.
        if (!isOldFileForward) {
            // 转发只是复制逻辑
            SignResponse<DiskFile> response = diskService.copyFile(
                    new CopyDentryModel(BizSpaceDentry.asSource(dentryId),
                            BizSpaceDentry.asTarget("im", conversation.conversationId())));

            // errorCode starts at "290" and takes the server's code only when the result has a
            // non-empty message and a non-null code. Example: code "X" with message "m" gives
            // onError(0, "m") and done point "X". A null result gives the generic server-exception
            // text and done point "290".
            if (!response.isSuccess() || response.getData() == null) {
                String errorCode = "290";
                if (response.getResult() != null && !TextUtils.isEmpty(response.getResult().errorMsg)) {
                    if (response.getResult().errorCode != null) {
                        errorCode = response.getResult().errorCode;
                    }
                    ImLog.logError("SpaceFileMessagePreSendPlugin", "copy space file error, id = "
                            + dentryId + ", error = " + response.getResult().errorMsg);
                    TraceFacade.reportStatusWithArgs("IM", "copy_server_file", response.getResult().errorCode, response.getResult().errorMsg, null);
                    callback.onError(0, response.getResult().errorMsg);
                    showToastOnError(response.getResult().errorCode, response.getResult().errorMsg);
                } else {
                    TraceFacade.reportStatusWithArgs("IM", "copy_server_file", dentryId, "response exception", null);
                    callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_send_cspace_file_server_exception));
                }
                FullLinkTracer.INSTANCE.commitSendDonePoint(message, errorCode);
                return;
            }

            // The copy must yield a non-empty id; an empty id is reported as a server exception.
            String id = response.getData().getId();
            ImLog.logDebug("SpaceFileMessagePreSendPlugin", "copy space file success, id = " + id);
            if (TextUtils.isEmpty(id)) {
                TraceFacade.reportStatusWithArgs("IM", "copy_server_file", dentryId, "dentryId is null", null);
                callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_send_cspace_file_server_exception));
                return;
            }

            // fillExtension writes into the same map read above, so the content now points at the
            // new copy instead of the source dentry.
            content.setExtension(fillExtension(response.getData(), extension));

            message.extension().put("fileName", response.getData().getName());

            // When the tenant flag is on, dentryId and mediaId are stripped from the message-level
            // extension only; the content extension keeps the copy's values. The source id
            // survives under from_dentryId_android.
            if (shouldFixDentryId()) {
                message.extension().remove("dentryId");
                message.extension().remove("mediaId");
            }
            message.extension().put("from_dentryId_android", dentryId);
            TraceFacade.trackDebugEvent("IM", "copy_server_file", null);
            // The forward routes pass true as the third argument, while the upload route passes
            // false.
            callback.onXpnReceived(message, xpnMessage, true);
            FullLinkTracer.INSTANCE.commitSendDonePoint(message, "1000");
        } else {
            ImLog.logError("SpaceFileMessagePreSendPlugin",
                    "old file forward mediaId = " + mediaId);
            // Old-file forward rebuilds a file-server source from the media id, the file name, the
            // size parsed from fileSize and the encryption meta stored on the message. A missing
            // or unparseable meta ends with done point "2120" before any copy is requested.
            final String fileName = ExtensionUtil.getFileNameExtension(message);
            final long fileSize = NumberUtils.parseLong(extension.get("fileSize"));
            final String encryptMetaString = EncryptUtils.getEncryptMetaPath(message);
            if (TextUtils.isEmpty(encryptMetaString)) {
                ImLog.logError("SpaceFileMessagePreSendPlugin",
                        "encryptMetaString is null");
                TraceFacade.reportStatusWithArgs("IM", "forward_old_file", dentryId, "encryptMeta exception", null);
                callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_send_cspace_file_server_exception));

                FullLinkTracer.INSTANCE.commitSendDonePoint(message, "2120");
                return;
            }
            final EncryptMeta encryptMeta;
            try {
                encryptMeta = JSON.parseObject(encryptMetaString, EncryptMeta.class);
            } catch (Exception e) {
                ImLog.logError("SpaceFileMessagePreSendPlugin",
                        "parse encryptMetaString exception, e");
                TraceFacade.reportStatusWithArgs("IM", "forward_old_file", dentryId, "encryptMeta exception", null);
                callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_send_cspace_file_server_exception));

                FullLinkTracer.INSTANCE.commitSendDonePoint(message, "2120");
                return;
            }
            // Unlike the dentry branch, this copy reports through the SignCallback below instead
            // of returning a response.
            diskService.copyFileAsync(new CopyDentryModel(FileServerSpaceDentry
                    .asSource(mediaId, fileName, fileSize, encryptMeta), BizSpaceDentry
                    .asTarget("im", conversation.conversationId())), new SignCallback<DiskFile>() {
                @Override
                public void onSuccess(DiskFile result) {
                    String id = null;
                    if (result != null) {
                        id = result.getId();
                        ImLog.logError("SpaceFileMessagePreSendPlugin",
                                "copy space file success, id = " + id);

                        // This is the same empty-id check as the dentry branch, and it returns
                        // before the "1000" done point.
                        if (TextUtils.isEmpty(id)) {
                            TraceFacade.reportStatusWithArgs("IM", "copy_server_file", dentryId, "dentryId is null", null);
                            callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_send_cspace_file_server_exception));
                            return;
                        }

                        content.setExtension(fillExtension(result, extension));
                        TraceFacade.trackDebugEvent("IM", "copy_server_file", null);
                        callback.onXpnReceived(message, xpnMessage, true);
                    } else {
                        ImLog.logError("SpaceFileMessagePreSendPlugin",
                                "copyFile result is null");
                        TraceFacade.reportStatusWithArgs("IM", "copy_server_file", dentryId, "response exception", null);
                        callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_send_cspace_file_server_exception));
                    }
                    FullLinkTracer.INSTANCE.commitSendDonePoint(message, "1000");
                }

                @Override
                public void onError(ApiError error) {
                    // Falls back to "290" only when error is null; a non-null error's code is used
                    // as given. The server message reaches the user only when it is non-empty;
                    // otherwise the generic server-exception text is shown.
                    String errorCode = "290";
                    if (error != null) {
                        errorCode = error.errorCode;
                        ImLog.logError("SpaceFileMessagePreSendPlugin",
                                "copyFile onError = " + error.errorCode + "," + error.errorMsg);
                        TraceFacade.reportStatusWithArgs("IM", "copy_server_file", error.errorCode, error.errorMsg, null);
                    } else {
                        TraceFacade.reportStatusWithArgs("IM", "copy_server_file", dentryId, "response onError", null);
                    }
                    if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                        callback.onError(0, error.errorMsg);
                        showToastOnError(error.errorCode, error.errorMsg);
                    } else {
                        callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_send_cspace_file_server_exception));
                    }
                    FullLinkTracer.INSTANCE.commitSendDonePoint(message, errorCode);
                }
            });
        }
    }

    /**
     * In this route dentryId holds the local file path. That path is uploaded and, on success,
     * stored as localFilePath in the local extras.
     */
    private void uploadFile(DiskService2 diskService, final Message message, final XpnCallback callback, final XPNInfo xpnMessage) {
        final MessageContent.CustomMessageContent content = (MessageContent.CustomMessageContent) message.messageContent();
        final Conversation conversation = message.conversation();

        final String dentryId = content.extension().get("dentryId");
        // upload
        DiskService2.TransferListener diskCallback = new DiskService2.TransferListener() {
            // Progress is ignored; only completion and failure change the message.
            @Override
            public void onProgress(long total, long complete) {
            }

            @Override
            public void onComplete(DiskFile result) {
                // Success requires a non-null result with a non-empty id. The extension is
                // refilled, the upload's encryption meta is written onto the message, the file
                // audit is reported and ack point "1000" is committed. Any other result counts as
                // an upload failure with ack "2140".
                if (result != null && !TextUtils.isEmpty(result.getId())) {
                    Map<String, String> extension = content.extension();
                    extension = fillExtension(result, extension);
                    content.setExtension(extension);
                    message.localExtras().put("localFilePath", dentryId);
                    EncryptMeta encryptMeta = result.getEncryptMeta();
                    //写入文件密钥
                    MessageEncryptHelperV2.writeEncryptionMeta(message, encryptMeta);
                    if (callback != null) {
                        callback.onXpnReceived(message, xpnMessage, false);
                    }
                    DingMessageUtils.reportFileAudit("UPLOAD_FILE", message);
                    FullLinkTracer.INSTANCE.commitSendAckPoint(message, "1000");
                } else {
                    ImLog.logError("SpaceFileMessagePreSendPlugin", "upload disk file error,"
                            + (result != null ? JSON.toJSONString(result) : null));
                    if (callback != null) {
                        callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_msg_file_upload_failed));
                    }
                    FullLinkTracer.INSTANCE.commitSendAckPoint(message, "2140");
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                ImLog.logError("SpaceFileMessagePreSendPlugin", "upload disk file onFailed = "
                        + errorCode + "," + errorMsg);
                if (callback != null) {
                    callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.im_msg_file_upload_failed));
                }
                FullLinkTracer.INSTANCE.commitSendAckPoint(message, errorCode);
            }

            @Override
            public void onError(String reason) {
                ImLog.logDebug("SpaceFileMessagePreSendPlugin", "start upload disk file:" + dentryId);
            }
        };
        // Encryption is attempted only when the feature is open and the checker reports the
        // conversation as encrypted. With the inherited overLimit flag set, nothing is uploaded
        // until the user answers the dialog. Confirming uploads without encryption, and cancelling
        // reports an error to the callback.
        if (OpenEncryptModule.getInstance().isFeatureOpen()
                && ConversationEncryptChecker.getInstance().isEncrypted(conversation, true)) {
            /**
             * 检测是否超出加密大小，如果超出，给用户提示
             */
            if (overLimit) {
                showSizeLimitDialogAsync((dialog, which) -> uploadWithoutEncrypt(dentryId, conversation, diskService, diskCallback, dialog, which),
                        (dialog, which) -> notifyCancel(callback, dialog, which));
            } else {
                // The task id is the MD5 of dentryId followed by the conversation id, so the same
                // file sent to the same conversation gets the same task id on each upload branch.
                diskService.uploadFile(new UploadRequest2.Builder(dentryId,
                        BizSpaceDentry.asTarget("im", conversation.conversationId()))
                        .setTaskId(Md5Util.md5String(dentryId + conversation.conversationId()))
                        .setEncrypt(true)
                        .build(), diskCallback);
            }
        } else {
            // Without encryption the file is uploaded in plain form and a warning is logged.
            ImLog.logWarn("SpaceFileMessagePreSendPlugin", "upload file without encrypting:" + dentryId);
            diskService.uploadFile(new UploadRequest2.Builder(dentryId,
                    BizSpaceDentry.asTarget("im", conversation.conversationId()))
                    .setTaskId(Md5Util.md5String(dentryId + conversation.conversationId()))
                    .setEncrypt(false)
                    .build(), diskCallback);
        }
    }

    /**
     * Builds the same unencrypted request as the plain branch in uploadFile; it runs when the user
     * confirms the size dialog.
     */
    private static void uploadWithoutEncrypt(String dentryId, Conversation conversation, DiskService2 diskService, DiskService2.TransferListener diskCallback, DialogInterface dialog, int which) {
        diskService.uploadFile(new UploadRequest2.Builder(dentryId,
                BizSpaceDentry.asTarget("im", conversation.conversationId()))
                .setTaskId(Md5Util.md5String(dentryId + conversation.conversationId()))
                .setEncrypt(false)
                .build(), diskCallback);
    }

    /**
     * A cancelled dialog becomes a send error whose message is the cancel button's own text.
     */
    private static void notifyCancel(XpnCallback callback, DialogInterface dialog, int which) {
        callback.onError(0, TaurusManager.getApplication().getString(
                AppResources9.StringIds.encrypt_max_file_size_dialog_cancel));
    }


    /**
     * Only code "14000007" produces a toast; every other error reaches the user through
     * callback.onError alone.
     */
    private void showToastOnError(String errorCode, String errorMsg) {
        if ("14000007".equals(errorCode)) {
            ToastUtil.showToast(TaurusManager.getApplication(), errorMsg);
        }
    }

    /**
     * Mutates and returns the passed map, overwriting any existing keys. The size is stored as a
     * decimal string, so 2048 becomes "2048".
     */
    private Map<String, String> fillExtension(DiskFile result, Map<String, String> extension) {
        extension.put("dentryId", result.getId());
        extension.put("fileName", result.getName());
        extension.put("fileSize", String.valueOf(result.getSize()));
        extension.put("spaceId", result.getSpaceId());
        extension.put("mediaId", result.getMediaId());
        return extension;
    }

    /**
     * 显示超出加密限制的提示。
     */
    private void showSizeLimitDialogAsync(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Android dialogs must be created on the main thread, so the call is posted to the main
        // handler whatever thread the upload route runs on.
        ThreadPool.getMainHandler().post(() -> SpaceFilePreSendPlugin.this.showSizeLimitDialog(positive, negative));
    }

    private void showSizeLimitDialog(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // The dialog attaches to the tracker's current top activity. Its message fills the
        // resource template with the inherited sizeThreshold, formatted by formatFileSize.
        Activity topActivity = AppStateTracker.getInstance().getTopActivity().get();
        TaurusLogger.debug("IM", "SpaceFileMessagePreSendPlugin", "topActivity:" + topActivity);

        DDAppCompatAlertDialog.Builder alertDialogBuilder = new DDAppCompatAlertDialog.Builder(topActivity);
        String message = String.format(
                TaurusManager.getApplication().getString(AppResources9.StringIds.encrypt_max_file_size_dialog_message),
                DingMessageUtils.formatFileSize(sizeThreshold)
        );
        // Button taps go through the dispatch helpers, which skip null listeners.
        alertDialogBuilder.setMessage(message)
                .setPositiveButton(
                        TaurusManager.getApplication().getString(AppResources9.StringIds.encrypt_max_file_size_dialog_confirm),
                        (dialog1, which) -> dispatchPositive(positive, dialog1, which)
                ).setNegativeButton(
                TaurusManager.getApplication().getString(AppResources9.StringIds.encrypt_max_file_size_dialog_cancel),
                (dialog1, which) -> dispatchNegative(negative, dialog1, which)
        );
        alertDialogBuilder.create().show();
    }

    private static void dispatchPositive(DialogInterface.OnClickListener positive, DialogInterface dialog, int which) {
        if (positive != null) {
            positive.onClick(dialog, which);
        }
    }

    private static void dispatchNegative(DialogInterface.OnClickListener negative, DialogInterface dialog, int which) {
        if (negative != null) {
            negative.onClick(dialog, which);
        }
    }

    /**
     * Returns true when the key is missing and when the config service is absent, so ids are
     * stripped unless config turns the flag off.
     */
    private boolean shouldFixDentryId() {
        final ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            return configService.getBoolean("tenant_config", "fix_add_dentryId_error", true);
        }
        return true;
    }
}
