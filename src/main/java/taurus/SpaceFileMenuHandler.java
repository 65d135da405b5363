/*
 * Opens the file attached to a chat message in the space file list, but only for messages that
 * have been sent or that the user has read. openMessageInSpace builds a save request from the
 * message's file info and asks the space interface to check the file. A true result or any
 * exception navigates to the folder list. A false result or missing file info shows a dialog
 * saying the file cannot be opened.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class SpaceFileMenuHandler implements MenuActionHandler {
    @Override
    public void handle(final Context context, final Conversation conversation, final Message message, long mode, ChatMenuParams params, MenuItem2 item) {
        if(message != null) {
            // A message that is neither sent nor read by the user only gets the forbidden toast.
            if ((message.status() == Message.MessageStatus.SENT) || message.iHaveRead()) {
                ReplyTracker.trackEvent(conversation, "MoreCSpaceOpen");
                CombineMsgFilter.clickCombinable(message);
                openMessageInSpace(context, message);
            } else{
                ActivityUtils.showToast(ResourceIds.altStringIds.chat_menu_space_save_forbidden);
            }
        }
    }

    /**
     * 打开消息中的文件
     */
    public static void openMessageInSpace(final Context context, final Message message) {
        final SpFileInfo spFileInfo = SpFileInfo.fromMessage(message);
        if (spFileInfo == null) {
            showInvisibleFileDialog(context);
            return;
        }
        // The request carries the space id, the dentry id, the message id as a decimal string, and
        // the file path MD5 taken from the file info.
        SpaceSaveRequest request = new SpaceSaveRequest();
        request.setSpaceId(spFileInfo.getSpaceId());
        request.setDentryId(spFileInfo.getDentryId());
        request.setMessageId(String.valueOf(message.messageId()));
        request.setFilePathMd5(spFileInfo.getFilePathMd5());
        DataCallback2<Boolean> cb =new DataCallback2<Boolean>() {

            private void handleResult(Boolean aBoolean) {
               if (aBoolean) {
                   navigateToList();
               } else {
                   showInvisibleFileDialog(context);
               }
            }

            @Override
            public void onDataReceived(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            @Override
            public void onException(String s, String s1) {
                // An exception still opens the list page, so a failed check does not block
                // navigation.
                navigateToList();
            }

            @Override
            public void onProgress(Boolean o, int i) {

            }

            private void navigateToList() {
                // Navigates to the folder that holds the file, passing the conversation id when
                // the message has a conversation and null otherwise.
                SpaceInterface.getInterfaceImpl().navToListPage(context, spFileInfo.getSpaceId(), spFileInfo.getParentId(), null, message.conversation() != null ? message.conversation().conversationId() : null, null);
            }
        };
        // When the handler is launched from an activity, the callback is wrapped by bindToActivity
        // before the check starts.
        if (context instanceof Activity) {
            cb = UserTracker.bindToActivity(cb, DataCallback2.class, (Activity) context);
        }
        SpaceInterface.getInterfaceImpl().checkMessageFile(context, request, cb);
    }

    /**
     * 提示文件无法打开
     */
    private static void showInvisibleFileDialog(Context context) {
        new DDAppCompatAlertDialog.Builder(context)
                .setMessage(ResourceIds.altStringIds.dt_cspace_file_invisible_tips)
                .setPositiveButton(ResourceIds.altStringIds.dt_common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }
}
