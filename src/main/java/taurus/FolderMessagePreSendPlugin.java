/*
 * Copies the folder that a custom message refers to into the conversation's disk space before
 * sending, then points the message at the copy. process checks the size limit, builds the push
 * info and calls copyFolderToSpace. When a folder comes back, process rewrites the content
 * extension and releases the message through the callback; otherwise it reports a server-error
 * tip. copyFolderToSpace also commits the send-done trace point for the copy result.
 */
package taurus;

import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFolder;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.XPNInfo;

import java.util.HashMap;

/**
 * 处理文件夹消息的发送插件：发送前先将文件夹拷贝到当前会话空间。
 */
public class FolderMessagePreSendPlugin extends BasePreSendPlugin {

    @Override
    public void process(Message msg, XpnCallback callback) {
        MessageContent.CustomMessageContent content = (MessageContent.CustomMessageContent) msg.messageContent();
        // Stops here when checkSizeLimit returns false; this method makes no callback of its own
        // in that case.
        if (!checkSizeLimit(content, callback)) {
            return;
        }

        Conversation conversation = msg.conversation();
        String sourceDentryId = ExtensionUtil.getDentryId(msg);
        XPNInfo xpnInfo = XpnInfoBuilder.buildXpnInfo(msg);

        // The conversation id serves as the target space id. A null result covers a missing
        // service, a missing source id and a failed copy alike.
        DiskFolder diskFolder = copyFolderToSpace(msg, sourceDentryId, conversation.conversationId());
        if (diskFolder != null) {
            // The four entries are overwritten with the copy's values, so the sent message refers
            // to the copied folder rather than the source dentry.
            HashMap<String, String> extension = (HashMap)content.extension();
            extension.put("spaceId", diskFolder.getSpaceId());
            extension.put("f_name", diskFolder.getName());
            extension.put("f_size", String.valueOf(diskFolder.getSize()));
            extension.put("dentryId", diskFolder.getId());
            content.setExtension(extension);

            callback.onXpnReceived(msg, xpnInfo, true);
        } else {
            String tips = TaurusManager.getApplication().getString(AppResources.StringIds.im_send_cspace_file_server_exception);
            callback.onError(0, tips);
        }
    }

    private DiskFolder copyFolderToSpace(Message msg, String sourceDentryId, String targetSpaceId) {
        DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
        // Both the disk service and a source id are required; otherwise null is returned without
        // committing a trace point.
        if (diskService != null && sourceDentryId != null) {
            BizSpaceDentry source = BizSpaceDentry.asSource(sourceDentryId);
            BizSpaceDentry target = BizSpaceDentry.asTarget("im", targetSpaceId);
            CopyDentryModel copyDentryModel = new CopyDentryModel(source, target);
            SignResponse<DiskFolder> copyFolderRes = diskService.copyFolder(copyDentryModel);

            if (copyFolderRes.isSuccess() && copyFolderRes.getData() != null) {
                FullLinkTracer.INSTANCE.commitSendDonePoint(msg, "1000");
                return copyFolderRes.getData();
            } else {
                String errCode;
                if (copyFolderRes.getResult() != null) {
                    ImLog.logError("FolderMessagePreSendPlugin", copyFolderRes.getResult().errorMsg);
                    errCode = copyFolderRes.getResult().getErrorCode();
                } else {
                    // Without a result object there is no server error code, so the fixed code
                    // "290" is committed instead.
                    errCode = "290";
                }
                FullLinkTracer.INSTANCE.commitSendDonePoint(msg, errCode);
                return null;
            }
        } else {
            ImLog.logError("FolderMessagePreSendPlugin", "sourceDentryId is null");
            return null;
        }
    }
}
