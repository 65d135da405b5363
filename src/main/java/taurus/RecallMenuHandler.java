/*
 * Recalls a chat message, first checking with the disk service for three message types that carry
 * a dentry id in their custom-content extension. For those types the check runs on the IO
 * executor. On success, or on one specific error code, the recall is posted back to the main
 * thread and handed to the parent handler; otherwise a recall-failed toast is shown. All other
 * message types go straight to the parent handler.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class RecallMenuHandler extends RecallMenuHandler2{
    @Override
    public void handle(final Context context, final Conversation conversation, final Message message, final long mode, final ChatMenuParams params, final MenuItem2 item) {
        // Stays -1 when the message has no content, which sends it down the default path.
        int messageType = -1;
        if (message.messageContent() != null) {
            messageType = message.messageContent().type();
        }
        if (messageType == 6002
                || messageType == 6003
                || messageType == 6008) {

            // check the dentry id from extension
            final DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
            final String dentryId = getDentryId(message);
            // A missing disk service or dentry id fails the recall at once with a toast, without
            // calling the parent handler.
            if (diskService != null && dentryId != null) {
                ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        SignResponse<Boolean> response = diskService.isNameAvailable("im", conversation.conversationId(), dentryId);
                        if (response.isSuccess()
                                || (!response.isSuccess() && response.getError() != null && "13023003".equals(response.getError().errorCode))) {
                            ThreadPool.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    handleDefault(context, conversation, message, mode, params, item);
                                }
                            });
                        } else {
                            // Runs on the IO executor thread, and the parent handler is not called
                            // in this case.
                            ActivityUtils.showToast(R.string.msg_recall_failed);
                            if(response.getError() != null){
                                DebugLogger.logError("ModularMenuRecallHandler", response.getError().errorMsg);
                            }
                        }
                    }
                });
            } else {
                ActivityUtils.showToast(R.string.msg_recall_failed);
            }

        } else if (messageType == 1
                || messageType == 6007) {
            handleDefault(context, conversation, message, mode, params, item);
        } else {
            handleDefault(context, conversation, message, mode, params, item);
        }
    }


    /**
     * Gives the anonymous Runnable a way to invoke the inherited handle method.
     */
    private void handleDefault(Context context, Conversation conversation, Message message, long mode, ChatMenuParams params, MenuItem2 item) {
        super.handle(context, conversation, message, mode, params, item);
    }

    /**
     * Reads the dentryId entry from a custom message's extension map. It logs an error and returns
     * null when the map is null or empty or the entry is empty, and it also returns null for
     * content that is not custom.
     */
    private String getDentryId(Message message) {
        String dentryId = null;
        MessageContent content = message.messageContent();
        if (content instanceof MessageContent.CustomMessageContent) {
            Map<String, String> extOfMsg = ((MessageContent.CustomMessageContent) content).extension();
            if (extOfMsg == null || extOfMsg.size() == 0) {
                DebugLogger.logError("ModularMenuRecallHandler", "message extension is empty!");
                return null;
            }
            dentryId = extOfMsg.get("dentryId");
            if (TextUtils.isEmpty(dentryId)) {
                DebugLogger.logError("ModularMenuRecallHandler", "message dentryId is empty!");
                return null;
            }
        }
        return dentryId;
    }
}
